// Stands in for the media picker library's CropListener (vn.tungdx.mediapicker), which no registry
// serves: told when a picked item has been cropped.
package vn.tungdx.mediapicker;

public interface CropListener {
    void onSuccess(MediaItem media);
}
