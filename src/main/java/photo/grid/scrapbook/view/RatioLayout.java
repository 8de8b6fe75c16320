/*
 * A FrameLayout that sizes itself to a fixed width-to-height ratio once updateScale has been given
 * two nonzero values. Without a ratio it measures like a normal FrameLayout and stores the
 * width-to-height ratio of the incoming specs, which getScale returns.
 */
package photo.grid.scrapbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RatioLayout extends FrameLayout {
	private int scaleX = 0, scaleY = 0;
	private float scale;

	public void updateScale(int scaleX, int scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		requestLayout();
	}

	public RatioLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RatioLayout(Context context) {
		this(context, null);
	}

	public RatioLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (scaleX != 0 && scaleY != 0) {
			int iw, ih;
			// A taller ratio keeps the full height and derives the width; for example, ratio 3:4
			// with height 800 gives width 600. Any other ratio keeps the width and derives the
			// height.
			if (scaleY > scaleX) {
				ih = View.MeasureSpec.getSize(heightMeasureSpec);
				iw = ih * scaleX / scaleY;
			} else {
				iw = View.MeasureSpec.getSize(widthMeasureSpec);
				ih = iw * scaleY / scaleX;
			}
			setMeasuredDimension(iw, ih);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// The scale is only refreshed on this path, so once a ratio is set getScale keeps
			// returning the last value measured without one.
			scale = (float) View.MeasureSpec.getSize(widthMeasureSpec)
					/ (float) View.MeasureSpec.getSize(heightMeasureSpec);
		}
	}

	public float getScale() {
		return scale;
	}

}
