/*
 * Keeps the stickers in draw order, bottom first, and the single selected sticker, which it
 * mirrors into the attached ImageTransformPanel. Touch events drive a small state machine: a down
 * on the panel's scale handle enters HANDLE, a down on a sticker selects it and enters DRAG, a
 * second finger enters ZOOM, and up or cancel returns to NONE. Each move edits the selected
 * sticker's matrix in place, post-applying the change since the last event, whose position,
 * distance and angle are kept in the last fields.
 */
package photo.grid.lib.sticker.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.sticker.core.Sticker;
import photo.grid.lib.sticker.util.ImageTransformPanel;

/**
 * Holds the stickers (bottom first) and the selected one, draws them, and moves the selected
 * sticker with one finger, scales and rotates it with two fingers or the panel's corner handle.
 */
public class StickersRenderer {

    private static final int NONE = 0, DRAG = 1, ZOOM = 2, HANDLE = 3;

    protected List<Sticker> stickers = new ArrayList<Sticker>();
    protected Sticker selected;
    protected ImageTransformPanel transformPanel;
    private int mode = NONE;
    private float lastX, lastY, lastDist, lastAngle;

    public StickersRenderer() {
    }

    public void setTransformPanel(ImageTransformPanel panel) {
        transformPanel = panel;
        // Brings the panel in line with whatever is already selected, so its frame matches the
        // selection from the start.
        panel.setSprite(selected);
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getSelected() {
        return selected;
    }

    public void setSelected(Sticker sticker) {
        selected = sticker;
        if (transformPanel != null) {
            transformPanel.setSprite(sticker);
        }
    }

    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        setSelected(sticker);
    }

    public void removeSticker(Sticker sticker) {
        stickers.remove(sticker);
        // Clearing the selection when its sticker leaves keeps the panel from framing a sticker no
        // longer in the list.
        if (selected == sticker) {
            setSelected(null);
        }
    }

    /** The top-most sticker whose bitmap covers the point, or null. */
    public Sticker findSticker(float x, float y) {
        Matrix inverse = new Matrix();
        float[] p = new float[2];
        // Searching from the end tests the top-most sticker first, the reverse of the draw order.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker s = stickers.get(i);
            // A matrix that cannot be inverted, such as one scaled to zero, has no bitmap point to
            // test, so that sticker is skipped.
            if (!s.getTransform().invert(inverse)) {
                continue;
            }
            p[0] = x;
            p[1] = y;
            inverse.mapPoints(p);
            // The touch is mapped back into bitmap pixels and tested against the bitmap's bounds:
            // with scale 2 then translate (100, 100), the point (300, 200) maps to (100, 50),
            // which is inside a 200 x 100 bitmap.
            if (p[0] >= 0 && p[1] >= 0 && p[0] <= s.getWidth() && p[1] <= s.getHeight()) {
                return s;
            }
        }
        return null;
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (selected != null && transformPanel != null && transformPanel.isOnScaleHandle(x, y)) {
                    mode = HANDLE;
                    float[] c = center(selected);
                    // Distance and angle are measured from the sticker's centre in view
                    // coordinates, so dragging the handle scales and turns the sticker about that
                    // centre.
                    lastDist = distance(x - c[0], y - c[1]);
                    lastAngle = angle(x - c[0], y - c[1]);
                    return true;
                }
                setSelected(findSticker(x, y));
                mode = selected != null ? DRAG : NONE;
                lastX = x;
                lastY = y;
                // Returning false when nothing was hit lets StickerCanvasView decline the gesture.
                return selected != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger leaves the current mode
                // alone.
                if (selected != null && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    startPinch(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                Matrix m = selected.getTransform();
                if (mode == DRAG) {
                    m.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == HANDLE) {
                    float[] c = center(selected);
                    float dist = distance(x - c[0], y - c[1]);
                    float angle = angle(x - c[0], y - c[1]);
                    // The guard skips scaling when the last distance was zero, which would divide
                    // by zero; a distance going from 100 to 150 scales by 1.5.
                    if (lastDist > 0) {
                        m.postScale(dist / lastDist, dist / lastDist, c[0], c[1]);
                    }
                    // A turn across the plus or minus 180 degree edge of atan2 gives a difference
                    // near 360, which rotates the matrix to the same place as the small turn.
                    m.postRotate(angle - lastAngle, c[0], c[1]);
                    lastDist = dist;
                    lastAngle = angle;
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    float mx = (event.getX(0) + event.getX(1)) / 2, my = (event.getY(0) + event.getY(1)) / 2;
                    float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
                    float dist = distance(dx, dy);
                    float angle = angle(dx, dy);
                    // The pinch moves the sticker with the fingers' midpoint, then scales and
                    // turns it about the new midpoint.
                    m.postTranslate(mx - lastX, my - lastY);
                    if (lastDist > 0) {
                        m.postScale(dist / lastDist, dist / lastDist, mx, my);
                    }
                    m.postRotate(angle - lastAngle, mx, my);
                    lastX = mx;
                    lastY = my;
                    lastDist = dist;
                    lastAngle = angle;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    // the finger that stays goes on dragging from where it is
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    mode = DRAG;
                    lastX = event.getX(keep);
                    lastY = event.getY(keep);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return mode != NONE;
    }

    public void drawFrame(Canvas canvas) {
        for (Sticker s : stickers) {
            s.drawInCanvas(canvas);
        }
    }

    private void startPinch(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
        lastX = (event.getX(0) + event.getX(1)) / 2;
        lastY = (event.getY(0) + event.getY(1)) / 2;
        lastDist = distance(dx, dy);
        lastAngle = angle(dx, dy);
    }

    private static float[] center(Sticker s) {
        float[] c = {s.getWidth() / 2f, s.getHeight() / 2f};
        s.getTransform().mapPoints(c);
        return c;
    }

    private static float distance(float dx, float dy) {
        return (float) Math.hypot(dx, dy);
    }

    private static float angle(float dx, float dy) {
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
