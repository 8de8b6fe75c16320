// Stand-in for the GL renderer of the GPU image library: it only holds the image; nothing is
// rendered, so PixelBuffer hands back an unfiltered copy.
package photo.grid.lib.filter.gpu.core;

import android.graphics.Bitmap;

import photo.grid.lib.filter.gpu.father.GPUImageFilter;
import photo.grid.lib.filter.gpu.util.Rotation;

public class GPUImageRenderer {
    private Bitmap image;

    public GPUImageRenderer(GPUImageFilter filter) {
    }

    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        image = bitmap;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
    }

    public void deleteImage() {
        image = null;
    }

    public Bitmap getImage() {
        return image;
    }
}
