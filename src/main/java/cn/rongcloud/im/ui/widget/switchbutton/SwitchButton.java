package cn.rongcloud.im.ui.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a tap toggles it. Drawn as a track with a round thumb, green with the thumb on
 * the right when on, grey with the thumb on the left when off, faded when disabled.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2f;
        paint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.rgb(221, 221, 221));
        if (!isEnabled()) {
            paint.setAlpha(110);
        }
        track.set(0, 0, getWidth(), height);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        if (!isEnabled()) {
            paint.setAlpha(110);
        }
        float thumbX = isChecked() ? getWidth() - radius : radius;
        canvas.drawCircle(thumbX, radius, radius - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
