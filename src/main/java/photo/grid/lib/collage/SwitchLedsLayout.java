/*
 * An image cell that moves instead of resizing when an edge is dragged: each change*Mobile call
 * shifts a margin and reapplies the params, and the view consumes every touch event.
 */
package photo.grid.lib.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import photo.grid.lib.collage.core.ImageLayout;

public class SwitchLedsLayout extends ImageLayout {
	/**
	 * Another cell held for callers; nothing in this class reads it.
	 */
	private ImageLayout imageLayout;

	public SwitchLedsLayout(Context context) {
		super(context, null);
	}

	public SwitchLedsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void changeTopMobile(float disY) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		// The absolute value means the edge chosen, not the sign, sets the direction:
		// changeTopMobile(12) and changeTopMobile(-12) both reduce topMargin by 12, moving the
		// view up.
		layoutParams.topMargin -= (int) Math.abs(disY);
		setLayoutParams(layoutParams);
	}

	@Override
	public void changeLeftMobile(float disX) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		// The fraction is dropped after abs, so a drag of 3.7 moves the view 3 px, and the
		// remainder is not carried over.
		layoutParams.leftMargin -= (int) Math.abs(disX);
		setLayoutParams(layoutParams);
	}

	@Override
	public void changeRightMobile(float disX) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		// The right and bottom edges shift the view right or down, mirroring the left and top
		// edges.
		layoutParams.leftMargin += (int) Math.abs(disX);
		setLayoutParams(layoutParams);
	}

	@Override
	public void changeBottomMobile(float disY) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		layoutParams.topMargin += (int) Math.abs(disY);
		setLayoutParams(layoutParams);
	}

	public ImageLayout getImageLayout() {
		return imageLayout;
	}

	public void setImageLayout(ImageLayout imageLayout) {
		this.imageLayout = imageLayout;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true for every event, so touches on this view never reach the views behind it.
		return true;
	}
}
