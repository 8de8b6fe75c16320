package photo.grid.lib.swap;

import android.graphics.Bitmap;

/**
 * Hands a bitmap from one screen to the next: the receiver takes it and clears the field.
 */
public class SwapBitmap {

    public static Bitmap swapIn;

    public static Bitmap swapOut;
}
