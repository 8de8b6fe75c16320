/*
 * Stacks the collage editor's layers as children of one frame: a background image, a shadow view,
 * the CollageView holding the puzzle cells, draggable caption bands, and a sticker canvas on top.
 * setPuzzle sizes the frame and sets the padding on first use, and fitCollage then keeps the
 * collage and shadow views sized to the background box minus the padding, scaling them out past it
 * when the outer margin is switched off. contentW and contentH hold the collage's current size so
 * each later fit scales relative to it. Photos load one cell after another under a load id that
 * any newer load, or onDestroy, makes stale. getResultBitmap redraws the same layers into one
 * bitmap.
 */
package minebex.maker.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import photo.grid.lib.bitmap.AsyncBitmapCropExecute;
import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.bitmap.OnBitmapCropListener;
import photo.grid.lib.collage.CircularDrawExecutor;
import photo.grid.lib.collage.CollageConfig;
import photo.grid.lib.collage.CollageView;
import photo.grid.lib.collage.ImageExtras;
import photo.grid.lib.collage.PuzzleExtras;
import photo.grid.lib.collage.SelectedLayout;
import photo.grid.lib.collage.core.ImageLayout;
import photo.grid.lib.collage.create.LayoutPuzzle;
import photo.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.grid.lib.sticker.core.Sticker;
import photo.grid.lib.sticker.view.StickerCanvasView;
import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.activity.SysConfig;
import minebex.maker.photoeditor.resource.BgImageRes;
import minebex.maker.photoeditor.resource.BlurImageRes;
import minebex.maker.photoeditor.widget.ChangeScale;
import minebex.maker.photoeditor.widget.ChangeScale11;
import minebex.maker.photoeditor.widget.ChangeScale34;
import minebex.maker.photoeditor.widget.ChangeScale43;
import minebex.maker.photoeditor.widget.ChangeScale45;
import minebex.maker.photoeditor.widget.ChangeScale54;
import minebex.maker.photoeditor.widget.DoChangeScale;

/**
 * The collage editor: a background, the cell shadows, the collage, the snap captions and the
 * sticker canvas, in that order from the bottom. The collage lies inside the background inset by
 * the padding; without the outer margin it is scaled up until its outer cells touch the edges.
 */
public class CollageOperationView extends FrameLayout {

    /**
     * Told when setImages begins and when its last cell has been filled.
     */
    public interface CollageLoadingListener {
        void startLoading();

        void endLoading();
    }

    /**
     * The last ratio picked: 1..5 for 1:1, 4:5, 5:4, 3:4, 4:3; 0 while none.
     */
    public int selectScaleBtnNum;
    /**
     * When false, fitCollage scales the collage and shadow up so the outer padding is covered and
     * the outer cells reach the background edges.
     */
    public boolean isUseCollagePadding = true;

    private RelativeLayout bgLayout;
    private ImageView bgImageView;
    private ShadowBackgroundView shadowView;
    private CollageView collageView;
    private StickerCanvasView surfaceView;
    private DragSnapView selectSnap;

    private LayoutPuzzle puzzle;
    private BgImageRes curBackgroundRes;
    private boolean isShadow;
    /**
     * Read only on the first setPuzzle: true gives a 3 dp padding, false gives none.
     */
    private boolean isCreatePadding = true;
    /**
     * When false, photos are decoded smaller; see loadImage.
     */
    private boolean isHighLayoutSize = true;
    /**
     * Once set, by the first setPuzzle or by setAllpadding, later puzzles keep the current padding
     * instead of resetting it.
     */
    private boolean paddingSet;
    private float padding;
    /**
     * Size of the background box in pixels; 0 until the first setPuzzle, then the screen width,
     * and changed by changeScale.
     */
    private int boxW, boxH;
    /**
     * The collage's size as last scaled by fitCollage; the next fit scales by the new size over
     * this one.
     */
    private float contentW, contentH;
    /**
     * Bumped by each setImages and by onDestroy; a crop callback carrying an older id is
     * discarded.
     */
    private int loadId;

    private EditTextStickerInterface textStickerInterface;
    private CollageLoadingListener loadingListener;
    private CollageImageLoadingListener imageLoadingListener;
    private DragSnapView.SnapListener snapListener;

    public CollageOperationView(Context context) {
        this(context, null);
    }

    public CollageOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added bottom to top, so later ones draw over earlier ones.
        bgLayout = new RelativeLayout(context);
        addView(bgLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bgImageView = new ImageView(context);
        bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bgLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bgLayout.addView(bgImageView, bgLp);
        shadowView = new ShadowBackgroundView(context);
        shadowView.setVisibility(INVISIBLE);
        addView(shadowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        collageView = new CollageView(context);
        addView(collageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView = new StickerCanvasView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.setStickerCallBack(new StickerCanvasView.StickerCallBack() {
            @Override
            public void onStickerSelected(Sticker sticker) {
            }

            @Override
            public void onDoubleClick(Sticker sticker) {
            }

            @Override
            public void onEditText(TextSticker sticker) {
                // Only text editing is passed on; selection and double taps on stickers do nothing
                // here.
                if (textStickerInterface != null) textStickerInterface.editTextSticker(sticker.getTextDrawer());
            }
        });
    }

    public void setTextStickerInterface(EditTextStickerInterface textStickerInterface) {
        this.textStickerInterface = textStickerInterface;
    }

    public void setSelectedEditListener(CollageView.SelectedEditListener listener) {
        collageView.setSelectedEditListener(listener);
    }

    public void setCollageLoadingListener(CollageLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setCollageImageLoadingListener(CollageImageLoadingListener imageLoadingListener) {
        this.imageLoadingListener = imageLoadingListener;
    }

    public void setSnapListener(DragSnapView.SnapListener snapListener) {
        this.snapListener = snapListener;
    }

    public void setIsCreatePadding(boolean isCreatePadding) {
        this.isCreatePadding = isCreatePadding;
    }

    public void setIsHighLayoutSize(boolean isHighLayoutSize) {
        this.isHighLayoutSize = isHighLayoutSize;
    }

    public void useSelectLayoutCan() {
        collageView.setCanSelect(true);
    }

    // ---------------------------------------------------------------- content

    /**
     * Shows the puzzle in the current ratio; the background stays.
     */
    public void setPuzzle(LayoutPuzzle puzzle) {
        this.puzzle = puzzle;
        // On the first puzzle, the frame and background become a square as wide as the screen. The
        // cast needs the view to already have FrameLayout layout parameters, that is, to sit in a
        // FrameLayout.
        if (boxW == 0) {
            boxW = boxH = (int) CollageConfig.getSingleton(null).getScreenWidth();
            LayoutParams lp = (LayoutParams) getLayoutParams();
            lp.width = boxW;
            lp.height = boxH;
            lp.gravity = Gravity.CENTER;
            setLayoutParams(lp);
            bgImageView.getLayoutParams().width = boxW;
            bgImageView.getLayoutParams().height = boxH;
        }
        if (!paddingSet) {
            paddingSet = true;
            padding = isCreatePadding ? ScreenInfoUtil.dip2px(getContext(), 3) : 0;
            collageView.setPaddingLayout(padding);
        }
        collageView.setLayoutPuzzle(puzzle);
        // Reset to the puzzle's layout size in screen units, the size the new puzzle has before
        // fitCollage scales it into the box.
        contentW = contentH = CollageConfig.getSingleton(null).layout2screen(CollageConfig.LayoutSize);
        fitCollage();
        shadowView.setPuzzle(puzzle);
    }

    public LayoutPuzzle getPuzzle() {
        return puzzle;
    }

    /**
     * Crops each photo to its cell, one after another. The rect's image number picks the photo;
     * a cell whose photo was not picked stays empty.
     */
    public void setImages(final List<Uri> uris) {
        // setPuzzle must come first; without a puzzle, or with a null list, nothing loads and no
        // listener is told.
        if (puzzle == null || uris == null) return;
        // Taking a new id here makes any load still running from an earlier call stop at its next
        // step.
        final int id = ++loadId;
        if (loadingListener != null) loadingListener.startLoading();
        if (imageLoadingListener != null) imageLoadingListener.startCollageImageLoad();
        PuzzleExtras extras = puzzle.getPuzzleExtras();
        if (extras != null && extras.isBlurBackground()) {
            int n = extras.getBlurImageNumber();
            // The blur image number is 1-based; a number outside 1..uris.size() falls back to the
            // first photo.
            setBlurBackground(uris.get(n >= 1 && n <= uris.size() ? n - 1 : 0));
        }
        loadImage(id, uris, 0);
    }

    private void loadImage(final int id, final List<Uri> uris, final int index) {
        // A stale load stops here without telling the listeners, since the newer load will report
        // its own end.
        if (id != loadId) return;
        List<ImageLayout> layouts = puzzle.getImageLayouts();
        // Running past the last cell is the only place that ends a load and tells both listeners.
        if (index >= layouts.size()) {
            if (loadingListener != null) loadingListener.endLoading();
            if (imageLoadingListener != null) imageLoadingListener.stopCollageImageLoad();
            return;
        }
        final ImageLayout layout = layouts.get(index);
        final ImageExtras extras = layout.getImageExtras();
        // The cell's image order is 1-based and picks a photo from the list; a cell with no order,
        // or order 0, takes the photo at its own index. With order 3 and only two photos, the cell
        // is skipped and left empty.
        int order = extras != null && extras.getImageOrder() > 0 ? extras.getImageOrder() - 1 : index;
        if (order >= uris.size()) {
            loadImage(id, uris, index + 1);
            return;
        }
        final Uri uri = uris.get(order);
        RectF rect = new RectF();
        layout.getLocationRect(rect);
        int size = layout.getImageSize();
        // At low layout size the decode target is half the layout's image size, but never below
        // the cell's longer side: image size 1200 and a 400x300 cell give max(600, 400) = 600.
        if (!isHighLayoutSize) size = Math.max(size / 2, (int) Math.max(rect.width(), rect.height()));
        AsyncBitmapCropExecute.asyncBitmapCrop(getContext(), uri, size, new OnBitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bmp) {
                // A result for a load that has since been replaced is recycled at once, since no
                // cell will take it.
                if (id != loadId) {
                    if (bmp != null) bmp.recycle();
                    return;
                }
                if (bmp != null && extras != null && extras.isFlipHorizontal()) bmp = BitmapUtil.FlipHorizontal(bmp, true);
                if (bmp != null && extras != null && extras.isFlipVertical()) bmp = BitmapUtil.FlipVertical(bmp, true);
                layout.setOriImageUri(uri);
                setLayoutBitmap(layout, bmp, null);
                // The next crop starts only after this one finishes, so the photos load one at a
                // time in cell order.
                loadImage(id, uris, index + 1);
            }
        });
    }

    private void setLayoutBitmap(ImageLayout layout, Bitmap bmp, Matrix matrix) {
        // The old bitmap is taken before the cell is cleared, so it can be recycled once the new
        // one is in place.
        Bitmap old = layout.getmBitmap();
        layout.setImageBitmap(null);
        if (matrix != null) {
            // Used by the flips, so the photo keeps its current pan and zoom instead of being
            // refitted.
            layout.setImageBitmap(bmp, matrix, 1.0f, 4.0f);
        } else {
            layout.setImageBitmap(bmp);
        }
        // Recycling is skipped when the new bitmap is the same object, which would otherwise
        // destroy what was just set.
        if (old != null && old != bmp && !old.isRecycled()) old.recycle();
    }

    // ---------------------------------------------------------------- background

    public void initBackground(BgImageRes res) {
        setBackground(res);
    }

    public void setBackground(BgImageRes res) {
        if (res == null) return;
        curBackgroundRes = res;
        // The previous background bitmap is recycled before the new one is shown.
        BitmapUtil.RecycleImageView(bgImageView);
        bgImageView.setImageBitmap(res.getLocalImageBitmap());
    }

    public BgImageRes getcurBackgroundRes() {
        return curBackgroundRes;
    }

    public BgImageRes getBackgroundRes() {
        return curBackgroundRes;
    }

    public void setBlurBackground(Uri uri) {
        // The blurred background is built from the photo's Uri and then shown like any other
        // background.
        BlurImageRes res = new BlurImageRes();
        res.setContext(getContext());
        res.setUriPath(uri);
        setBackground(res);
    }

    // ---------------------------------------------------------------- look

    public void setShadow(boolean shadow) {
        isShadow = shadow;
        // The shadow view stays in the layout when hidden; only visibility changes, and
        // getResultBitmap checks isShadow.
        shadowView.setVisibility(shadow ? VISIBLE : INVISIBLE);
    }

    public boolean isShadow() {
        return isShadow;
    }

    public void setAllpadding(float padding) {
        this.padding = padding;
        // Marking the padding as set keeps the next setPuzzle from replacing it with the default.
        paddingSet = true;
        collageView.setPaddingLayout(padding);
        fitCollage();
    }

    public float getPaddingLayout() {
        return padding;
    }

    public void setLayoutRound(float round) {
        collageView.setLayoutRound(round);
        collageView.invalidate();
    }

    public float getLayoutRound() {
        return collageView.getLayoutRound();
    }

    public void useCollagePadding() {
        isUseCollagePadding = true;
        fitCollage();
    }

    public void nonuseCollagePadding() {
        isUseCollagePadding = false;
        fitCollage();
    }

    /**
     * Scales the cells to fill the background inset by the padding, then scales the collage view
     * past the background edges by that inset when the outer margin is off.
     */
    private void fitCollage() {
        if (puzzle == null) return;
        // Example: a 1080 px box with 9 px padding gives a 1062 px collage; from a content size of
        // 1080 the cells scale by 1062/1080.
        float w = boxW - 2 * padding, h = boxH - 2 * padding;
        collageView.scalingToX(w / contentW);
        collageView.scalingToY(h / contentH);
        // Stored so the next call scales from this size rather than from the original layout size.
        contentW = w;
        contentH = h;
        // With the margin off, the scale is (w + 2p)/(w - 2p): for w 1062 and p 9, 1080/1044,
        // about 1.034, so the views grow past the inset and the outer cells reach the background
        // edges.
        float sx = isUseCollagePadding ? 1f : (w + 2 * padding) / (w - 2 * padding);
        float sy = isUseCollagePadding ? 1f : (h + 2 * padding) / (h - 2 * padding);
        // The shadow view gets the same size and scale as the collage so the shadows line up under
        // the cells.
        for (View v : new View[]{collageView, shadowView}) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = (int) w;
            lp.height = (int) h;
            v.setLayoutParams(lp);
            v.setScaleX(sx);
            v.setScaleY(sy);
        }
        shadowView.invalidate();
    }

    public void changeScale11() {
        changeScale(new ChangeScale11(), 1);
    }

    public void changeScale45() {
        changeScale(new ChangeScale45(), 2);
    }

    public void changeScale54() {
        changeScale(new ChangeScale54(), 3);
    }

    public void changeScale34() {
        changeScale(new ChangeScale34(), 4);
    }

    public void changeScale43() {
        changeScale(new ChangeScale43(), 5);
    }

    private void changeScale(ChangeScale scale, int num) {
        // Measured before the change: the collage's current size plus the padding on both sides,
        // the old box size.
        float oldW = collageView.getWidth() + padding * 2, oldH = collageView.getHeight() + padding * 2;
        int maxWidth = (int) CollageConfig.getSingleton(null).getScreenWidth();
        new DoChangeScale(scale).operate(bgImageView, maxWidth, collageView, this);
        // DoChangeScale leaves the new box size in the background's layout parameters, and it is
        // read back from there.
        boxW = bgImageView.getLayoutParams().width;
        boxH = bgImageView.getLayoutParams().height;
        // The content size is carried into the new box in proportion, so fitCollage's ratio
        // reflects the change of box and not a refit from scratch.
        contentW = contentW * boxW / oldW;
        contentH = contentH * boxH / oldH;
        fitCollage();
        selectScaleBtnNum = num;
    }

    // ---------------------------------------------------------------- selection

    public SelectedLayout getSelectedLayout() {
        return collageView.getSelectedLayout();
    }

    /**
     * Deselects without telling the selection listener.
     */
    public void cancelSelectLayout() {
        collageView.cancelSelect();
    }

    public void setSelectedLayoutImage(Bitmap bmp, Uri uri) {
        ImageLayout layout = collageView.getSelectedImageLayout();
        if (layout == null) return;
        layout.setOriImageUri(uri);
        setLayoutBitmap(layout, bmp, null);
    }

    public void flipVertical() {
        ImageLayout layout = collageView.getSelectedImageLayout();
        if (layout == null || layout.getmBitmap() == null) return;
        // The flipped bitmap replaces the old one, which setLayoutBitmap recycles; the display
        // matrix is kept.
        setLayoutBitmap(layout, BitmapUtil.FlipVertical(layout.getmBitmap(), false), layout.getDisplayMatrix());
    }

    public void flipHorizontal() {
        ImageLayout layout = collageView.getSelectedImageLayout();
        if (layout == null || layout.getmBitmap() == null) return;
        setLayoutBitmap(layout, BitmapUtil.FlipHorizontal(layout.getmBitmap(), false), layout.getDisplayMatrix());
    }

    /**
     * Turns the selected photo by 90 degrees clockwise.
     */
    public void rotationSelectLayout() {
        ImageLayout layout = collageView.getSelectedImageLayout();
        if (layout == null || layout.getmBitmap() == null) return;
        Bitmap src = layout.getmBitmap();
        Matrix m = new Matrix();
        m.postRotate(90);
        // Rotating swaps width and height, and the null matrix lets the cell fit the turned photo
        // afresh; the unrotated bitmap is recycled by setLayoutBitmap.
        setLayoutBitmap(layout, Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true), null);
    }

    /**
     * Makes the selected cell round, or square again.
     */
    public void changeShapeSelectLayout() {
        ImageLayout layout = collageView.getSelectedImageLayout();
        if (layout == null) return;
        // A round draw mode is switched back to the default by setting null; any other mode
        // becomes round.
        layout.setLayoutDraw(layout.getLayoutDraw() instanceof CircularDrawExecutor ? null : new CircularDrawExecutor(layout));
        layout.invalidate();
    }

    public void imageZoomIn() {
        zoomSelected(1.1f);
    }

    public void imageZoomOut() {
        // The inverse of the zoom-in step, so one zoom in followed by one zoom out returns to the
        // same scale.
        zoomSelected(1 / 1.1f);
    }

    private void zoomSelected(float factor) {
        ImageLayout layout = collageView.getSelectedImageLayout();
        // Zooms about the cell's centre.
        if (layout != null) layout.zoomImage(factor, layout.getWidth() / 2f, layout.getHeight() / 2f);
    }

    // ---------------------------------------------------------------- stickers and text

    /**
     * Places a sticker a quarter of the editor wide, centred at (x, y) in screen coordinates.
     */
    public void addSticker(Bitmap bitmap, float x, float y) {
        if (bitmap == null) return;
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // The point is turned into view coordinates and clamped to the view, so a drop outside
        // still lands on an edge.
        float cx = Math.max(0, Math.min(getWidth(), x - loc[0]));
        float cy = Math.max(0, Math.min(getHeight(), y - loc[1]));
        Sticker sticker = new Sticker(getWidth());
        sticker.setBitmap(bitmap);
        // The longer side becomes a quarter of the view width: a 540x270 bitmap in a 1080 px view
        // gets scale 0.5 and becomes 270x135.
        float scale = getWidth() / 4f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        // The translation moves the scaled bitmap so that its centre, not its corner, falls on the
        // point.
        m.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
        sticker.setTransform(m);
        surfaceView.addSticker(sticker);
        surfaceView.invalidate();
    }

    public void hideStickerView() {
        surfaceView.setVisibility(INVISIBLE);
    }

    public void showStickerView() {
        surfaceView.setVisibility(VISIBLE);
    }

    public StickerCanvasView getSurfaceView() {
        return surfaceView;
    }

    public void updateWatermarkSticker() {
        for (Sticker sticker : surfaceView.getStickers()) {
            // Each text sticker is re-rendered into its bitmap, then the canvas is redrawn once.
            if (sticker instanceof TextSticker) ((TextSticker) sticker).updateBitmap();
        }
        surfaceView.invalidate();
    }

    // ---------------------------------------------------------------- snap captions

    public void addSnapText(CharSequence text) {
        final DragSnapView snap = new DragSnapView(getContext());
        snap.setText(text);
        snap.setSnapListener(new DragSnapView.SnapListener() {
            @Override
            public void removeSnap() {
            }

            @Override
            public void doubleClick(TextView textView) {
                // A double tap makes this caption the one that setSnapAlpha and removeSelectSnap
                // act on.
                selectSnap = snap;
                if (snapListener != null) snapListener.doubleClick(textView);
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        // Inserted just below the sticker canvas, so stickers stay on top and newer captions sit
        // above older ones.
        addView(snap, indexOfChild(surfaceView), lp);
        // The new caption is selected at once, ready for setSnapAlpha.
        selectSnap = snap;
    }

    public void showSnapView() {
        setSnapVisibility(VISIBLE);
    }

    public void hideSnapView() {
        setSnapVisibility(INVISIBLE);
    }

    private void setSnapVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only caption views are touched; the other layers keep their visibility.
            if (getChildAt(i) instanceof DragSnapView) getChildAt(i).setVisibility(visibility);
        }
    }

    /**
     * Sets the band alpha (0..255) of the caption just added or edited, which ends its edit.
     */
    public void setSnapAlpha(int progress) {
        if (selectSnap != null) selectSnap.setSnapAlpha(progress);
        // Clearing the selection means a later removeSelectSnap does nothing until a caption is
        // added or double-tapped again.
        selectSnap = null;
    }

    public void removeSelectSnap() {
        if (selectSnap == null) return;
        removeView(selectSnap);
        selectSnap = null;
        // The listener is told only when a caption was actually removed.
        if (snapListener != null) snapListener.removeSnap();
    }

    // ---------------------------------------------------------------- output

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        // The shadows are redrawn after every touch so they follow any changes the touch made to
        // the cells.
        shadowView.invalidate();
        return result;
    }

    /**
     * The composed picture, SysConfig.getImageQuality() on its longer side.
     */
    public Bitmap getResultBitmap() {
        // Returns null before the view has been laid out.
        if (getWidth() == 0 || getHeight() == 0) return null;
        int quality = SysConfig.getImageQuality();
        // Everything is drawn scaled by s: a 720x900 view with quality 1800 gives s = 2 and a
        // 1440x1800 bitmap.
        float s = (float) quality / Math.max(getWidth(), getHeight());
        Bitmap result = Bitmap.createBitmap((int) (getWidth() * s), (int) (getHeight() * s), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(s, s);
        bgLayout.draw(canvas);
        canvas.save();
        canvas.translate(collageView.getLeft(), collageView.getTop());
        // Applying the collage view's matrix brings along the scale fitCollage set, so the saved
        // collage matches what is on screen.
        canvas.concat(collageView.getMatrix());
        // The shadow is drawn inside the collage's transform, under the cells, and only while
        // shadows are on.
        if (isShadow) shadowView.draw(canvas);
        collageView.drawInBitmap(canvas, collageView.getWidth(), collageView.getHeight());
        canvas.restore();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Captions are drawn in child order at their current positions; hidden ones are left
            // out.
            if (child instanceof DragSnapView && child.getVisibility() == VISIBLE) {
                canvas.save();
                canvas.translate(child.getX(), child.getY());
                child.draw(canvas);
                canvas.restore();
            }
        }
        // Stickers are drawn last, on top of everything else.
        surfaceView.drawStickers(canvas);
        return result;
    }

    public void onDestroy() {
        // Bumping the id makes any crop still running recycle its result instead of setting it on
        // a cell.
        loadId++;
        BitmapUtil.RecycleImageView(bgImageView);
        if (puzzle != null) {
            for (ImageLayout layout : puzzle.getImageLayouts()) {
                Bitmap b = layout.getmBitmap();
                // Each cell is cleared before its bitmap is recycled, so no cell is left drawing a
                // recycled bitmap.
                layout.setImageBitmap(null);
                if (b != null && !b.isRecycled()) b.recycle();
            }
        }
    }
}
