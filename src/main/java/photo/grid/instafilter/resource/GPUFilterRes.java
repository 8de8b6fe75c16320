package photo.grid.instafilter.resource;

import android.graphics.Bitmap;

import photo.grid.instafilter.GPUFilter;
import photo.grid.lib.filter.gpu.GPUFilterType;
import photo.grid.lib.resource.WBRes;

/**
 * A filter of the filter bar; its icon is the bar's source picture through this filter.
 */
public class GPUFilterRes extends WBRes {
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private boolean isShowText;
    private int textColor;
    private Bitmap src;
    private Bitmap iconBitmap;

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * The picture stays the caller's. The icon made from the previous one is dropped but not
     * recycled, since a bar on its way out may still draw it.
     */
    public void setSRC(Bitmap src) {
        iconBitmap = null;
        this.src = src;
    }

    /**
     * Made once per source, and never the source itself, so a holder may recycle it; null while
     * the source is null or recycled.
     */
    @Override
    public Bitmap getIconBitmap() {
        if (src == null || src.isRecycled()) {
            return null;
        }
        if (iconBitmap == null || iconBitmap.isRecycled()) {
            iconBitmap = GPUFilter.filterForType(context, src, filterType);
            if (iconBitmap == src) {
                iconBitmap = src.copy(Bitmap.Config.ARGB_8888, false);
            }
        }
        return iconBitmap;
    }

    /**
     * Frees the icon, never the source.
     */
    public void dispose() {
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }
        iconBitmap = null;
    }
}
