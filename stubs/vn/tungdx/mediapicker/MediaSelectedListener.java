// Stands in for the media picker library's MediaSelectedListener (vn.tungdx.mediapicker), which no
// registry serves: the host of a picker fragment hears of each pick and of an empty selection.
package vn.tungdx.mediapicker;

import java.util.List;

public interface MediaSelectedListener {
    void onHasNoSelected();

    void onHasSelected(List<MediaItem> mediaSelectedList);
}
