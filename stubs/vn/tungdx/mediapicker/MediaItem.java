// Stands in for the media picker library's MediaItem (vn.tungdx.mediapicker), which no registry
// serves: a picked photo or video and its Uri.
package vn.tungdx.mediapicker;

import android.net.Uri;

public class MediaItem {
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;

    private final int type;
    private final Uri uriOrigin;

    public MediaItem(int type, Uri uriOrigin) {
        this.type = type;
        this.uriOrigin = uriOrigin;
    }

    public Uri getUriOrigin() {
        return uriOrigin;
    }
}
