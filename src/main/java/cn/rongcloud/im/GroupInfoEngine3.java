/*
 * Fetches one group's info through AsyncTaskManager and reports it to a single listener.
 * startEngine queues a request under code 20, the manager calls doInBackground, which asks
 * SealAction for the group, and then it calls onSuccess or onFailure. On a 200 response that has a
 * result, the group becomes an IM Group, is pushed into the IM group cache and is passed to the
 * listener; other outcomes give the listener null.
 */
package cn.rongcloud.im;

import android.content.Context;
import android.net.Uri;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

/**
 * Like GroupInfoEngine1, but hands the group back as an IM Group and refreshes the IM group cache
 * with it. Failures report null.
 */
public class GroupInfoEngine3 implements OnDataListener {

    private static final int REQUEST_GROUP_INFO = 20;
    private static GroupInfoEngine3 instance;
    private Context context;

    private GroupInfoEngine3(Context context) {
        this.context = context;
    }

    /**
     * The first caller's Context is kept; later arguments are ignored.
     */
    public static GroupInfoEngine3 getInstance(Context context) {
        if (instance == null)
            instance = new GroupInfoEngine3(context);
        return instance;
    }

    public void startEngine(String groupId) {
        // The group id travels as the request id and comes back as the id argument of
        // doInBackground.
        AsyncTaskManager.getInstance(context).request(groupId, REQUEST_GROUP_INFO, this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return new SealAction(context).getGroupInfo(id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result reaches no listener at all, unlike onFailure, which always reports.
        if (result != null) {
            GetGroupInfoResponse res = (GetGroupInfoResponse) result;
            Group group = null;
            // A non-200 code or a missing result leaves group null, so the listener still hears
            // back, with null, and the IM cache is left untouched.
            if (res.getCode() == 200 && res.getResult() != null) {
                String portrait = res.getResult().getPortraitUri();
                group = new Group(res.getResult().getId(), res.getResult().getName(),
                        Uri.parse(portrait == null ? "" : portrait));
                RongIM.getInstance().refreshGroupInfoCache(group);
            }
            if (mListener != null) {
                mListener.onResult(group);
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any failure, whatever its state, reports null to the listener currently set, if there is
        // one.
        if (mListener != null) {
            mListener.onResult(null);
        }
    }

    public interface GroupInfoListeners {
        void onResult(Group groupInfo);
    }

    /**
     * One listener at a time; setting a new one replaces the old.
     */
    private GroupInfoListeners mListener;

    public void setmListener(GroupInfoListeners mListener) {
        this.mListener = mListener;
    }
}
