/*
 * Stacks an image view holding the source bitmap under a CutoutView that draws the mask, sizes
 * both to the area the image really fills on screen, and turns the pair into a cut-out bitmap. A
 * delayed task after inflation measures the shown image and tells the CutoutView its offset.
 * setEditBitmap and setMaskBitmap feed in the inputs, then getResultBitmap or saveResultToNative
 * render the mask over the source through the image view's matrix. The layout owns the source
 * bitmap: replacing it or calling dispose recycles it.
 */
package photo.grid.cutoutlayout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import photo.grid.cutoutlayout.R;
import photo.grid.cutoutlayout.view.CutoutView;
import photo.grid.lib.bitmap.output.save.SaveDIR;
import photo.grid.lib.bitmap.output.save.SaveDoneListener;
import photo.grid.lib.bitmap.output.save.SaveToSD;
import photo.grid.lib.sysutillib.PreferencesUtil;

public class CutoutLayout extends FrameLayout {

	private ImageView imgEdit;
	private CutoutView cutoutView;
	private ProgressBar progressBar;
	private View bgOfProgressBar;
	private Bitmap srcBitmap;
	/**
	 * Displayed image size in pixels, set by setCutoutViewSize; both stay 0 until that delayed
	 * task has run.
	 */
	public int width;
	public int height;
	public static final String DIYCOUNT = "diycount";
	public static final String DIYPATH = "diypath";

	public CutoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout();
	}

	public CutoutLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CutoutLayout(Context context) {
		this(context, null);
	}

	private void initLayout() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.layout_cutout, this, true);
		this.imgEdit = (ImageView) this.findViewById(R.id.img_edit);

		cutoutView = (CutoutView) findViewById(R.id.cutout_view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		bgOfProgressBar = findViewById(R.id.bg_progressbar);
		// Posted with a 300 ms delay instead of run here, because inside the constructor the view
		// is not laid out yet and getWidth()/getHeight() return 0.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setCutoutViewSize();
				// A height equal to the layout's means the image fills it vertically and is
				// centred horizontally; e.g. a 1080x1600 layout showing an 800x1600 image gives an
				// x offset of (1080-800)/2 = 140 and a y offset of 0.
				if (getHeight() == height) {
					cutoutView.setBitmapWidthAndHeight(true, (getWidth() - width) / 2.0f,
							0.0f);
				} else {
					cutoutView.setBitmapWidthAndHeight(false, 0.0f,
							(getHeight() - height) / 2.0f);
				}
			}
		}, 300);

	}

	public void setEditBitmap(Bitmap bItmap) {
		// The previous source is recycled before the new one is taken, so the caller hands over
		// ownership of the bitmap it passes in.
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
			srcBitmap = null;
		}
		srcBitmap = bItmap;
		imgEdit.setImageBitmap(srcBitmap);
	}

	public void setMaskBitmap(Bitmap bitmap) {
		cutoutView.setMaskBitmap(bitmap);
	}

	/** 设置为抠图模式 还是 画线模式 */
	public void setDraw(boolean b) {
		cutoutView.setDraw(b);
	}

	/** 是否为画线模式 */
	public boolean isDraw() {
		return cutoutView.isDraw();
	}

	/** 获取最终抠好的图 */
	public Bitmap getResultBitmap() {
		Bitmap result = null;
		if (srcBitmap != null) {
			result = cutoutView.drawCutoutCanvas(srcBitmap, imgEdit.getImageMatrix(), imgEdit.getWidth(), imgEdit.getHeight());
		}else {
			// With no source a blank 20x20 bitmap is returned, so callers never receive null.
			result = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		}
		return result;
	}

	/** 获取最终抠好的图 保存到内部 */
	public void saveResultToNative() {
		Bitmap result = null;
		if (srcBitmap != null) {
			result = cutoutView.drawCutoutCanvas(srcBitmap, imgEdit.getImageMatrix(), imgEdit.getWidth(), imgEdit.getHeight());
		}else {
			result = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		}
		SaveToSD.saveImage(getContext(), result,
				SaveDIR.APPDIR, Bitmap.CompressFormat.PNG, new SaveDoneListener() {
					@Override
					public void onSaveDone(String filepathSaved, Uri imageUriSaved) {
						// Reads the stored save counter, adds one, and stores the saved file path
						// under that number. If the value is missing or fails to decode, the count
						// starts from 0, so the first save gets key "1"; a stored "2" becomes 3
						// and the path goes under key "3".
						int count = 0;
						try {
							count = Integer.decode(PreferencesUtil.get(getContext(), DIYCOUNT, DIYCOUNT));
						} catch (Exception e) {
						}
						count++;
						PreferencesUtil.save(getContext(), DIYCOUNT, DIYCOUNT, String.valueOf(count));

						PreferencesUtil.save(getContext(), DIYPATH, String.valueOf(count), filepathSaved);
					}

					@Override
					public void onSavingException(Exception ex) {
					}
				});
	}

	private void setCutoutViewSize() {
		width = getWidth();
		height = getHeight();
		if (imgEdit != null && imgEdit.getDrawable() != null) {

			int dw = imgEdit.getDrawable().getBounds().width();// 图片宽度
			int dh = imgEdit.getDrawable().getBounds().height();// 图片高度

			Matrix m = imgEdit.getImageMatrix();
			// Matrix.getValues fills the first nine entries; index 0 and 4 hold the x and y scale
			// factors.
			float[] values = new float[10];
			m.getValues(values);
			float sx = values[0]; // 横向缩放比例
			float sy = values[4]; // 竖向缩放比例
			// Drawable bounds times the scale give the size on screen; without a drawable the
			// whole layout size is kept.
			width = (int) (dw * sx);
			height = (int) (dh * sy);
		}
		// Both views get the same centred size so mask coordinates line up with the pixels of the
		// image.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		layoutParams.gravity = Gravity.CENTER;
		cutoutView.setLayoutParams(layoutParams);
		imgEdit.setLayoutParams(layoutParams);
	}

	public void setOnPointerMoveListener(CutoutView.OnPointerMoveListener listener) {
		if (cutoutView != null) {
			cutoutView.setOnPointerMoveListener(listener);
		}
	}

	/** 是否做了抠图动作 */
	public boolean isCutout() {
		// Reports true when there is no CutoutView to ask.
		boolean result = true;
		if (cutoutView != null) {
			result = cutoutView.isCutout();
		}
		return result;
	}

	/** 释放相关资源 */
	public void dispose() {
		// After this the source is null, so getResultBitmap falls back to the blank bitmap.
		if (cutoutView != null) {
			cutoutView.recycleMask();
		}
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
			srcBitmap = null;
		}
	}
}
