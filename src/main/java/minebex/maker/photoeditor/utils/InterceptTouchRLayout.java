/*
 * A relative layout that passes every touch event reaching its own onTouchEvent to an optional
 * callback and always consumes it.
 */
package minebex.maker.photoeditor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchRLayout extends RelativeLayout {

    private TouchEventCall touchEventCall;

    public TouchEventCall getTouchEventCall() {
        return touchEventCall;
    }

    public void setTouchEventCall(TouchEventCall touchEventCall) {
        this.touchEventCall = touchEventCall;
    }

    public InterceptTouchRLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchEventCall != null) {
            touchEventCall.onTouchEvent(ev);
        }
        // Returning true even when no callback is set keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    public interface TouchEventCall {
        void onTouchEvent(MotionEvent ev);
    }
}
