/*
 * Looks up one user's public profile off the main thread and hands it to a single registered
 * listener as an IM UserInfo. startEngine queues the id with AsyncTaskManager under REQUSERINFO,
 * doInBackground calls SealAction.getUserInfoById, and onSuccess turns a code-200 reply into a
 * UserInfo and refreshes the RongIM user cache. A non-200 or empty reply, and onFailure, report
 * null instead. One shared instance and one listener serve every caller, so setListener replaces
 * the previous listener.
 */
package cn.rongcloud.im;

import android.content.Context;
import android.net.Uri;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Like UserInfoEngine1, but looks up a user's public profile (SealAction.getUserInfoById), hands
 * it back as an IM UserInfo and refreshes the IM user cache with it.
 */
public class UserInfoEngine3 implements OnDataListener {

    public interface UserInfoListener {
        void onResult(UserInfo userInfo);
    }

    private static final int REQUSERINFO = 4236;

    private static UserInfoEngine3 instance;

    private Context context;

    private UserInfoListener mListener;

    /**
     * The context passed on the first call is kept for all later requests.
     */
    public static UserInfoEngine3 getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoEngine3(context);
        }
        return instance;
    }

    private UserInfoEngine3(Context context) {
        this.context = context;
    }

    public void startEngine(String userid) {
        AsyncTaskManager.getInstance(context).request(userid, REQUSERINFO, this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return new SealAction(context).getUserInfoById(id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result reaches no listener at all.
        if (result != null) {
            GetUserInfoByIdResponse res = (GetUserInfoByIdResponse) result;
            UserInfo userInfo = null;
            if (res.getCode() == 200 && res.getResult() != null) {
                // A missing portrait becomes "" so Uri.parse is never given null.
                String portrait = res.getResult().getPortraitUri();
                userInfo = new UserInfo(res.getResult().getId(), res.getResult().getNickname(),
                        Uri.parse(portrait == null ? "" : portrait));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
            // Here userInfo is still null when the code is not 200 or the result is missing, and
            // the cache is left unchanged.
            if (mListener != null) {
                mListener.onResult(userInfo);
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (mListener != null) {
            mListener.onResult(null);
        }
    }

    public void setListener(UserInfoListener listener) {
        this.mListener = listener;
    }
}
