/*
 * Fetches one group's id, name and portrait through the server API and passes the result to a
 * single registered listener. startEngine stores the id and hands it to AsyncTaskManager, and this
 * class supplies doInBackground to run the request and onSuccess or onFailure to finish it. Code
 * 200 builds a Groups object, keeps it and passes it on with the response. Codes 404 and 500, and
 * request failures, pass nulls instead.
 */
package cn.rongcloud.im;

import android.content.Context;

import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;

public class GroupInfoEngine1 implements OnDataListener {

    /**
     * Request code handed to AsyncTaskManager; the callbacks here don't check it.
     */
    private static final int REQUEST_GROUP_INFO = 19;
    private static GroupInfoEngine1 instance;
    private Context context;
    private String groupId;
    private Groups group;


    private GroupInfoEngine1(Context context) {
        this.context = context;
    }

    /**
     * Lazily created shared instance. The first caller's context is kept, and contexts passed by
     * later callers are ignored.
     */
    public static GroupInfoEngine1 getInstance(Context context) {
        if (instance == null)
            instance = new GroupInfoEngine1(context);
        return instance;
    }

    public void startEngine(String groupId) {
        setGroupId(groupId);
        // The group id is passed as the id of the queued request.
        AsyncTaskManager.getInstance(context).request(groupId, REQUEST_GROUP_INFO, this);
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return new SealAction(context).getGroupInfo(id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            GetGroupInfoResponse res = (GetGroupInfoResponse) result;
            // Any other code, and a null result, make no listener call at all, so a caller waiting
            // on onResult hears nothing.
            if (res.getCode() == 200) {
                group = new Groups(res.getResult().getId(), res.getResult().getName(), res.getResult().getPortraitUri());
                //请求成功之后，设置值
                if (mListener != null) {
                    mListener.onResult(group, res);
                }
            } else if (res.getCode() == 404) {
                //请求失败走这里
                if (mListener != null) {
                    mListener.onResult(null, null);
                }
            } else if (res.getCode() == 500) {
                //请求失败走这里
                if (mListener != null) {
                    mListener.onResult(null, null);
                }
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (mListener != null) {
            mListener.onResult(null, null);
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public interface GroupInfoListeners {
        void onResult(Groups groupInfo, GetGroupInfoResponse response);
    }

    /**
     * Only one listener is held: setting a new one replaces the old, and a reply goes to whichever
     * listener is set when it arrives.
     */
    private GroupInfoListeners mListener;

    public void setmListener(GroupInfoListeners mListener) {
        this.mListener = mListener;
    }


    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Groups getGroup() {
        return group;
    }

    public void setGroup(Groups group) {
        this.group = group;
    }

}
