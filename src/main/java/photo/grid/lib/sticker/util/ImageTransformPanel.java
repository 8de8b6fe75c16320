package photo.grid.lib.sticker.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import photo.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.grid.lib.sticker.core.Sticker;

/**
 * Draws the frame around the selected sticker, the scale/rotate handle on its bottom-right corner
 * and, on a text sticker, the edit handle on its top-left corner.
 */
public class ImageTransformPanel {

    private Context mContext;
    private Sticker sprite;
    protected boolean isVisible = true;
    private float handleRadius;
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageTransformPanel(Context context) {
        mContext = context;
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    public Context getmContext() {
        return mContext;
    }

    public Sticker getSprite() {
        return sprite;
    }

    public void setSprite(Sticker sprite) {
        this.sprite = sprite;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void draw(Canvas canvas) {
        if (sprite == null || !isVisible) {
            return;
        }
        float[] c = corners();
        Path path = new Path();
        path.moveTo(c[0], c[1]);
        path.lineTo(c[2], c[3]);
        path.lineTo(c[4], c[5]);
        path.lineTo(c[6], c[7]);
        path.close();
        canvas.drawPath(path, framePaint);
        handlePaint.setColor(Color.rgb(0, 150, 255));
        canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
        if (sprite instanceof TextSticker) {
            handlePaint.setColor(Color.rgb(255, 140, 0));
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
        }
    }

    /** Whether the point is on the scale/rotate handle of the attached sticker. */
    public boolean isOnScaleHandle(float x, float y) {
        if (sprite == null || !isVisible) {
            return false;
        }
        float[] c = corners();
        return Math.hypot(x - c[4], y - c[5]) <= handleRadius;
    }

    /** Whether the point is on the edit handle of an attached text sticker. */
    public boolean isOnEditHandle(float x, float y) {
        if (!(sprite instanceof TextSticker) || !isVisible) {
            return false;
        }
        float[] c = corners();
        return Math.hypot(x - c[0], y - c[1]) <= handleRadius;
    }

    /** top-left, top-right, bottom-right, bottom-left of the sticker in view coordinates */
    private float[] corners() {
        float w = sprite.getWidth(), h = sprite.getHeight();
        float[] c = {0, 0, w, 0, w, h, 0, h};
        sprite.getTransform().mapPoints(c);
        return c;
    }
}
