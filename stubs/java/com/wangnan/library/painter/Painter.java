// Stand-in for the GestureLockView library's point painter (library not served): rings for
// untouched points, rings with a filled centre for touched ones, all red in the error state.
package com.wangnan.library.painter;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Painter {

    protected int normalColor = 0xFF999999;
    protected int pressColor = 0xFF2196F3;
    protected int errorColor = 0xFFF44336;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void drawPoint(Canvas canvas, float x, float y, float radius, boolean pressed, boolean error) {
        int color = error && pressed ? errorColor : pressed ? pressColor : normalColor;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 12f + 1f);
        canvas.drawCircle(x, y, radius, paint);
        if (pressed) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, radius / 3f, paint);
        }
    }

    public void drawLine(Canvas canvas, float startX, float startY, float endX, float endY, float radius, boolean error) {
        paint.setColor(error ? errorColor : pressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 8f + 1f);
        canvas.drawLine(startX, startY, endX, endY, paint);
    }
}
