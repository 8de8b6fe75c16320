/*
 * A caption band that the user drags up and down inside its parent and double-taps to edit. Every
 * touch event goes first to a GestureDetector, which passes double taps to the SnapListener. The
 * same event then drives the drag, which moves the view's y within the parent's height.
 */
package minebex.maker.photoeditor.view;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A caption strip across the collage: white text on a translucent black band, dragged up and
 * down by touch, double tap to edit.
 */
public class DragSnapView extends TextView {

    private SnapListener snapListener;
    private GestureDetector detector;
    private float lastY;

    public DragSnapView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(0, 8, 0, 8);
        setSnapAlpha(128);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (snapListener != null) snapListener.doubleClick(DragSnapView.this);
                return true;
            }
        });
    }

    public void setSnapListener(SnapListener snapListener) {
        this.snapListener = snapListener;
    }

    /**
     * Alpha of the band, 0..255.
     */
    public void setSnapAlpha(int alpha) {
        setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, moves included, so a double tap is still recognised
        // between drags.
        detector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            View parent = (View) getParent();
            // Raw screen Y is used because the event's own Y is measured from this view, and the
            // view moves as it is dragged. The change since the last event is added to the current
            // top.
            float y = getY() + event.getRawY() - lastY;
            lastY = event.getRawY();
            // Keeps the band inside the parent. With a parent 1000 high and a band 100 high, a y
            // of 930 is clamped to 900. A parent shorter than the band pins it at 0.
            setY(Math.max(0, Math.min(y, parent.getHeight() - getHeight())));
        }
        // Claiming every event, ACTION_DOWN included, is what makes the following MOVE events come
        // here.
        return true;
    }

    public interface SnapListener {
        void removeSnap();

        void doubleClick(TextView textView);
    }
}
