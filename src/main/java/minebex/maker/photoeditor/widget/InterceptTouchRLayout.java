/*
 * A RelativeLayout that passes every touch event reaching its own onTouchEvent to an optional
 * TouchEventCall and always consumes it.
 */
package minebex.maker.photoeditor.widget;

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



    /**
     * Returning true even with no callback set claims the gesture, so the rest of its events keep
     * coming here and views behind this layout never get them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(touchEventCall != null){
            touchEventCall.onTouchEvent(event);
        }
        return true;
    }

    public static interface TouchEventCall{
        public void onTouchEvent(MotionEvent event);
    }
}
