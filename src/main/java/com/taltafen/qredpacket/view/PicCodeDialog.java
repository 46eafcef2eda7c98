/*
 * Builds on ConfirmDialog3: the constructor shows the picture view and an empty input row and
 * draws a first code. drawCode replaces both the picture and the expected answer, and the builder
 * wires the buttons. create returns the dialog without showing it, so the caller has to show it.
 */
package com.taltafen.qredpacket.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.PicCodeActivity;

import java.util.Random;

/**
 * Picture check before an SMS code is sent: four random characters drawn on a picture (tap it for
 * another) and an input box. 确定 with the same characters (any letter case) closes the dialog
 * with result 0; a wrong entry draws a new picture; 取消 closes it with result 1.
 */
public class PicCodeDialog extends ConfirmDialog3 {

    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private final Random random = new Random();
    private final ImageView codeImage;
    private String code;

    PicCodeDialog(Context context) {
        super(context, "请输入图中的字符（看不清可点击图片换一张）");
        codeImage = (ImageView) findViewById(R.id.dialog_code_img);
        codeImage.setVisibility(View.VISIBLE);
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawCode();
            }
        });
        showEdit("", "图中字符");
        drawCode();
    }

    private void drawCode() {
        StringBuilder builder = new StringBuilder();
        // A fixed 240 by 100 picture over a light grey background, with six random lines drawn
        // under the text in colours whose channels are each below 200.
        Bitmap bitmap = Bitmap.createBitmap(240, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2);
        for (int i = 0; i < 6; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(240), random.nextInt(100), random.nextInt(240), random.nextInt(100), paint);
        }
        paint.setTextSize(64);
        paint.setFakeBoldText(true);
        for (int i = 0; i < 4; i++) {
            char c = CHARS.charAt(random.nextInt(CHARS.length()));
            builder.append(c);
            // Channels below 150 keep each character darker than the 238 grey background.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            canvas.save();
            // Each character gets its own 55 px slot and a tilt of -15 to 15 degrees around a
            // point in that slot. For example, the fourth character (i = 3) is drawn from x 177
            // and turned around (195, 50). save and restore keep the tilt from reaching the next
            // character.
            canvas.rotate(random.nextInt(31) - 15, 30 + i * 55, 50);
            canvas.drawText(String.valueOf(c), 12 + i * 55, 72, paint);
            canvas.restore();
        }
        // The expected answer is replaced together with the picture, so after a redraw the old
        // characters no longer pass.
        code = builder.toString();
        codeImage.setImageBitmap(bitmap);
    }

    public static class PicCodeDialogBuilder {
        private final Context context;

        public PicCodeDialogBuilder(Context context) {
            this.context = context;
        }

        public PicCodeDialog setCallback(PicCodeActivity.ResultCallback callback) {
            return create(callback);
        }

        public PicCodeDialog create(final PicCodeActivity.ResultCallback callback) {
            final PicCodeDialog dialog = new PicCodeDialog(context);
            // The back key and taps outside do not close it, so it closes only through the buttons
            // below.
            dialog.setCancelable(false);
            dialog.setTexts("安全验证", "确定", "取消");
            dialog.setOkListener(new ConfirmDialog3.OkListener() {
                @Override
                public void ok() {
                    // The entry is trimmed and compared ignoring case, so " ab3k" matches the code
                    // "AB3K".
                    if (dialog.editText.getText().toString().trim().equalsIgnoreCase(dialog.code)) {
                        dialog.dismiss();
                        callback.onResult(0);
                    } else {
                        Toast.makeText(context, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
                        dialog.editText.setText("");
                        dialog.drawCode();
                    }
                }
            });
            dialog.setCancelListener(new ConfirmDialog3.CancelListener() {
                @Override
                public void cancel() {
                    dialog.dismiss();
                    callback.onResult(1);
                }
            });
            return dialog;
        }
    }
}
