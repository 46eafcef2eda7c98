/*
 * Shows a full-screen alert for an incoming chat invitation. It wakes and unlocks the screen,
 * vibrates, loops a sound, fetches the sender's portrait, and offers two buttons: ignore, or go to
 * the chat. The invitation details come from intent extras read once in onCreate. A delayed
 * handler message silences sound and vibration after 12 seconds, and either button silences them
 * sooner. Going opens a private or group chat through RongIM and posts a signed request to the
 * server before finishing, and onDestroy releases the wake lock, cancels the pending message and
 * may re-enable the keyguard.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.CircularImageView;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/*震动和响铃提醒*/
public class QuakeActivity extends Activity{
    /**
     * Set to null when a button is tapped, so the later cancel calls in onDestroy are skipped.
     */
    Vibrator vibrator;
    /**
     * Created in playAlarm and released and nulled by stopAlarm. Each use checks for null because
     * the timer, a button or onDestroy can each get there first.
     */
    MediaPlayer mediaPlayer;
    PowerManager.WakeLock wakeLock;
    KeyguardManager keyguardManager;
    KeyguardManager.KeyguardLock keyguardLock;
    CircularImageView photoImg;
    TextView fromNameTv,hlTv,goTv;
    /**
     * Filled from intent extras. For a group invite, recipient and recipientName name the group to
     * open, while sender is the inviting user in both cases.
     */
    String sender,senderName,recipient,recipientName,targetType,shakeMessage;
    protected SealAction sealAction;


    /**
     * Runs when the 12-second message fires. It stops sound and vibration but leaves the screen
     * open and does not null the vibrator.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mediaPlayer != null)
                stopAlarm();

            if (vibrator!=null)
                vibrator.cancel();
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let the window show over the lock screen, turn the display on and keep it on
        // while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        getWindow().getAttributes().systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        setContentView(R.layout.activity_quake);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        // Acquired with no timeout, so it stays held until onDestroy releases it.
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at once.
        wakeLock = powerManager.newWakeLock (PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wakeLock.acquire();

        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("SimpleTimer");
        // The keyguard is disabled only if it is showing right now.
        if (keyguardManager.inKeyguardRestrictedInputMode ()) {
            keyguardLock.disableKeyguard();
        }

        sender=getIntent().getStringExtra("sender");
        senderName=getIntent().getStringExtra("senderName");
        recipient=getIntent().getStringExtra("recipient");
        recipientName=getIntent().getStringExtra("recipientName");
        targetType=getIntent().getStringExtra("target_type");
        shakeMessage=getIntent().getStringExtra("ShakeMessage");

        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        // The pattern alternates 1000 ms waits with 1000 ms buzzes. With 18 entries and repeat -1
        // it plays once, for about 18 seconds, but the handler cancels it at 12 seconds.
        vibrator.vibrate(new long[]{1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
                1000, 1000, 1000, 1000,1000, 1000, 1000, 1000, 1000, 1000}, -1);
        playAlarm();

        photoImg = (CircularImageView) findViewById(R.id.photo_img);
        fromNameTv = (TextView) findViewById(R.id.from_name_tv);
        hlTv = (TextView) findViewById(R.id.hl_tv);
        goTv = (TextView) findViewById(R.id.go_tv);

        sealAction = new SealAction(this);
        // Request code 1 links the background lookup of the sender to the check in onSuccess. The
        // lookup ignores its id argument and reads sender directly.
        AsyncTaskManager.getInstance(this).request(sender, 1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return sealAction.getUserInfoById(sender);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (requestCode == 1) {
                    GetUserInfoByIdResponse getUserInfoByIdResponse = (GetUserInfoByIdResponse) result;
                    // Only 200, 404 and 500 are handled. Any other code, and any failure, leave
                    // the portrait unset with no message.
                    if (getUserInfoByIdResponse.getCode() == 200) {
                        ShowImageUtils.showImageViewNormal(QuakeActivity.this, photoImg, getUserInfoByIdResponse.getResult().getPortraitUri().toString());

                    } else if (getUserInfoByIdResponse.getCode() == 404) {
                        ToastUtil.showShort(QuakeActivity.this, "未知群组");
                    } else if (getUserInfoByIdResponse.getCode() == 500) {
                        ToastUtil.showShort(QuakeActivity.this, "应用服务器内部错误");
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });

        // Both branches show the same invite line. Only the go button label differs between a
        // single chat and a group.
        if (targetType.equals("single")){
            fromNameTv.setText(senderName + "邀请您聊天");
            goTv.setText("去聊天");
        }else {
            fromNameTv.setText(senderName + "邀请您聊天");
            goTv.setText("进群");
        }

        hlTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrator!=null){
                    vibrator.cancel();
                    vibrator=null;
                }
                if (mediaPlayer != null)
                    stopAlarm();
                finish();
            }
        });

        goTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrator!=null){
                    vibrator.cancel();
                    vibrator=null;
                }
                if (mediaPlayer != null)
                    stopAlarm();

                // "single" opens a private chat with the sender. Any other type is treated as a
                // group and opens the group named by recipient. The reminder is then sent with the
                // matching type.
                if (targetType.equals("single")){
                    RongIM.getInstance().startPrivateChat(QuakeActivity.this, sender, senderName);
                    sendShakeRemind("single");
                    finish();

                }else {
                    RongIM.getInstance().startGroupChat(QuakeActivity.this, recipient, recipientName);
                    sendShakeRemind("group");
                    finish();
                }
            }
        });

    }

    /**
     * Builds a signed POST. The method name is RSA-encrypted, the parameters become JSON and are
     * then encrypted, reqtime is the current time in milliseconds, and sign is an MD5 over method,
     * param, reqtime and the API key, concatenated in that order.
     */
    private void sendShakeRemind(String ShakeType){
        RequestParams requestParams = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String methodString = RSAUtil.httprsa("SendShakeRemind", Url.RSA_KRY);
        requestParams.addBodyParameter("method", methodString);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        // For a group, gid is also sent. The recipient entry holds the sender in both cases.
        if (ShakeType.equals("single")){
            map.put("recipient", sender);
        }else {
            map.put("recipient", sender);
            map.put("gid", recipient);
        }
        map.put("target_type", ShakeType);
        String newjson = GsonUtil.mapToJson1(map);
        String json = EncryptUtil.httpencrypt(newjson);
        requestParams.addBodyParameter("param", json);
        String timestamp = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("reqtime", timestamp);
        // If MD5 is unavailable, the exception is only printed and key stays null.
        String key = null;
        try {
            key = Md5.getMD532(methodString + json + timestamp
                    + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("sign", key);
        org.xutils.x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }

            // Status "1" counts as success, and the data is decrypted. Otherwise, if there is no
            // network, a network-error toast is shown and the method stops; if there is, the
            // server's message is shown only when it is non-empty.
            public void handleResponse(String response) {
                ServiceModel model = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                if (model != null && model.getStatus().equals(
                        "1")) {
                    EncryptUtil.httpdecrypt((String) model.getData());
                } else {
                    if (!NetUtils.isNet(QuakeActivity.this)) {
                        Toast.makeText(QuakeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                        Toast.makeText(QuakeActivity.this, model.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
    }

    /**
     * Plays the asset in a loop until stopAlarm runs. An IOException is printed and playback does
     * not start, but the 12-second stop message is still scheduled below.
     */
    private void playAlarm(){
        //播放音频
        AssetManager am = getAssets();
        AssetFileDescriptor afd = null;
        try {
            afd= am.openFd("7.wav");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
            mediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The descriptor is closed whether setup succeeded or failed.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Message code 1 is the same one onDestroy removes, so a closed activity gets no late stop
        // message.
        handler.sendEmptyMessageDelayed(1, 12 * 1000);//12秒后停止音频和震动

    }

    /**
     * Can be called more than once. After the first call mediaPlayer is null and nothing more
     * happens.
     */
    private void stopAlarm() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vibrator!=null)
            vibrator.cancel();//停止震动

        if (handler!=null)
            handler.removeMessages(1); //销毁一个指定事件

        if (wakeLock!=null)
            wakeLock.release(); //因为使用电源锁会增加耗电量，因此不用的时候就要把它释放掉。

        // reenableKeyguard runs only if the keyguard is not in restricted input mode when the
        // activity is destroyed.
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            keyguardLock.reenableKeyguard();
        }

        // Reached when no earlier stop released the player, for example when the activity closes
        // through another route before the timer fires.
        if (mediaPlayer!= null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }



}
