// Stand-in for the offscreen EGL pixel buffer of the GPU image library: no EGL on this host;
// getBitmap returns a copy of the renderer's image, unfiltered.
package photo.grid.lib.filter.gpu.util;

import android.graphics.Bitmap;

import photo.grid.lib.filter.gpu.core.GPUImageRenderer;

public class PixelBuffer {
    private GPUImageRenderer renderer;

    public PixelBuffer(int width, int height) {
    }

    public void setRenderer(GPUImageRenderer renderer) {
        this.renderer = renderer;
    }

    public Bitmap getBitmap() {
        Bitmap image = renderer.getImage();
        return image.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void destroy() {
    }
}
