/*
 * Loads a user's profile on a background task and returns it as a Friend, together with the view
 * holder that asked for it, so a contact message row can be filled when the reply comes.
 * setListener stores the listener and holder, startEngine queues the request, and every outcome
 * except a null success result calls the listener with that holder. The single shared instance
 * keeps one listener and one holder, so a later setListener made before an earlier reply arrives
 * sends that reply to the newer holder.
 */
package cn.rongcloud.im;

import android.content.Context;
import android.net.Uri;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.message.provider.MyContactMessageItemProvider;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;

public class UserInfoEngine2 implements OnDataListener {

    public interface UserInfoListener {

        public void onResult(Friend friend,MyContactMessageItemProvider.ViewHolder view);
    }

    private static final int REQUSERINFO = 4234;

    private static UserInfoEngine2 instance;

    private Context context;

    private UserInfoListener mListener;

    public static UserInfoEngine2 getInstance(Context context) {
        if (instance == null) {

            instance = new UserInfoEngine2(context);
        }

        return instance;
    }

    private UserInfoEngine2(Context context) {
        this.context = context;
    }

    private String userid;


    public String getUserid() {
        return userid;
    }


    public void setUserid(String userid) {
        this.userid = userid;
    }


    /**
     * Call after setListener; the id is also stored in userid.
     */
    public void startEngine(String userid) {

        this.setUserid(userid);

        AsyncTaskManager.getInstance(context).request(userid, REQUSERINFO, this);

    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {

        SealAction action = new SealAction(context);

        return action.getUserInfoById1(id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            GetUserInfoByIdResponse1 refreshData = (GetUserInfoByIdResponse1) result;
            if (refreshData.getCode() == 200) {
                Friend user = new Friend(refreshData.getResult().getUser().getId(),
                        refreshData.getResult().getUser().getNickname(),
                        Uri.parse(refreshData.getResult().getUser().getPortraitUri()),
                        refreshData.getResult().getDisplayName());
                // Unlike UserInfoEngine1, this also copies the hhNo field onto the Friend.
                user.setHhNo(refreshData.getResult().getUser().getHhNo());
                if (mListener != null) {
                    mListener.onResult(user, view);
                }

            } else {
                // Non-200 codes report null with the same holder.
                if (mListener != null) {
                    mListener.onResult(null, view);
                }

            }


        }
    }
    /**
     * Holder passed back untouched with each result, so the listener can tell which row to update.
     */
    MyContactMessageItemProvider.ViewHolder view;
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (mListener != null) {
            mListener.onResult(null, view);
        }
    }

    public void setListener(UserInfoListener listener, MyContactMessageItemProvider.ViewHolder view) {
        this.mListener = listener;
        this.view=view;
    }


}
