// Stand-in for the two-input GL filter of the GPU image library: no second texture, no GL.
package photo.grid.lib.filter.gpu.father;

import android.graphics.Bitmap;

import photo.grid.lib.filter.gpu.util.Rotation;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap textureBitmap;

    public Bitmap getTextureBitmap() {
        return textureBitmap;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
    }
}
