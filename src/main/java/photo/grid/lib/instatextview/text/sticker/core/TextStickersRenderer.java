package photo.grid.lib.instatextview.text.sticker.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import photo.grid.lib.sticker.view.StickersRenderer;

public class TextStickersRenderer extends StickersRenderer {

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void drawFrame(Canvas canvas) {
        // Opaque black, so each frame starts from a cleared background before stickers draw.
        canvas.drawColor(Color.BLACK);
        super.drawFrame(canvas);
    }
}
