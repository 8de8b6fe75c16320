/*
 * Draws the highlight around the selected collage cell and places four pull-button views on its
 * edges. setBtnFather adds the buttons to a parent. setSelectedImageLayout or setLocationRect sets
 * the rectangles and creates the view's RelativeLayout params, which setPaddingLayout and the
 * change*Mobile methods then edit in place. setShowButton decides which buttons appear from the
 * puzzle's control lines. For a LinePathImageLayout, onDraw traces the polygon's edges, with a
 * rotated button bitmap on each shared edge; for any other layout it strokes the view's bounds.
 */
package photo.grid.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.collage.core.HorizontalControlLayout;
import photo.grid.lib.collage.core.ImageLayout;
import photo.grid.lib.collage.core.LayoutBase;
import photo.grid.lib.collage.core.LayoutLine;
import photo.grid.lib.collage.core.LinePathImageLayout;
import photo.grid.lib.collage.core.VerticalControlLayout;
import photo.grid.lib.collage.create.LayoutPuzzle;
import photo.grid.lib.sysutillib.ScreenInfoUtil;

public class SelectedLayout extends View implements LayoutBase {

	/**
	 * The cell's full rectangle in parent coordinates; the pull buttons are centred on its edges.
	 */
	private RectF locationRect;
	/**
	 * locationRect shrunk by paddingLayout; the view's own margins and size come from it, so
	 * drawing uses coordinates local to this rectangle.
	 */
	private RectF showRect;
	private float paddingLayout;
	private ImageLayout imageLayout;
	private int profileWidth;
	private Paint paint;
	/**
	 * Loaded on first line-path draw and loaded again if it has been recycled.
	 */
	private Bitmap pullBtnBmp;
	private LayoutPuzzle layoutPuzzle;

	private ViewGroup pullBtnFather;
	private PullButtonView topPullBtn;
	private PullButtonView bottomPullBtn;
	private PullButtonView leftPullBtn;
	private PullButtonView rightPullBtn;

	public SelectedLayout(Context context) {
		super(context);
		// Outline width in pixels, 4.5 dp; the line-path drawing also derives edge width, corner
		// dot radius and button size from it.
		this.profileWidth = ScreenInfoUtil.dip2px(context, 4.5f);
		this.paint = new Paint();
		paint.setColor(Color.parseColor("#4285F4"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(profileWidth);

		topPullBtn = new PullButtonView(context);
		topPullBtn.setImageResource(R.mipmap.img_pull_btn_h);
		topPullBtn.setVisibility(View.INVISIBLE);

		bottomPullBtn = new PullButtonView(context);
		bottomPullBtn.setImageResource(R.mipmap.img_pull_btn_h);
		bottomPullBtn.setVisibility(View.INVISIBLE);

		leftPullBtn = new PullButtonView(context);
		leftPullBtn.setImageResource(R.mipmap.img_pull_btn_v);
		leftPullBtn.setVisibility(View.INVISIBLE);

		rightPullBtn = new PullButtonView(context);
		rightPullBtn.setImageResource(R.mipmap.img_pull_btn_v);
		rightPullBtn.setVisibility(View.INVISIBLE);

	}

	/**
	 * The buttons are siblings of this view, not children, so they need a parent of their own; a
	 * second call would fail because Android rejects adding a view that already has a parent.
	 */
	public void setBtnFather(ViewGroup viewGroup) {
		this.pullBtnFather = viewGroup;
		pullBtnFather.addView(topPullBtn);
		pullBtnFather.addView(bottomPullBtn);
		pullBtnFather.addView(leftPullBtn);
		pullBtnFather.addView(rightPullBtn);
	}

	/**
	 * Shows a button on each side where the selected cell borders a movable control line, and
	 * hides the others; imageLayout must be set first.
	 */
	public void setShowButton(LayoutPuzzle layoutPuzzle) {
		boolean isShowTopPullBtn = false;
		boolean isShowBottomPullBtn = false;
		boolean isShowLeftPullBtn = false;
		boolean isShowRightPullBtn = false;

		List<HorizontalControlLayout> horControls = layoutPuzzle
				.getHorControls();
		for (HorizontalControlLayout horizontalControlLayout : horControls) {
			List<LayoutBase> topLayouts = horizontalControlLayout
					.getTopLayouts();
			// A cell listed above a horizontal control has that control along its bottom edge, so
			// the bottom button is shown; the other three checks follow the same rule.
			if (topLayouts.indexOf(imageLayout) != -1) {
				isShowBottomPullBtn = true;
			}
			List<LayoutBase> bottomLayouts = horizontalControlLayout
					.getBottomLayouts();
			if (bottomLayouts.indexOf(imageLayout) != -1) {
				isShowTopPullBtn = true;
			}

		}

		List<VerticalControlLayout> verControls = layoutPuzzle
				.getVerControls();
		for (VerticalControlLayout verticalControlLayout : verControls) {
			List<LayoutBase> leftLayouts = verticalControlLayout
					.getLeftLayouts();
			if (leftLayouts.indexOf(imageLayout) != -1) {
				isShowRightPullBtn = true;
			}

			List<LayoutBase> rightLayouts = verticalControlLayout
					.getRightLayouts();
			if (rightLayouts.indexOf(imageLayout) != -1) {
				isShowLeftPullBtn = true;
			}
		}

		topPullBtn.setVisibility(isShowTopPullBtn ? View.VISIBLE
				: View.INVISIBLE);
		bottomPullBtn.setVisibility(isShowBottomPullBtn ? View.VISIBLE
				: View.INVISIBLE);
		leftPullBtn.setVisibility(isShowLeftPullBtn ? View.VISIBLE
				: View.INVISIBLE);
		rightPullBtn.setVisibility(isShowRightPullBtn ? View.VISIBLE
				: View.INVISIBLE);
	}

	public void setSelectedImageLayout(ImageLayout imageLayout) {
		this.imageLayout = imageLayout;
		if (imageLayout instanceof LinePathImageLayout) {
			// Line-path cells cover the whole square collage area, from 0 to the configured layout
			// size converted to screen pixels, instead of their own rectangle.
			float finalSize = CollageConfig.getSingleton(null).layout2screen(
					CollageConfig.LayoutSize);
			this.locationRect = new RectF(0, 0, finalSize, finalSize);
		}
		// Unlike setLocationRect, no padding is applied here, so showRect equals locationRect
		// until setPaddingLayout runs.
		this.showRect = new RectF();
		this.showRect.left = this.locationRect.left;
		this.showRect.right = this.locationRect.right;
		this.showRect.top = this.locationRect.top;
		this.showRect.bottom = this.locationRect.bottom;
		createViewLocation();
		requestLayout();
	}

	public ImageLayout getSelectedImageLayout() {
		return imageLayout;
	}

	public void setLayoutPuzzle(LayoutPuzzle layoutPuzzle) {
		this.layoutPuzzle = layoutPuzzle;
	}

	/**
	 * Switches the view to a software layer. setLayerType exists from API 11.
	 */
	private void enableSoftwareRendering(View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	public void setLocationRect(RectF rect) {
		this.locationRect = new RectF(rect);
		if (imageLayout instanceof LinePathImageLayout) {
			float finalSize = CollageConfig.getSingleton(null).layout2screen(
					CollageConfig.LayoutSize);
			this.locationRect = new RectF(0, 0, finalSize, finalSize);
			// Moves this view to a software layer whenever a line-path cell is placed.
			enableSoftwareRendering(this);
		}
		this.showRect = new RectF();
		// Shrinks inward by the padding, as setPaddingLayout does. Location 100..300 with padding
		// 5 gives show 105..295.
		this.showRect.left = this.locationRect.left + this.paddingLayout;
		this.showRect.right = this.locationRect.right - this.paddingLayout;
		this.showRect.top = this.locationRect.top + this.paddingLayout;
		this.showRect.bottom = this.locationRect.bottom - this.paddingLayout;
		createViewLocation();
		// Buttons track locationRect, the unpadded edges, so they sit on the control lines and not
		// on the drawn outline.
		changePullBtns();
	}

	@Override
	public void getLocationRect(RectF rect) {
		rect.set(this.locationRect);
	}

	@Override
	public void addLeftLayout(LayoutBase layout) {
	}

	@Override
	public void addRightLayout(LayoutBase layout) {
	}

	@Override
	public void addTopLayout(LayoutBase layout) {
	}

	@Override
	public void addBottomLayout(LayoutBase layout) {
	}

	@Override
	public void changeTopMobile(float disY) {
		// Moves one edge of both rectangles by the same delta, so the padding stays constant.
		// Height gets +1 before truncation, so a 189.3 px height becomes 190.
		this.locationRect.top += disY;
		this.showRect.top += disY;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		layoutParams.topMargin = (int) (this.showRect.top);
		layoutParams.height = (int) (this.showRect.height() + 1.0f);
		changePullBtns();
	}

	@Override
	public void changeLeftMobile(float disX) {
		this.locationRect.left += disX;
		this.showRect.left += disX;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		layoutParams.leftMargin = (int) (this.showRect.left);
		layoutParams.width = (int) (this.showRect.width() + 1.0f);
		changePullBtns();
	}

	@Override
	public void changeRightMobile(float disX) {
		this.locationRect.right += disX;
		this.showRect.right += disX;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		layoutParams.width = (int) (this.showRect.width() + 1.0f);
		changePullBtns();
	}

	@Override
	public void changeBottomMobile(float disY) {
		this.locationRect.bottom += disY;
		this.showRect.bottom += disY;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		layoutParams.height = (int) (this.showRect.height() + 1.0f);
		changePullBtns();
	}

	@Override
	public boolean contains(float x, float y) {
		return false;
	}

	@Override
	public float centreDistance(LayoutBase layout) {
		return 0;
	}

	@Override
	public void setName(String name) {
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (imageLayout instanceof LinePathImageLayout) {
			// Only the horizontal button image is used, for every edge; the rotation below orients
			// it along the edge.
			if (pullBtnBmp == null || pullBtnBmp.isRecycled()) {
				pullBtnBmp = BitmapUtil.getImageFromResourceFile(
						getResources(), R.mipmap.img_pull_btn_h);
			}
			paint.setStyle(Paint.Style.FILL);
			LinePathImageLayout linePathImageLayout = (LinePathImageLayout) imageLayout;
			List<PointF> vertexPointList = linePathImageLayout
					.getOriVertexPointList();
			List<LayoutLine> lines = linePathImageLayout.getLineList();
			// Edge i runs from vertex i-1 to vertex i, and edge 0 closes the polygon from the last
			// vertex; lines must therefore hold at least as many entries as there are vertices.
			for (int i = 0; i < vertexPointList.size(); i++) {
				LayoutLine layoutLine = lines.get(i);
				PointF pointEnd = vertexPointList.get(i);
				PointF pointStart = null;
				if (i == 0) {
					pointStart = vertexPointList
							.get(vertexPointList.size() - 1);
				} else {
					pointStart = vertexPointList.get(i - 1);
				}
				if (layoutLine.isPublic()) {
					// Integer division: with profileWidth 9, shared edges are 4 px wide and the
					// corner dots have radius 2.
					paint.setStrokeWidth(profileWidth / 2);
					canvas.drawLine(pointStart.x, pointStart.y, pointEnd.x,
							pointEnd.y, paint);
					PointF pointF = new PointF(pointStart.x
							+ (pointEnd.x - pointStart.x) / 2.0f, pointStart.y
							+ (pointEnd.y - pointStart.y) / 2.0f);

					canvas.drawCircle(pointStart.x, pointStart.y,
							profileWidth / 4, paint);
					canvas.drawCircle(pointEnd.x, pointEnd.y, profileWidth / 4,
							paint);

					Matrix matrix = new Matrix();
					float width = pullBtnBmp.getWidth();
					// Scales the bitmap's width to four outline widths: a 72 px wide bitmap with
					// profileWidth 9 gives scale 0.5, an 18 px offset from the midpoint on both
					// axes, and a 36 px button centred on the edge.
					float bnpScale = (profileWidth * 4) / width;
					float x = (pointF.x - width * bnpScale / 2.0f);
					float y = (pointF.y - width * bnpScale / 2.0f);
					matrix.postScale(bnpScale, bnpScale);
					matrix.postTranslate(x, y);
					float angle = layoutLine.angle;
					// When K is below 1, the angle is mirrored before rotating about the midpoint;
					// for example, 30 becomes 330.
					if (layoutLine.K < 1) {
						angle = 360 - angle;
					}
					matrix.postRotate(angle, pointF.x, pointF.y);
					canvas.drawBitmap(pullBtnBmp, matrix, null);
				} else {
					paint.setStrokeWidth(profileWidth);
					canvas.drawLine(pointStart.x, pointStart.y, pointEnd.x,
							pointEnd.y, paint);
				}
			}

		} else if (locationRect != null) {
			// Drawn in view coordinates because the view itself sits at showRect. Half of the
			// stroke falls outside the bounds and is clipped. The line-path branch above leaves
			// the paint filled and thinner, so the outline's stroke is set again.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(profileWidth);
			RectF rectF = new RectF(0, 0, showRect.width(), showRect.height());
			canvas.drawRect(rectF, paint);
		}
	}

	/**
	 * Shrinks inward, as setLocationRect does. Location 100..300 with padding 5 gives 105..295.
	 * locationRect, showRect and the layout params must already exist.
	 */
	public void setPaddingLayout(float padding) {
		this.paddingLayout = padding;
		this.showRect.left = this.locationRect.left + this.paddingLayout;
		this.showRect.right = this.locationRect.right - this.paddingLayout;
		this.showRect.top = this.locationRect.top + this.paddingLayout;
		this.showRect.bottom = this.locationRect.bottom - this.paddingLayout;
		changeViewLocation();
	}

	/**
	 * Rounds to the nearest pixel, unlike the change*Mobile methods, which truncate; it edits the
	 * existing params, so createViewLocation must have run earlier.
	 */
	private void changeViewLocation() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		layoutParams.leftMargin = (int) (this.showRect.left + 0.5f);
		layoutParams.topMargin = (int) (this.showRect.top + 0.5f);
		layoutParams.width = (int) (this.showRect.width() + 0.5f);
		layoutParams.height = (int) (this.showRect.height() + 0.5f);
	}

	private void createViewLocation() {
		// Builds fresh params: a showRect spanning 105.4 to 295.7 gives leftMargin 105 and width
		// 190, since 190.3 + 0.5 is truncated.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				(int) this.showRect.width(), (int) this.showRect.height());
		layoutParams.leftMargin = (int) (this.showRect.left + 0.5f);
		layoutParams.topMargin = (int) (this.showRect.top + 0.5f);
		layoutParams.width = (int) (this.showRect.width() + 0.5f);
		layoutParams.height = (int) (this.showRect.height() + 0.5f);
		setLayoutParams(layoutParams);
	}

	/**
	 * Centres the top and bottom buttons on the horizontal midpoint of their edge and the side
	 * buttons on the vertical midpoint, whether or not they are visible.
	 */
	private void changePullBtns() {
		if (topPullBtn != null) {
			float x = locationRect.left + locationRect.width() / 2.0f;
			float y = locationRect.top;
			topPullBtn.setCentreLocation(x, y);
		}
		if (bottomPullBtn != null) {
			float x = locationRect.left + locationRect.width() / 2.0f;
			float y = locationRect.bottom;
			bottomPullBtn.setCentreLocation(x, y);
		}
		if (leftPullBtn != null) {
			float x = locationRect.left;
			float y = locationRect.top + locationRect.height() / 2.0f;
			leftPullBtn.setCentreLocation(x, y);
		}
		if (rightPullBtn != null) {
			float x = locationRect.right;
			float y = locationRect.top + locationRect.height() / 2.0f;
			rightPullBtn.setCentreLocation(x, y);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Hiding this view also hides every button, but showing it leaves them hidden;
		// setShowButton must be called to show them again.
		if (visibility != View.VISIBLE) {
			topPullBtn.setVisibility(View.INVISIBLE);
			bottomPullBtn.setVisibility(View.INVISIBLE);
			leftPullBtn.setVisibility(View.INVISIBLE);
			rightPullBtn.setVisibility(View.INVISIBLE);
		}
	}
}
