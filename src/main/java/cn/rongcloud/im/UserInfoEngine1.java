/*
 * Loads a user's profile on a background task and reports it as a Friend through a listener.
 * startEngine saves the id and queues the request. The background step fetches the profile by that
 * id, and onSuccess or onFailure pass the result to whichever listener is set at that moment.
 */
package cn.rongcloud.im;

import android.content.Context;
import android.net.Uri;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;

public class UserInfoEngine1 implements OnDataListener {
	
	public interface UserInfoListener{
		
		public void onResult(Friend friend);
	}
	
	private static final int REQUSERINFO = 4234;
	
	private static UserInfoEngine1 instance;
	
	private Context context;
	
	private UserInfoListener mListener;
	
	
	/**
	 * Lazily created shared instance; the first context passed is the one kept.
	 */
	public static UserInfoEngine1 getInstance(Context context){
		if( instance == null ){
			
			instance = new UserInfoEngine1(context);
		}

		return instance;
	}
	
	private UserInfoEngine1(Context context){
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
	 * setListener should be called before this, because the reply is delivered only to the
	 * listener present when it arrives.
	 */
	public void startEngine(String userid){
		
		this.setUserid(userid);
		
		AsyncTaskManager.getInstance(context).request(userid,REQUSERINFO,this);
		
	}

	@Override
	public Object doInBackground(int requestCode, String id) throws HttpException {
		
		SealAction action = new SealAction(context);
		
		return action.getUserInfoById1(id);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		if( result != null ){
			GetUserInfoByIdResponse1 refreshData = (GetUserInfoByIdResponse1) result;
			// A 200 code yields a Friend built from the id, nickname, portrait URI and display
			// name; any other code gives null, and a null result gives no call at all.
			if (refreshData.getCode() == 200) {
				Friend user = new Friend(refreshData.getResult().getUser().getId(),
						refreshData.getResult().getUser().getNickname(),
						Uri.parse(refreshData.getResult().getUser().getPortraitUri()),
						refreshData.getResult().getDisplayName());
				if( mListener != null ){
					mListener.onResult(user);
				}
				
			}else{
				if( mListener != null ){
					mListener.onResult(null);
				}
				
			}
			
			
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		if( mListener != null ){
			mListener.onResult(null);
		}
		
	}
	
	public void setListener(UserInfoListener listener){
		this.mListener = listener;
	}
	

}
