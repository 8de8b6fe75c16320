/*
 * Produces a portrait background by repeating an asset image over a new bitmap whose height is
 * five quarters of its width.
 */
package minebex.maker.photoeditor.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import photo.grid.lib.bitmap.BitmapUtil;

import minebex.maker.photoeditor.activity.SysConfig;

/**
 * 可以铺满的背景（例如：格子背景）
 *
 */
public class BgTileImageRes extends BgImageRes {
    @Override
    public Bitmap getLocalImageBitmap(){

        int widthOfFrame = 800;

        if(SysConfig.isMinScreen()){
            widthOfFrame = 600;
        }

        Bitmap tile = BitmapUtil.getImageFromAssetsFile(getResources(),imageFileName);

        // For example, a width of 800 gives 800 * 5 / 4 = 1000 high, and the small-screen 600
        // gives 750.
        Bitmap bitmap = Bitmap.createBitmap(widthOfFrame, widthOfFrame * 5 / 4, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();

        // 设置背景
        if (tile != null && !tile.isRecycled()) {
            BitmapShader shader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shader);
        }
        paint.setAntiAlias(true);
        Canvas c = new Canvas(bitmap);
        // Without a loaded tile, the default black paint fills the bitmap instead.
        c.drawPaint(paint);
        paint.setShader(null);
        if (tile != null && !tile.isRecycled()) {
            // Recycling after drawing frees the source image; the result already holds the
            // repeated pixels.
            tile.recycle();
        }

        return bitmap;
    }
}
