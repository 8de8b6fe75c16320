/*
 * Builds a square background by repeating an asset image across a new bitmap, without the parent's
 * location-type handling.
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
 * 由素材平铺生成的正方形背景
 *
 */
public class BgMagImageRes extends BgImageRes {
    @Override
    public Bitmap getLocalImageBitmap(){

        // The side is 800 pixels, or 600 when SysConfig reports a small screen.
        int widthOfFrame = 800;

        if(SysConfig.isMinScreen()){
            widthOfFrame = 600;
        }

        Bitmap tile = BitmapUtil.getImageFromAssetsFile(getResources(),imageFileName);

        Bitmap bitmap = Bitmap.createBitmap(widthOfFrame, widthOfFrame, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();

        // 设置背景
        if (tile != null && !tile.isRecycled()) {
            BitmapShader shader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shader);
        }
        paint.setAntiAlias(true);
        Canvas c = new Canvas(bitmap);
        // If the tile failed to load, the paint has no shader, so its default black colour fills
        // the whole bitmap.
        c.drawPaint(paint);
        paint.setShader(null);
        if (tile != null && !tile.isRecycled()) {
            // The tile can be recycled here because drawing has already copied its pixels into the
            // result.
            tile.recycle();
        }

        return bitmap;
    }
}
