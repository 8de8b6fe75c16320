/*
 * Runs a GPU filter over a bitmap off-screen and returns the rendered copy, falling back to the
 * source bitmap when input is missing or rendering fails. Before rendering, two-input filters,
 * including those directly inside a group, get a normal rotation. A renderer is then bound to a
 * pixel buffer sized to the source, the result bitmap is read back, and both are released. Texture
 * bitmaps held by two-input filters can be recycled separately.
 */
package photo.grid.lib.filter.gpu;

import android.graphics.Bitmap;

import java.util.List;

import photo.grid.lib.filter.gpu.core.GPUImageRenderer;
import photo.grid.lib.filter.gpu.father.GPUImageFilter;
import photo.grid.lib.filter.gpu.father.GPUImageFilterGroup;
import photo.grid.lib.filter.gpu.father.GPUImageTwoInputFilter;
import photo.grid.lib.filter.gpu.util.PixelBuffer;
import photo.grid.lib.filter.gpu.util.Rotation;

public class AsyncGpuFliterUtil {

  public static Bitmap filter(Bitmap bitmapSrc, GPUImageFilter filter, boolean isDestroyFilter) {
    Bitmap bitmap = null;

    // Nothing to render, so the source itself is returned, not a copy.
    if (filter == null || bitmapSrc == null || bitmapSrc.isRecycled()) {
      return bitmapSrc;
    }

    GPUImageRenderer renderer = null;
    PixelBuffer buffer = null;
    try {
      filterSetRotation(filter);
      // Only direct children of the group are rotated; children of nested groups are not visited.
      if (filter instanceof GPUImageFilterGroup) {
        GPUImageFilterGroup group = (GPUImageFilterGroup) filter;
        List<GPUImageFilter> filters = group.getFilters();
        GPUImageFilter f = null;
        for (int i = 0; i < filters.size(); i++) {
          f = filters.get(i);
          filterSetRotation(f);
        }
      }
      renderer = new GPUImageRenderer(filter);
      renderer.setImageBitmap(bitmapSrc, false);
      renderer.setRotation(Rotation.NORMAL, false, true);

      buffer = new PixelBuffer(bitmapSrc.getWidth(), bitmapSrc.getHeight());

      buffer.setRenderer(renderer);
      // The result is read back before the image and buffer are released.
      bitmap = buffer.getBitmap();
      renderer.deleteImage();
      buffer.destroy();

      // Cleared so the catch blocks do not release them a second time.
      renderer = null;
      buffer = null;

      if (isDestroyFilter) {
        filter.destroy();
      }

    } catch (Exception e0) {
      try {
        if (isDestroyFilter) {
          filter.destroy();
        }
        if (renderer != null) {
          renderer.deleteImage();
        }
        if (buffer != null) {
          buffer.destroy();
        }

        // A result read before the failure is returned if cleanup succeeds; otherwise the source
        // bitmap is returned.
        if (bitmap != null) {
          return bitmap;
        }
      } catch (Throwable t) {
      }
      bitmap = bitmapSrc;
    } catch (Throwable t1) {
      try {
        if (isDestroyFilter) {
          filter.destroy();
        }
        if (renderer != null) {
          renderer.deleteImage();
        }
        if (buffer != null) {
          buffer.destroy();
        }
      } catch (Throwable t2) {
      }
      if (bitmap == null) {
        bitmap = bitmapSrc;
      }
    }

    return bitmap;
  }

  /**
   * Same checks, then renders and always destroys the filter afterwards.
   */
  public static Bitmap filter(Bitmap bitmapSrc, GPUImageFilter filter) {

    if (filter == null || bitmapSrc == null || bitmapSrc.isRecycled()) {
      return bitmapSrc;
    }

    return filter(bitmapSrc, filter, true);
  }

  /**
   * Recycles the second-input texture bitmap of a two-input filter, or of each two-input filter
   * directly inside a group; null or already recycled bitmaps are skipped.
   */
  public static void recycleTexture(GPUImageFilter filter) {
    if (filter instanceof GPUImageFilterGroup) {
      GPUImageFilterGroup group = ((GPUImageFilterGroup) filter);
      List<GPUImageFilter> filters = group.getFilters();

      for (GPUImageFilter gpuImageFilter : filters) {
        if (gpuImageFilter instanceof GPUImageTwoInputFilter) {
          GPUImageTwoInputFilter f = (GPUImageTwoInputFilter) gpuImageFilter;
          Bitmap bitmap2 = f.getTextureBitmap();

          if (bitmap2 != null && !bitmap2.isRecycled()) {
            bitmap2.recycle();
          } else {
            continue;
          }
        }
      }
    } else {
      if (filter instanceof GPUImageTwoInputFilter) {
        GPUImageTwoInputFilter f = (GPUImageTwoInputFilter) filter;
        Bitmap bitmap2 = f.getTextureBitmap();
        if (bitmap2 != null && !bitmap2.isRecycled()) {
          bitmap2.recycle();
        }
      }
    }
  }

  /**
   * Applies normal rotation with flags false and true to two-input filters only; other filters are
   * left unchanged.
   */
  public static void filterSetRotation(final GPUImageFilter filter) {
    if (filter instanceof GPUImageTwoInputFilter) {
      GPUImageTwoInputFilter twoFilter = (GPUImageTwoInputFilter) filter;
      twoFilter.setRotation(Rotation.NORMAL, false, true);
    }
  }

}
