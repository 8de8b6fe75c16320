// Stands in for the media picker library's MediaOptions (vn.tungdx.mediapicker), which no registry
// serves: what a picker may select, and what is already selected.
package vn.tungdx.mediapicker;

import java.util.ArrayList;
import java.util.List;

public class MediaOptions {
    private boolean canSelectMultiPhoto;
    private boolean canSelectMultiVideo;
    private boolean canSelectBothPhotoVideo;
    private ArrayList<MediaItem> mediaListSelected = new ArrayList<MediaItem>();

    public static class Builder {
        private final MediaOptions options = new MediaOptions();

        public Builder canSelectMultiPhoto(boolean multi) {
            options.canSelectMultiPhoto = multi;
            return this;
        }

        public Builder canSelectMultiVideo(boolean multi) {
            options.canSelectMultiVideo = multi;
            return this;
        }

        public Builder canSelectBothPhotoVideo() {
            options.canSelectBothPhotoVideo = true;
            return this;
        }

        public Builder setMediaListSelected(List<MediaItem> list) {
            options.mediaListSelected = new ArrayList<MediaItem>(list);
            return this;
        }

        public MediaOptions build() {
            return options;
        }
    }
}
