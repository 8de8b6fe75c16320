/*
 * Thin static wrapper over AsyncCPUFilter: one call returns the filtered bitmap directly, the
 * other starts filtering and hands the result to the caller's listener.
 */
package photo.grid.instafilter;

import android.content.Context;
import android.graphics.Bitmap;

import photo.grid.lib.filter.cpu.AsyncCPUFilter;
import photo.grid.lib.filter.cpu.CPUFilterType;
import photo.grid.lib.filter.listener.OnPostFilteredListener;

public class CPUFilter {		

	public static Bitmap filterForType(Context ctx, Bitmap srcBitmap,
			final CPUFilterType filterType) {

		return AsyncCPUFilter.filter(ctx, srcBitmap, filterType);
	}

	public static void asyncFilterForType(Context ctx, Bitmap srcBitmap,
			final CPUFilterType filterType,
			final OnPostFilteredListener postListener) {

		// The result goes to postListener without a null check, so a listener must be supplied.
		AsyncCPUFilter.executeAsyncFilter(ctx, srcBitmap, filterType,
				new OnPostFilteredListener() {

					@Override
					public void postFiltered(Bitmap result) {
						postListener.postFiltered(result);
					}
				});
	}

}
