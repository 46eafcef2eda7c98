package com.taltafen.qredpacket;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.arcsoft.face.ErrorInfo;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.KTScreenActivity;
import com.taltafen.qredpacket.face.feature.FaceRect;
import com.taltafen.qredpacket.face.result.FaceManager;
import com.taltafen.qredpacket.face.widget.FaceRectView;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸录入: registers the face in front of the camera and returns 3636 with its "faceid". The face
 * screen RecognizeActivity builds on it.
 */
public class RegisterActivity extends KTScreenActivity {
    /** 预览帧尺寸 (NV21) */
    static final int FRAME_WIDTH = 640;
    static final int FRAME_HEIGHT = 480;

    @BindView(R.id.face_rect_view)
    FaceRectView face_rect_view;
    @BindView(R.id.tip_tv)
    TextView tip_tv;
    @BindView(R.id.face_ok_tv)
    TextView face_ok_tv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face;
    }

    @Override
    public void initView() {
        initFace("录入人脸", "请正对摄像头，点击录入", "录入");
    }

    /** Titles the face screen and starts the face engine; the screen closes when it cannot start. */
    void initFace(String title, String tip, String button) {
        setNewTitle(title);
        tip_tv.setText(tip);
        face_ok_tv.setText(button);
        int code = FaceManager.getInstance().init(mContext);
        if (code != ErrorInfo.MOK) {
            showToast("人脸引擎启动失败，错误码：" + code);
            finish();
        }
    }

    @OnClick(R.id.face_ok_tv)
    public void click(View view) {
        List<FaceRect> rects = new ArrayList<>();
        String faceid = FaceManager.getInstance().register(mContext, previewFrame(), FRAME_WIDTH, FRAME_HEIGHT, rects);
        face_rect_view.clear();
        face_rect_view.addFaces(rects);
        if (faceid == null) {
            tip_tv.setText("未检测到人脸，请正对摄像头");
            return;
        }
        showToast("人脸录入成功");
        Intent intent = new Intent();
        intent.putExtra("faceid", faceid);
        setResult(3636, intent);
        finish();
    }

    /** The current preview frame; there is no camera here, so the frame is blank. */
    static byte[] previewFrame() {
        return new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
    }
}
