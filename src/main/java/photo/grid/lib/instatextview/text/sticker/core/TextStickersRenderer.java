package photo.grid.lib.instatextview.text.sticker.core;

import android.graphics.Canvas;
import android.view.MotionEvent;

import photo.grid.lib.sticker.view.StickersRenderer;

public class TextStickersRenderer extends StickersRenderer {

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void drawFrame(Canvas canvas) {
        // 0xFF << 24 is 0xFF000000, opaque black, so each frame starts from a cleared background
        // before stickers draw.
        canvas.drawColor(0xFF <<  24);
        super.drawFrame(canvas);
    }
}
