/*
 * Lays out a scrapbook page: it draws a background centre-cropped to its own size and holds a
 * full-size StickerCanvasView child that owns the items and their touch handling. Items are placed
 * through add, which positions them at once when the view has a size, or parks the placement in
 * pending until onSizeChanged. layoutW and layoutH record the size placements were made for, and
 * replace later moves and scales every item when that size changes. The view is also the canvas's
 * StickerCallBack, passing selection, double taps and edit requests on to OnDoubleClickListener.
 */
package photo.grid.scrapbook.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.grid.lib.sticker.core.Sticker;
import photo.grid.lib.sticker.view.StickerCanvasView;
import photo.grid.scrapbook.view.ScrapSticker;

/**
 * The scrapbook page: a background scaled to fill, with the framed photos (ScrapSticker), image
 * stickers and text stickers on a StickerCanvasView child that moves, scales and rotates them by
 * touch.
 */
public class ScrapView extends FrameLayout implements StickerCanvasView.StickerCallBack {

    /**
     * Gets refreshBar with the selected sticker, hideClick when a touch hits nothing, doubleClick
     * after a double tap on a non-text item, and editText when a text sticker is to be edited.
     */
    public interface OnDoubleClickListener {
        void doubleClick();

        void hideClick();

        void editText();

        void refreshBar(Sticker sticker);
    }

    private StickerCanvasView surfaceView;
    private Bitmap bgBitmap;
    private OnDoubleClickListener doubleClickListener;
    /**
     * Set true on a selection or double tap and false when a touch hits nothing; the host may also
     * set it directly.
     */
    private boolean panelVisible = false;
    /**
     * showShadow, addBorder and borderColor are handed to each new photo and updated on existing
     * photos by their setters, so new and old photos match.
     */
    private boolean showShadow = true;
    private boolean addBorder = true;
    private int borderColor = 0xffffffff;
    /**
     * Corner rounding percentage, from which radiusOf computes each photo's radius.
     */
    private int progress = 0;
    /** Where each sticker goes once the view has a size: x, y, degree, scale, and 1 when x, y are fractions. */
    private Map<Sticker, float[]> pending = new HashMap<Sticker, float[]>();
    /** The size the stickers are laid out for. */
    private int layoutW, layoutH;
    /**
     * Set when replace runs before the view has its new size; onSizeChanged then runs replace
     * again.
     */
    private boolean pendingReplace = false;

    public ScrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; clearing that flag lets the background be drawn.
        setWillNotDraw(false);
        surfaceView = new StickerCanvasView(context);
        surfaceView.setStickerCallBack(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public StickerCanvasView getSurfaceView() {
        return surfaceView;
    }

    public void setScrapTouchResult(boolean b) {
        surfaceView.setTouchResult(b);
    }

    public void setBgBitmap(Bitmap bitmap) {
        bgBitmap = bitmap;
        invalidate();
    }

    /**
     * A photo in a frame. Type 0 places it by a scrap template: x and y are fractions of the view,
     * scale is relative to half the shorter side. Any other type puts it in the middle.
     */
    public void addScrapItem(Bitmap bitmap, float xScale, float yScale, int degree, float scale, int type) {
        ScrapSticker sticker = new ScrapSticker(bitmap.getWidth());
        sticker.setBitmap(bitmap);
        sticker.setShowShadow(showShadow);
        sticker.setAddBorder(addBorder);
        sticker.setBorderColor(borderColor);
        // The radius follows the current rounding progress, so new photos match the ones already
        // rounded.
        sticker.setRadius(radiusOf(sticker));
        // Any non-template type ignores the given values and centres the photo, unturned, at half
        // the shorter side.
        if (type != 0) {
            xScale = 0.5f;
            yScale = 0.5f;
            degree = 0;
            scale = 1;
        }
        add(sticker, new float[]{xScale, yScale, degree, scale, 1});
    }

    /** An image sticker centred at (x, y) of the view; (0, 0) means the middle. */
    public void addSticker(Bitmap bitmap, float x, float y) {
        Sticker sticker = new Sticker(bitmap.getWidth());
        sticker.setBitmap(bitmap);
        if (x == 0 && y == 0) {
            // A scale of 0.6 makes the sticker's longer side 60% of half the view's shorter side;
            // the flag 0 on the other branch treats x and y as pixels.
            add(sticker, new float[]{0.5f, 0.5f, 0, 0.6f, 1});
        } else {
            add(sticker, new float[]{x, y, 0, 0.6f, 0});
        }
    }

    private void add(Sticker sticker, float[] place) {
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker, place);
        } else {
            pending.put(sticker, place);
        }
        surfaceView.addSticker(sticker);
        // addSticker selects the new item; clearing the selection right after leaves new items
        // unselected and without a frame.
        surfaceView.setSelectedSticker(null);
        surfaceView.invalidate();
    }

    private void place(Sticker sticker, float[] p) {
        float w = getWidth(), h = getHeight();
        // Fractions are multiplied by the current size; pixel values are used as given.
        float cx = p[4] == 1 ? p[0] * w : p[0];
        float cy = p[4] == 1 ? p[1] * h : p[1];
        // Example: on a 1000 x 800 view, a 400 x 200 photo at scale 1 gets s = 400 * 1 / 400 = 1;
        // centred at (500, 400) from fractions 0.5, 0.5, it is translated to (300, 300) and then
        // turned about that centre.
        float s = Math.min(w, h) / 2 * p[3] / Math.max(sticker.getWidth(), sticker.getHeight());
        Matrix m = new Matrix();
        m.postScale(s, s);
        m.postTranslate(cx - sticker.getWidth() * s / 2, cy - sticker.getHeight() * s / 2);
        // Rotating last, about the final centre, turns the item in place instead of swinging it
        // around the origin.
        m.postRotate(p[2], cx, cy);
        sticker.setTransform(m);
        layoutW = getWidth();
        layoutH = getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size leaves the pending entries for a later, real size.
        if (w == 0 || h == 0) {
            return;
        }
        for (Map.Entry<Sticker, float[]> e : pending.entrySet()) {
            place(e.getKey(), e.getValue());
        }
        pending.clear();
        if (pendingReplace) {
            replace();
        }
    }

    public int getDefaultY() {
        return getHeight() / 2;
    }

    /** The frame got smaller: the items shrink and move with it. */
    public void setDefaultLocationToSmall() {
        // Both directions run the same replace; the scale comes from the size change, not from
        // which method was called.
        replace();
    }

    /** The frame got bigger: the items grow and move with it. */
    public void setDefaultLocationToBig() {
        replace();
    }

    /**
     * Moves every item's centre with the view size and scales it as the shorter side changed.
     * Before the new size is laid out, this waits for it.
     */
    private void replace() {
        int w = getWidth(), h = getHeight();
        // Nothing has been placed yet, so there is no earlier size to scale from.
        if (layoutW == 0 || layoutH == 0) {
            return;
        }
        // A size equal to the last layout means the new size is not applied yet; the flag makes
        // onSizeChanged finish the job.
        if (w == layoutW && h == layoutH) {
            pendingReplace = true;
            return;
        }
        pendingReplace = false;
        float sx = (float) w / layoutW, sy = (float) h / layoutH;
        // Example: going from 1000 x 800 to 500 x 800 gives sx = 0.5, sy = 1 and s = 500 / 800 =
        // 0.625; a centre at (600, 400) moves to (300, 400) and the item shrinks to 0.625 of its
        // size about it.
        float s = (float) Math.min(w, h) / Math.min(layoutW, layoutH);
        for (Sticker sticker : surfaceView.getStickers()) {
            float[] c = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
            sticker.getTransform().mapPoints(c);
            Matrix m = new Matrix(sticker.getTransform());
            // Scaling about the item's own centre keeps that centre fixed, so the translation
            // alone decides where it lands.
            m.postScale(s, s, c[0], c[1]);
            m.postTranslate(c[0] * sx - c[0], c[1] * sy - c[1]);
            sticker.setTransform(m);
        }
        layoutW = w;
        layoutH = h;
        surfaceView.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBg(canvas, getWidth(), getHeight());
    }

    /** The background, centre-cropped to w x h. */
    private void drawBg(Canvas canvas, int w, int h) {
        if (bgBitmap == null || bgBitmap.isRecycled()) {
            return;
        }
        // The larger of the two ratios fills the area and crops the overflow: a 200 x 100
        // background in 400 x 400 uses s = 4, becomes 800 x 400 and is shifted by -200 in x.
        float s = Math.max((float) w / bgBitmap.getWidth(), (float) h / bgBitmap.getHeight());
        Matrix m = new Matrix();
        m.postScale(s, s);
        m.postTranslate((w - bgBitmap.getWidth() * s) / 2, (h - bgBitmap.getHeight() * s) / 2);
        canvas.drawBitmap(bgBitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    /** The background and every item, drawn at w x h. */
    public Bitmap getResultBitmap(int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The background is drawn at the target size before the canvas is scaled, since drawBg
        // already fits it to w x h.
        drawBg(canvas, w, h);
        if (getWidth() > 0 && getHeight() > 0) {
            // Scaling maps view coordinates onto the output, so items keep their relative places;
            // with no size yet, the items are drawn unscaled.
            canvas.scale((float) w / getWidth(), (float) h / getHeight());
        }
        surfaceView.drawStickers(canvas);
        return result;
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        if (sticker == null) {
            if (doubleClickListener != null) {
                doubleClickListener.hideClick();
            }
            panelVisible = false;
        } else {
            panelVisible = true;
            if (doubleClickListener != null) {
                doubleClickListener.refreshBar(sticker);
            }
        }
    }

    @Override
    public void onDoubleClick(Sticker sticker) {
        panelVisible = true;
        if (doubleClickListener != null) {
            doubleClickListener.refreshBar(sticker);
            doubleClickListener.doubleClick();
        }
    }

    @Override
    public void onEditText(TextSticker sticker) {
        // Selecting the sticker first means getTextSticker returns it while the listener's
        // editText runs.
        surfaceView.setSelectedSticker(sticker);
        if (doubleClickListener != null) {
            doubleClickListener.editText();
        }
    }

    public boolean getPanelVisible() {
        return panelVisible;
    }

    public void setPanelVisible(boolean visible) {
        panelVisible = visible;
    }

    public boolean isScrapStickerSeleted() {
        return surfaceView.getSelectedSticker() instanceof ScrapSticker;
    }

    /** Clears the selection. */
    public void setScrapStickerSeleted() {
        surfaceView.setSelectedSticker(null);
        surfaceView.invalidate();
    }

    public TextSticker getTextSticker() {
        Sticker s = surfaceView.getSelectedSticker();
        return s instanceof TextSticker ? (TextSticker) s : null;
    }

    public void updateWatermarkSticker() {
        for (Sticker s : surfaceView.getStickers()) {
            if (s instanceof TextSticker) {
                ((TextSticker) s).updateBitmap();
            }
        }
        surfaceView.invalidate();
    }

    /** Raises the selected item to the top (not this view). */
    @Override
    public void bringToFront() {
        Sticker s = surfaceView.getSelectedSticker();
        List<Sticker> stickers = surfaceView.getStickers();
        // The list is the renderer's own, so reordering it changes the draw order and which item a
        // touch finds first; when remove returns false, nothing is moved.
        if (s != null && stickers.remove(s)) {
            stickers.add(s);
            surfaceView.invalidate();
        }
    }

    /** Lowers the selected item to the bottom. */
    public void bringToUnder() {
        Sticker s = surfaceView.getSelectedSticker();
        List<Sticker> stickers = surfaceView.getStickers();
        if (s != null && stickers.remove(s)) {
            // Index 0 is drawn first, so the item ends up under all the others.
            stickers.add(0, s);
            surfaceView.invalidate();
        }
    }

    public void setStickerMirrorHorizontal() {
        Sticker s = surfaceView.getSelectedSticker();
        if (s instanceof ScrapSticker) {
            ((ScrapSticker) s).flipHorizontal();
            surfaceView.invalidate();
        }
    }

    public void setStickerMirrorVertical() {
        Sticker s = surfaceView.getSelectedSticker();
        if (s instanceof ScrapSticker) {
            ((ScrapSticker) s).flipVertical();
            surfaceView.invalidate();
        }
    }

    /** Turns the selected photo a quarter right about its centre. */
    public void setStickerRotate() {
        Sticker s = surfaceView.getSelectedSticker();
        if (s instanceof ScrapSticker) {
            // The centre is read before and after ScrapSticker.rotate, and the translation moves
            // the new centre back onto the old one, so the photo turns in place.
            float[] c = {s.getWidth() / 2f, s.getHeight() / 2f};
            s.getTransform().mapPoints(c);
            ((ScrapSticker) s).rotate();
            float[] n = {s.getWidth() / 2f, s.getHeight() / 2f};
            s.getTransform().mapPoints(n);
            s.getTransform().postTranslate(c[0] - n[0], c[1] - n[1]);
            surfaceView.invalidate();
        }
    }

    public void showScrapStickerShadow(boolean show) {
        showShadow = show;
        for (Sticker s : surfaceView.getStickers()) {
            if (s instanceof ScrapSticker) {
                ((ScrapSticker) s).setShowShadow(show);
            }
        }
        surfaceView.invalidate();
    }

    public boolean getScrapStcikerShadow() {
        return showShadow;
    }

    public int getProgress() {
        return progress;
    }

    /** Corner radius from 0 (square) to 100 (half the photo's shorter side). */
    public void setScrapStickerRound(int progress) {
        this.progress = progress;
        for (Sticker s : surfaceView.getStickers()) {
            if (s instanceof ScrapSticker) {
                ((ScrapSticker) s).setRadius(radiusOf(s));
            }
        }
        surfaceView.invalidate();
    }

    private float radiusOf(Sticker s) {
        // Example: a 300 x 200 photo at progress 50 gets 200 / 2 * 50 / 100 = 50.
        return Math.min(s.getWidth(), s.getHeight()) / 2f * progress / 100f;
    }

    /** Sets the frame colour of every photo and turns the frames back on. */
    public void setBorderColor(int color) {
        borderColor = color;
        // Choosing a colour turns frames back on, also for photos that had them switched off.
        addBorder = true;
        for (Sticker s : surfaceView.getStickers()) {
            if (s instanceof ScrapSticker) {
                ((ScrapSticker) s).setBorderColor(color);
                ((ScrapSticker) s).setAddBorder(true);
            }
        }
        surfaceView.invalidate();
    }

    public void setAddBorder(boolean add) {
        addBorder = add;
        for (Sticker s : surfaceView.getStickers()) {
            if (s instanceof ScrapSticker) {
                ((ScrapSticker) s).setAddBorder(add);
            }
        }
        surfaceView.invalidate();
    }
}
