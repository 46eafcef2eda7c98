/*
 * Performs the same group lookup as the first engine, but hands the listener a
 * MyContactMessageItemProvider view holder instead of the raw response, so a contact-card item can
 * fill itself in when the group's info arrives. setmListener stores the listener and the holder,
 * and startEngine stores the id and queues the request through AsyncTaskManager. doInBackground,
 * onSuccess and onFailure then complete the request. Code 200 passes a new Groups object; codes
 * 404 and 500, and failures, pass null along with the holder.
 */
package cn.rongcloud.im;

import android.content.Context;

import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.message.provider.MyContactMessageItemProvider;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;

public class GroupInfoEngine2 implements OnDataListener {

    private static final int REQUEST_GROUP_INFO = 19;
    private static GroupInfoEngine2 instance;
    private Context context;
    private String groupId;
    private Groups group;
    /**
     * Holder returned with each result. It is the one from the latest setmListener call, not
     * necessarily the one current when the request started.
     */
    MyContactMessageItemProvider.ViewHolder view;


    private GroupInfoEngine2(Context context) {
        this.context = context;
    }

    /**
     * One shared instance keeps the first context and a single listener-and-holder pair for every
     * caller.
     */
    public static GroupInfoEngine2 getInstance(Context context) {
        if (instance == null)
            instance = new GroupInfoEngine2(context);
        return instance;
    }

    public void startEngine(String groupId) {
        setGroupId(groupId);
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
            // Any other code, and a null result, don't call the listener.
            if (res.getCode() == 200) {
                group = new Groups(res.getResult().getId(), res.getResult().getName(), res.getResult().getPortraitUri());
                //请求成功之后，设置值
                if (mListener != null) {
                    mListener.onResult(group, view);
                }
            } else if (res.getCode() == 404) {
                //请求失败走这里
                if (mListener != null) {
                    mListener.onResult(null, view);
                }
            } else if (res.getCode() == 500) {
                //请求失败走这里
                if (mListener != null) {
                    mListener.onResult(null, view);
                }
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (mListener != null) {
            mListener.onResult(null, view);
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public interface GroupInfoListeners {
        void onResult(Groups groupInfo, MyContactMessageItemProvider.ViewHolder view);
    }

    private GroupInfoListeners mListener;

    //MyContactMessageItemProvider类中的ViewHolder
    public void setmListener(GroupInfoListeners mListener, MyContactMessageItemProvider.ViewHolder view) {
        this.mListener = mListener;
        this.view = view;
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
