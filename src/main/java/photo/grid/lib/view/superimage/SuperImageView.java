package photo.grid.lib.view.superimage;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image view named by OnSuperImageViewTouchedListener.
 */
public class SuperImageView extends ImageView {

    public SuperImageView(Context context) {
        super(context);
    }
}
