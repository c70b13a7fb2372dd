/*
 * Draws an image view whose content is clipped to a rounded rectangle over the view's full bounds,
 * with 12-unit corner radii that are not scaled by screen density. Every constructor calls init to
 * create the path once. The path is rebuilt on each draw, so it follows changes in the view's
 * size.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

@SuppressLint("AppCompatCustomView")
public class RoundCornerImageView extends AppCompatImageView {
    private Path path;
    private RectF rect;
    private final float radius = 12.0f;

    public RoundCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each of the three constructors calls this, so the path is non-null before the first onDraw.
     */
    private void init() {
        path = new Path();
    }

    // Clips the image to a rounded rectangle covering the whole view
    @Override
    public void onDraw(Canvas canvas) {
        // Rebuilt from the current width and height, so a resized view gets matching corners.
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // Clears the previous frame's shape; without it each draw would add another rectangle to
        // the same path.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw means the image itself is drawn inside the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
