/*
 * Shows a personal "receive money" screen. It reads the user's keyword, number, name and avatar
 * URL from the launching Intent and renders a QR code whose content is KTConstant.backmoney
 * followed by money, note and username query parameters. The user can save a snapshot of the QR
 * layout to the gallery, or open SetMoneyActivity to change the amount and note. The money and
 * note fields are shared between the two paths: initView builds the first QR with both empty, and
 * onActivityResult rebuilds it from the values SetMoneyActivity returns.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.util.BitmapUtil;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.ToolsUtil;
import com.taltafen.qredpacket.util.ZXingUtil;

public class BackMoneyActivity extends KTBaseActivity {


    @BindView(R.id.two_code_img)
    ImageView two_code_img;

    @BindView(R.id.save_tv)
    TextView save_tv;

    @BindView(R.id.set_tv)
    TextView set_tv;

    @BindView(R.id.two_code_layout)
    LinearLayout two_code_layout;

    //头像
    @BindView(R.id.logo_img)
    ImageView logo_img;

    //姓名
    @BindView(R.id.name_tv)
    TextView name_tv;

    /**
     * keyword becomes the username query parameter of the QR content, while hhNo and userName are
     * only used for the displayed name.
     */
    String keyword;
    String hhNo;
    String userName;
    /**
     * money and note start empty, so the first QR carries "money=&note=". They are later replaced
     * by the SetMoneyActivity result and passed back to it as prefills on the next launch.
     */
    String money = "";
    String note = "";

    String logoUrl="";



    /**
     * Returns 0 because the layout is set by setContentView in onCreate instead.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_money);
    }

    @Override
    public void initView() {

        setTitle("个人收钱",R.mipmap.back_img);
        setNewActionBar();

        keyword=getIntent().getStringExtra("keyword");

        hhNo=getIntent().getStringExtra("hhNo");
        userName=getIntent().getStringExtra("u_name");

        // Displays "name(hhNo)". A missing extra is concatenated as the text "null".
        name_tv.setText(userName+"("+hhNo+")");

        logoUrl=getIntent().getStringExtra("url");
        ShowImageUtils.showImageViewNormal(mContext,logo_img,logoUrl);


        // Both QR sides are 150dp converted to pixels for the current screen density.
        Bitmap bitmap= ZXingUtil.createQRImage(KTConstant.backmoney+"?money="+money+"&note="+note+"&username="+keyword,
                ToolsUtil.dip2px(mContext,150.0F),ToolsUtil.dip2px(mContext,150.0F));
        two_code_img.setImageBitmap(bitmap);

        save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Greater than LOLLIPOP_MR1 means API 23 or higher, where storage access needs a
                // runtime grant rather than an install-time one.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    //Android 6.0 以上需要运行时申请存储权限
                    ActivityCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Both read and write must be granted. If either is missing, this click only
                    // requests both and saves nothing, so the user has to tap again after
                    // granting.
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mContext, storagePermissions, 1);
                    } else {
                        //把二维码布局截图保存到相册
                        two_code_layout.clearFocus();
                        two_code_layout.setPressed(false);
                        two_code_layout.setDrawingCacheBackgroundColor(android.graphics.Color.TRANSPARENT);
                        two_code_layout.setDrawingCacheEnabled(true);
                        // The cached bitmap is copied before the cache is disabled, because
                        // disabling the drawing cache can release the bitmap that getDrawingCache
                        // returned.
                        Bitmap getBitmap = Bitmap.createBitmap(two_code_layout.getDrawingCache());
                        two_code_layout.setDrawingCacheEnabled(false);
                        saveToGallery(getBitmap);
                    }
                } else {
                    // Below API 23 the permissions are granted at install time, so the snapshot is
                    // saved directly.
                    two_code_layout.clearFocus();
                    two_code_layout.setPressed(false);
                    two_code_layout.setDrawingCacheBackgroundColor(android.graphics.Color.TRANSPARENT);
                    two_code_layout.setDrawingCacheEnabled(true);
                    Bitmap getBitmap = Bitmap.createBitmap(two_code_layout.getDrawingCache());
                    two_code_layout.setDrawingCacheEnabled(false);
                    saveToGallery(getBitmap);
                }
            }
        });

        set_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // Passes the current note and money so SetMoneyActivity can prefill them. The new
                // values come back through onActivityResult.
                intent.setClass(mContext,SetMoneyActivity.class);
                intent.putExtra("note",note);
                intent.putExtra("money",money);
                startActivityForResult(intent,9654);
            }
        });


    }

    private static String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Shows the saved toast right after BitmapUtil.saveImageToGallery returns, without checking
     * any result.
     */
    private void saveToGallery(Bitmap getBitmap) {
        BitmapUtil.saveImageToGallery(mContext, getBitmap);
        Toast.makeText(mContext, "已保存到相册。", Toast.LENGTH_LONG).show();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on resultCode, not requestCode, so SetMoneyActivity must finish with result code
        // 9654. Any other result, such as a back press, keeps the current QR.
        if (resultCode==9654) {

            // data must be non-null whenever the result code matches. note falls back to "" when
            // the extra is absent, while money is taken as is.
            money=data.getStringExtra("money");
            note=data.hasExtra("note")?data.getStringExtra("note"):"";

            // Uri.encode escapes each value so it cannot break the query. For example, the note "a
            // b&c" becomes "a%20b%26c" instead of starting a new parameter at "&".
            Bitmap bitmap= ZXingUtil.createQRImage(KTConstant.backmoney+"?money="+Uri.encode(money)+"&note="+Uri.encode(note)+"&username="+Uri.encode(keyword),
                    ToolsUtil.dip2px(mContext,150.0F),ToolsUtil.dip2px(mContext,150.0F));
            two_code_img.setImageBitmap(bitmap);

        }
    }
}
