package photo.grid.lib.collage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A pull handle of the selection outline, placed by margins in a RelativeLayout.
 */
public class PullButtonView extends ImageView {

    public PullButtonView(Context context) {
        super(context);
    }

    /**
     * Centres the button at (x, y) of its parent.
     */
    public void setCentreLocation(float x, float y) {
        Drawable d = getDrawable();
        int w = d != null ? d.getIntrinsicWidth() : 0;
        int h = d != null ? d.getIntrinsicHeight() : 0;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.leftMargin = (int) (x - w / 2f);
        lp.topMargin = (int) (y - h / 2f);
        setLayoutParams(lp);
    }
}
