/*
 * Fetches one user's member record in a group on a background task and hands it to a caller's
 * callback. startEngine must come first: it saves the callback and user id, then queues a request
 * whose background step reads that id and whose success step reads that callback. With the shared
 * instance, a second startEngine before a reply replaces both fields for the pending request too.
 * Failures are only logged, and the callback is not told.
 */
package cn.rongcloud.im;

import android.content.Context;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupMemberInfoResponse;

import io.rong.common.RLog;

public class GroupMemberEngine1 implements OnDataListener {

    private static final String TAG = "GroupMemberEngine";

    //请求群成员信息的 常量
    private static final int REQUEST_GROUP_MEMBER = 4235;

    private static GroupMemberEngine1 instance;
    private Context context;
    /**
     * 群成员信息回调
     */
    private IGroupMembersCallback groupMembersCallback;
    String userid = null;
    /**
     * Lazily creates the shared instance; only the first call's context is kept.
     */
    public static GroupMemberEngine1 getInstance(Context context){
        if( instance == null ) {
            instance = new GroupMemberEngine1(context);
        }

        return instance;
    }

    public GroupMemberEngine1(Context context) {
        this.context = context;
    }

    /**
     *  执行完成群成员信息回调接口
     */
    public interface IGroupMembersCallback {
        /**
         * 执行完成返回的数据
         * @param result
         */
        void onResult(GetGroupMemberInfoResponse.ResultEntity result);
    }

    /**
     * 开始执行引擎,并会执行 <p>
     * {@link OnDataListener}此接口的方法。
     * @param groupid 群组的id
     * @param userId 用户的id
     * @param callback {@link GroupMemberEngine1.IGroupMembersCallback}
     */
    public void startEngine(String groupid,String userId,GroupMemberEngine1.IGroupMembersCallback callback) {
        this.groupMembersCallback = callback;
        this.userid = userId;
        // The fields are set before queuing so the background step sees this user id.
        AsyncTaskManager.getInstance(context).request(groupid,REQUEST_GROUP_MEMBER,this);
    }

    @Override
    public Object doInBackground(int requestCode, String paramString) throws HttpException {

        SealAction action = new SealAction(context);

        // Combines the string handed in by the task manager with the user id saved by startEngine.
        return action.getGroupMemberInfo(paramString,userid);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Stays null unless the code is 200, so any other code reaches the callback as null; a
        // null result skips the callback entirely.
        GetGroupMemberInfoResponse.ResultEntity groupInfon = null;
        if (result != null) {
            GetGroupMemberInfoResponse groupMembersResponse = (GetGroupMemberInfoResponse) result;
            if(groupMembersResponse.getCode() == 200){
                groupInfon = groupMembersResponse.getResult();

            }
            if (groupMembersCallback != null ) {
                RLog.d("getmemcly", System.currentTimeMillis() + "1");
                groupMembersCallback.onResult(groupInfon);
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        RLog.d(TAG, "onFailure state = " + state);
    }
}
