/*
 * Reuses the face screen of RegisterActivity, but a tap searches for a face instead of registering
 * one. It returns the matched name as "faceid" with result code 3737, which a caller can tell
 * apart from registration's 3636.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.face.feature.FaceRect;
import com.taltafen.qredpacket.face.result.FaceManager;
import com.taltafen.qredpacket.face.result.FaceResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸验证: matches the face in front of the camera with the registered one and returns 3737 with
 * its "faceid".
 */
public class RecognizeActivity extends RegisterActivity {

    @Override
    public void initView() {
        initFace("人脸验证", "请正对摄像头，点击验证", "验证");
    }

    @Override
    @OnClick(R.id.face_ok_tv)
    public void click(View view) {
        List<FaceRect> rects = new ArrayList<>();
        FaceResult result = FaceManager.getInstance().search(previewFrame(), FRAME_WIDTH, FRAME_HEIGHT, rects);
        face_rect_view.clear();
        face_rect_view.addFaces(rects);
        // The face boxes are drawn before the checks, and an empty box list is tested before a
        // null result, so "no face found" takes precedence over "verification failed".
        if (rects.isEmpty()) {
            tip_tv.setText("未检测到人脸，请正对摄像头");
            return;
        }
        if (result == null) {
            tip_tv.setText("人脸验证失败");
            return;
        }
        showToast("人脸验证成功");
        Intent intent = new Intent();
        intent.putExtra("faceid", result.getName());
        // The matched face's name becomes "faceid", so the caller receives the same kind of id
        // that registration returned.
        setResult(3737, intent);
        finish();
    }
}
