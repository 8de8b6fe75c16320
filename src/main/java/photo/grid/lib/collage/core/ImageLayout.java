package photo.grid.lib.collage.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import photo.grid.lib.collage.CollageConfig;
import photo.grid.lib.collage.ImageExtras;
import photo.grid.lib.collage.LayoutDrawInterface;
import photo.grid.lib.collage.MaskDrawExecutor;
import photo.grid.lib.collage.SwitchLedsLayout;
import photo.grid.lib.collage.create.LayoutPuzzle;
import photo.grid.lib.filter.gpu.GPUFilterType;

import minebex.maker.photoeditor.activity.SysConfig;

/**
 * One photo cell. The view sits at the location rect inset by the padding (the show rect), placed
 * by RelativeLayout margins; the photo fills it and can be panned and zoomed.
 */
public class ImageLayout extends ImageViewTouchBase implements LayoutBase {
    protected RectF locationRect = new RectF();
    protected float paddingLayout;
    private float layoutRound;
    private String name;
    private LayoutPuzzle layoutPuzzle;
    private ImageExtras imageExtras;
    private LayoutDrawInterface layoutDraw;
    private Bitmap mBitmap;
    private boolean avoid;
    private boolean maskColor;
    private Uri oriImageUri;
    private GPUFilterType gpuFilterType = GPUFilterType.NOFILTER;

    public ImageLayout(Context context) {
        this(context, null);
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisplayType(DisplayType.FIT_TO_SCREEN);
    }

    @Override
    public void setLocationRect(RectF rect) {
        locationRect.set(rect);
        updateLocation();
    }

    /**
     * Installs fresh RelativeLayout params for the show rect.
     */
    protected void updateLocation() {
        RectF show = new RectF();
        getShowLocationRect(show);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                Math.round(show.width()), Math.round(show.height()));
        lp.leftMargin = Math.round(show.left);
        lp.topMargin = Math.round(show.top);
        setLayoutParams(lp);
        invalidate();
    }

    @Override
    public void getLocationRect(RectF dest) {
        dest.set(locationRect);
    }

    /**
     * The location rect inset by the padding, in parent coordinates.
     */
    public void getShowLocationRect(RectF dest) {
        dest.set(locationRect.left + paddingLayout, locationRect.top + paddingLayout,
                locationRect.right - paddingLayout, locationRect.bottom - paddingLayout);
    }

    @Override
    public void changeTopMobile(float dis) {
        locationRect.top += dis;
        updateLocation();
    }

    @Override
    public void changeLeftMobile(float dis) {
        locationRect.left += dis;
        updateLocation();
    }

    @Override
    public void changeRightMobile(float dis) {
        locationRect.right += dis;
        updateLocation();
    }

    @Override
    public void changeBottomMobile(float dis) {
        locationRect.bottom += dis;
        updateLocation();
    }

    @Override
    public float centreDistance(LayoutBase layout) {
        RectF r = new RectF();
        layout.getLocationRect(r);
        return (float) Math.hypot(r.centerX() - locationRect.centerX(), r.centerY() - locationRect.centerY());
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * (x, y) in parent coordinates. A mask cell only counts its opaque mask pixels once drawn.
     */
    @Override
    public boolean contains(float x, float y) {
        if (!locationRect.contains(x, y)) {
            return false;
        }
        if (layoutDraw instanceof MaskDrawExecutor) {
            RectF show = new RectF();
            getShowLocationRect(show);
            return ((MaskDrawExecutor) layoutDraw).isContainImage(x - show.left, y - show.top);
        }
        return true;
    }

    @Override
    public void addLeftLayout(LayoutBase layout) {
    }

    @Override
    public void addTopLayout(LayoutBase layout) {
    }

    @Override
    public void addRightLayout(LayoutBase layout) {
    }

    @Override
    public void addBottomLayout(LayoutBase layout) {
    }

    public void setPaddingLayout(float padding) {
        this.paddingLayout = padding;
        updateLocation();
    }

    /**
     * Corner radius as a part (0..0.5) of the shorter side.
     */
    public void setLayoutRound(float round) {
        this.layoutRound = round;
        invalidate();
    }

    public void setLayoutDraw(LayoutDrawInterface layoutDraw) {
        this.layoutDraw = layoutDraw;
    }

    public LayoutDrawInterface getLayoutDraw() {
        return layoutDraw;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, null, ZOOM_INVALID, ZOOM_INVALID);
    }

    /**
     * A null bitmap clears the cell. The matrix is applied at the next layout.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap, matrix, minZoom, maxZoom);
        invalidate();
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    /**
     * imagezoom passes the view's bounds in parent coordinates; the photo fills and pans within
     * the photo area in the view's own.
     */
    @Override
    protected void onViewPortChanged(float left, float top, float right, float bottom) {
        RectF area = getPhotoArea(right - left, bottom - top);
        super.onViewPortChanged(area.left, area.top, area.right, area.bottom);
    }

    /**
     * The part of a view of width x height that the photo fills, in view coordinates.
     */
    protected RectF getPhotoArea(float width, float height) {
        return new RectF(0, 0, width, height);
    }

    /**
     * The photo fills the cell (centre crop), so zoom 1 leaves no gap.
     */
    @Override
    protected void getProperBaseMatrix(Drawable drawable, Matrix matrix, RectF rect) {
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        matrix.reset();
        if (w <= 0 || h <= 0) {
            return;
        }
        float scale = Math.max(rect.width() / w, rect.height() / h);
        matrix.postScale(scale, scale);
        matrix.postTranslate(rect.left + (rect.width() - w * scale) / 2f,
                rect.top + (rect.height() - h * scale) / 2f);
    }

    @Override
    protected float computeMinZoom() {
        return 1f;
    }

    @Override
    protected float computeMaxZoom() {
        return 4f;
    }

    /**
     * Zooms the photo by factor about (cx, cy) in view coordinates, within the min and max scale.
     */
    public void zoomImage(float factor, float cx, float cy) {
        if (getDrawable() == null) {
            return;
        }
        float scale = Math.max(getMinScale(), Math.min(getMaxScale(), getScale() * factor));
        zoomTo(scale, cx, cy);
    }

    /**
     * The clip of this cell in view coordinates, or null for the whole view.
     */
    protected Path getShapePath() {
        if (layoutRound <= 0) {
            return null;
        }
        float r = layoutRound * Math.min(getWidth(), getHeight());
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layoutDraw != null) {
            layoutDraw.drawInView(canvas);
            return;
        }
        Path path = getShapePath();
        canvas.save();
        if (path != null) {
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
        if (avoid) {
            canvas.drawColor(Color.parseColor("#99000000"));
        }
        if (maskColor) {
            canvas.drawColor(getMaskColor());
        }
        canvas.restore();
    }

    /**
     * Draws the cell into an output canvas of width x height, scaled from the parent size.
     */
    public void drawInBitmap(Canvas canvas, int width, int height, int fatherWidth, int fatherHeight) {
        if (layoutDraw != null) {
            layoutDraw.drawInBitmap(canvas, width, height, fatherWidth, fatherHeight);
            return;
        }
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        RectF show = new RectF();
        getShowLocationRect(show);
        canvas.save();
        canvas.scale((float) width / fatherWidth, (float) height / fatherHeight);
        canvas.translate(show.left, show.top);
        Path path = getShapePath();
        if (path != null) {
            canvas.clipPath(path);
        } else {
            canvas.clipRect(0, 0, show.width(), show.height());
        }
        canvas.drawBitmap(mBitmap, getImageViewMatrix(), new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        canvas.restore();
    }

    /**
     * A floating copy of this cell for a photo swap: same place, size and photo.
     */
    public SwitchLedsLayout clonetoSwitchLeds() {
        SwitchLedsLayout switchLeds = new SwitchLedsLayout(getContext());
        RectF show = new RectF();
        getShowLocationRect(show);
        switchLeds.setLocationRect(show);
        switchLeds.setImageBitmap(mBitmap, getDisplayMatrix(), ZOOM_INVALID, ZOOM_INVALID);
        switchLeds.setAlpha(0.8f);
        switchLeds.setImageLayout(this);
        return switchLeds;
    }

    /**
     * Edge in pixels the photo of this cell is cropped to: the image quality scaled by the cell's
     * part of the collage, at least the cell's own size.
     */
    public int getImageSize() {
        CollageConfig config = CollageConfig.getSingleton(null);
        float side = Math.max(locationRect.width(), locationRect.height());
        float part = config != null && config.getScreenWidth() > 0 ? Math.min(1f, side / config.getScreenWidth()) : 1f;
        return (int) Math.max(side, SysConfig.getImageQuality() * part);
    }

    public boolean isAvoid() {
        return avoid;
    }

    public void setAvoid(boolean avoid) {
        if (this.avoid != avoid) {
            this.avoid = avoid;
            invalidate();
        }
    }

    public boolean isMaskColor() {
        return maskColor;
    }

    /**
     * Tints the cell while it is pressed.
     */
    public void setMaskColor(boolean maskColor) {
        if (this.maskColor != maskColor) {
            this.maskColor = maskColor;
            invalidate();
        }
    }

    public int getMaskColor() {
        return Color.parseColor("#33FFFFFF");
    }

    public void setLayoutPuzzle(LayoutPuzzle layoutPuzzle) {
        this.layoutPuzzle = layoutPuzzle;
    }

    public void setImageExtras(ImageExtras imageExtras) {
        this.imageExtras = imageExtras;
    }

    public ImageExtras getImageExtras() {
        return imageExtras;
    }

    public Uri getOriImageUri() {
        return oriImageUri;
    }

    public void setOriImageUri(Uri oriImageUri) {
        this.oriImageUri = oriImageUri;
    }

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }
}
