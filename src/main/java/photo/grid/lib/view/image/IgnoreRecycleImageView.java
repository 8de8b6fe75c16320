/*
 * Guards ImageView drawing against recycled bitmaps, because drawing a recycled bitmap on a Canvas
 * throws.
 */
package photo.grid.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws nothing instead of failing when its bitmap was recycled elsewhere.
 */
public class IgnoreRecycleImageView extends ImageView {

    public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            // Only a BitmapDrawable is checked; for other drawables, or a bitmap that is still
            // live, the normal ImageView drawing runs.
            if (b != null && b.isRecycled()) {
                return;
            }
        }
        super.onDraw(canvas);
    }
}
