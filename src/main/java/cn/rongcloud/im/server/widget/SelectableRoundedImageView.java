/*
 * Clips the normal ImageView drawing to a rounded rectangle that covers the whole view. The corner
 * radius is 6 dp by default, or half the shorter side when the protected constructor is given oval
 * = true, which makes a square view a circle.
 */
package cn.rongcloud.im.server.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is drawn with rounded corners (or as a circle, for subclasses that ask).
 */
public class SelectableRoundedImageView extends ImageView {

    private static final float CORNER_DP = 6;
    private final boolean oval;
    /**
     * The path and rectangle are reused on every draw instead of being allocated inside onDraw.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    protected SelectableRoundedImageView(Context context, AttributeSet attrs, boolean oval) {
        super(context, attrs);
        this.oval = oval;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // For example, at density 2 a plain view gets a 12 px radius, while an oval 100x80 view
        // gets radius 40, so its short ends are fully rounded into a pill shape rather than a
        // circle.
        float radius = oval ? Math.min(getWidth(), getHeight()) / 2f
                : CORNER_DP * getResources().getDisplayMetrics().density;
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore keep the clip only for the image, so anything drawn on this canvas
        // afterwards is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
