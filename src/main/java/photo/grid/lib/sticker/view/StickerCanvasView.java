/*
 * Wraps a StickersRenderer and an ImageTransformPanel in a view. The renderer owns the sticker
 * list, the selection and the gesture maths; the panel draws the selection frame and answers
 * handle hit tests. This view decides what each touch means: on a down it first checks the text
 * sticker's edit handle, then lets the renderer pick or grab a sticker, and reports the selection
 * and any double tap to the StickerCallBack.
 */
package photo.grid.lib.sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

import photo.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.grid.lib.sticker.core.Sticker;
import photo.grid.lib.sticker.util.ImageTransformPanel;

/**
 * The transparent view that shows a host's image and text stickers over its picture and lets
 * the user select, move, scale and rotate them. A touch that hits no sticker is not taken, so the
 * views under it still get it.
 */
public class StickerCanvasView extends View {

    public interface StickerCallBack {
        void onStickerSelected(Sticker sticker);

        void onDoubleClick(Sticker sticker);

        void onEditText(TextSticker sticker);
    }

    private StickersRenderer renderer = new StickersRenderer();
    private ImageTransformPanel transformPanel;
    private boolean touchResult = true;
    private StickerCallBack stickerCallBack;
    private Sticker tapSticker;
    private long tapUpTime;
    private float downX, downY;
    private boolean isTap;

    public StickerCanvasView(Context context) {
        this(context, null);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        transformPanel = new ImageTransformPanel(context);
        renderer.setTransformPanel(transformPanel);
    }

    /** false: touches pass through and the selection frame is hidden. */
    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
        transformPanel.setVisible(touchResult);
    }

    public void setStickerCallBack(StickerCallBack callBack) {
        stickerCallBack = callBack;
    }

    public void addSticker(Sticker sticker) {
        renderer.addSticker(sticker);
        invalidate();
    }

    public void removeSticker(Sticker sticker) {
        renderer.removeSticker(sticker);
        invalidate();
    }

    public List<Sticker> getStickers() {
        return renderer.getStickers();
    }

    public Sticker getSelectedSticker() {
        return renderer.getSelected();
    }

    public void setSelectedSticker(Sticker sticker) {
        renderer.setSelected(sticker);
        invalidate();
    }

    /**
     * Draws only the stickers, without the selection frame or handles, as
     * ScrapView.getResultBitmap needs.
     */
    public void drawStickers(Canvas canvas) {
        renderer.drawFrame(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.drawFrame(canvas);
        transformPanel.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchResult) {
            return false;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // A gesture stays a tap only while a single finger is down and within the touch slop
            // of its down point; once false, it stays false until the next down.
            isTap &= event.getPointerCount() == 1 && Math.hypot(event.getX() - downX, event.getY() - downY)
                    < ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // a short tap on a sticker may start a double tap
                tapSticker = isTap ? renderer.getSelected() : null;
                // The up time, together with tapSticker, is compared with the next down to detect
                // a double tap.
                tapUpTime = event.getEventTime();
            }
            boolean handled = renderer.onTouchEvent(event);
            invalidate();
            return handled;
        }
        Sticker old = renderer.getSelected();
        // A down on the edit handle of the selected text sticker is consumed here and never
        // reaches the renderer, so it neither changes the selection nor starts a drag.
        if (old instanceof TextSticker && transformPanel.isOnEditHandle(event.getX(), event.getY())) {
            if (stickerCallBack != null) {
                stickerCallBack.onEditText((TextSticker) old);
            }
            isTap = false;
            return true;
        }
        boolean handled = renderer.onTouchEvent(event);
        Sticker selected = renderer.getSelected();
        // A double tap is a down that selects the same sticker the previous tap ended on, within
        // the platform double-tap timeout measured from that tap's up.
        boolean doubleTap = selected != null && selected == tapSticker
                && event.getEventTime() - tapUpTime <= ViewConfiguration.getDoubleTapTimeout();
        // Clearing tapSticker, and not counting a double tap as a tap, means a third quick tap
        // starts over instead of making a second double tap.
        tapSticker = null;
        isTap = !doubleTap;
        downX = event.getX();
        downY = event.getY();
        if (stickerCallBack != null) {
            // Called on every down, with null when the touch hit no sticker, which ScrapView
            // answers with hideClick.
            stickerCallBack.onStickerSelected(selected);
            if (doubleTap && selected instanceof TextSticker) {
                stickerCallBack.onEditText((TextSticker) selected);
            } else if (doubleTap) {
                stickerCallBack.onDoubleClick(selected);
            }
        }
        invalidate();
        return handled;
    }
}
