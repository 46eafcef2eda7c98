/*
 * Shows the current group avatar and lets the user replace it. A tap on the picture checks camera
 * and storage permissions, then opens ChoosePhoto's dialog. The chosen bitmap is JPEG-compressed,
 * Base64-encoded and handed with groupId to GroupAvatarPresenter, which reports back through
 * onGroupAvatarUpdated. Activity results with request codes 2 to 4 are routed to ChoosePhoto's
 * photoUtils, so that range belongs to the picker.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import cn.rongcloud.im.SealUserInfoManager;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.groupavatar.GroupAvatarView;
import com.taltafen.qredpacket.presenter.GroupAvatarPresenter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.photochoose.ChoosePhoto;

import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * Changes the group avatar (extras "groupID", "groupAvatar"): the picked photo is uploaded through
 * GroupAvatarPresenter (UpdateGroupAvatar); the new address goes back to GroupInfoActivity as
 * "groupAvatarPath".
 */
public class GroupAvatarActivity extends KTBaseActivity implements GroupAvatarView, View.OnClickListener {

    /**
     * Created with the field so that bindPresenter returns the same instance that performs the
     * upload.
     */
    GroupAvatarPresenter presenter = new GroupAvatarPresenter(this);
    ImageView photo;
    ChoosePhoto choosePhoto;
    String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updat_photo);
    }

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);
        // Hides the base header; the layout's left_tv and right_tv get their own click handling
        // below.
        setHeadVisibility(View.GONE);
        groupId = getIntent().getStringExtra("groupID");
        photo = (ImageView) findViewById(R.id.photo_img);
        ShowImageUtils.showImageViewNormal(mContext, photo, getIntent().getStringExtra("groupAvatar"));
        findViewById(R.id.left_tv).setOnClickListener(this);
        findViewById(R.id.right_tv).setOnClickListener(this);
        photo.setOnClickListener(this);
        choosePhoto = new ChoosePhoto();
        choosePhoto.setPortraitChangeListener(mContext, photo, 2);
        choosePhoto.setPhotoUploadListener(new ChoosePhoto.PhotoUploadListener() {
            @Override
            public void callback(Bitmap bitmap) {
                // A null bitmap means the pick failed, and nothing is uploaded.
                if (bitmap == null) {
                    showToast("选取头像失败，请重新选择");
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Quality 80 of 100. The JPEG bytes are then Base64-encoded into text for the
                // request, so every 3 bytes become 4 characters and the payload grows by about a
                // third.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                presenter.updateGroupAvatar(groupId, new String(Base64.encodeBase64(out.toByteArray())));
            }

            // The path variant is left empty; only the bitmap callback uploads.
            @Override
            public void callback(Bitmap bitmap, String path) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the photo closes the screen, which covers left_tv and
        // right_tv.
        if (v.getId() != R.id.photo_img) {
            finish();
        } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // If either permission is missing, both are requested with code 1 and no picker opens;
            // the picker opens only on a later tap once both are granted.
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            choosePhoto.setInfo(mContext, true);
            choosePhoto.showPhotoDialog(mContext);
        }
    }

    @Override
    public void onGroupAvatarUpdated(String url) {
        ShowImageUtils.showImageViewNormal(mContext, photo, url);
        // Cached groups are reloaded so other screens pick up the new avatar. The result is set,
        // but the screen stays open until the user leaves.
        SealUserInfoManager.getInstance().getNewGroups(null);
        setResult(RESULT_OK, new Intent().putExtra("groupAvatarPath", url));
        showToast("群头像修改成功");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes 2 through 4 go to the photo helper. The permission request code 1 is
        // delivered to the permission callback, not to this method.
        if (requestCode >= 2 && requestCode <= 4) {
            choosePhoto.photoUtils.onActivityResult(mContext, requestCode, resultCode, data);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    protected int getLayoutId() {
        // 0 because onCreate sets the layout itself.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // Returns the field instance so the base activity works with the same presenter that
        // uploads.
        return presenter;
    }
}
