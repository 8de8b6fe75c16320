/*
 * A preview view and the bridge to the host's StickerCanvasView. The canvas is attached through
 * setStickerCanvasView; while none is attached, every canvas operation returns at once. The drawer
 * set here is drawn fresh on each onDraw. addTextSticker and updateTextSticker put the finished
 * text onto the canvas, and showStickerCanvas brings it back.
 */
package photo.grid.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import photo.grid.lib.instatextview.text.TextDrawer;
import photo.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.grid.lib.sticker.core.Sticker;
import photo.grid.lib.sticker.view.StickerCanvasView;

/**
 * Shows the text being edited, and when editing ends puts it on the host's sticker canvas and
 * shows that canvas again.
 */
public class ShowTextStickerView extends View {

    /**
     * Null until the host attaches a canvas, and set back to null by dispose.
     */
    private StickerCanvasView stickerCanvasView;
    private boolean isTouchResult;
    private TextDrawer textDrawer;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ShowTextStickerView(Context context) {
        super(context);
    }

    public void setStickerCanvasView(StickerCanvasView stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }

    /** true: the canvas takes touches again once the text is placed. */
    public void setIsTouchResult(boolean isTouchResult) {
        this.isTouchResult = isTouchResult;
    }

    void setTextDrawer(TextDrawer textDrawer) {
        this.textDrawer = textDrawer;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textDrawer == null || textDrawer.getText().length() == 0) {
            return;
        }
        // A bitmap is built for every draw and recycled right after it, so no bitmap outlives
        // onDraw.
        Bitmap b = textDrawer.createBitmap();
        Matrix m = fitCenter(b, getWidth(), getHeight());
        canvas.drawBitmap(b, m, paint);
        b.recycle();
    }

    /** Centres a w x h picture in the area, shrunk to nine tenths of its width or height if larger. */
    private static Matrix fitCenter(Bitmap b, int width, int height) {
        // For example, a 2000 x 100 bitmap in a 1000 x 800 area gives scale min(1, 0.45, 7.2) =
        // 0.45. The scaled size is 900 x 45, shifted by 50 and 377.5 to centre it.
        float scale = Math.min(1f, Math.min(width * 0.9f / b.getWidth(), height * 0.9f / b.getHeight()));
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((width - b.getWidth() * scale) / 2, (height - b.getHeight() * scale) / 2);
        return m;
    }

    void addTextSticker(TextDrawer drawer) {
        if (stickerCanvasView == null) {
            return;
        }
        // The new sticker starts centred on the canvas with the same fit as the preview.
        TextSticker sticker = new TextSticker(drawer, stickerCanvasView.getWidth());
        sticker.setTransform(fitCenter(sticker.getBitmap(), stickerCanvasView.getWidth(), stickerCanvasView.getHeight()));
        stickerCanvasView.addSticker(sticker);
    }

    void updateTextSticker(TextDrawer drawer) {
        if (stickerCanvasView == null) {
            return;
        }
        // Stickers are matched by drawer identity, so only the sticker built from this drawer
        // repaints.
        for (Sticker s : stickerCanvasView.getStickers()) {
            if (s instanceof TextSticker && ((TextSticker) s).getTextDrawer() == drawer) {
                ((TextSticker) s).updateBitmap();
            }
        }
    }

    void showStickerCanvas() {
        if (stickerCanvasView == null) {
            return;
        }
        // This only ever turns touch handling on; it never turns it off.
        if (isTouchResult) {
            stickerCanvasView.setTouchResult(true);
        }
        stickerCanvasView.setVisibility(View.VISIBLE);
        stickerCanvasView.invalidate();
    }
}
