// Stands in for the media picker library's PickerImageView (vn.tungdx.mediapicker.widget), which
// no registry serves: a plain ImageView.
package vn.tungdx.mediapicker.widget;

import android.content.Context;
import android.widget.ImageView;

public class PickerImageView extends ImageView {
    public PickerImageView(Context context) {
        super(context);
    }
}
