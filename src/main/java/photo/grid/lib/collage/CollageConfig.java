/*
 * Computes, on each construction, a square drawing area for the collage and the factor between a
 * 1000-unit layout space and screen pixels. The constructor subtracts ad, fixed-bar and navigation
 * heights from the screen height and caps the result at the screen width. It uses that side for
 * both screen_w and screen_h. The conversion helpers then rescale coordinates between layout,
 * screen and output sizes.
 */
package photo.grid.lib.collage;

import android.content.Context;
import android.graphics.RectF;

import photo.grid.lib.sysutillib.ScreenInfoUtil;

public class CollageConfig {

    private Context context;
    private static CollageConfig collageConfig;
    /**
     * This is public and mutable: screenScale captures it at construction, while the two-argument
     * layout2screen reads it on every call.
     */
    public static float LayoutSize = 1000;
    public final static int TouchOffset = 36;
    // 判断是否是480以下的屏幕，标志为true或者false
    private static boolean isMinScreen = false;
    // 布局的最小尺寸，构造时由布局坐标换算为屏幕坐标
    private float layoutMinSize = 50;
    // 两个布局间的最小距离，构造时由布局坐标换算为屏幕坐标
    private float otherMinDistance = 72;
    private float screen_w;
    private float screen_h;
    private float screenScale = 1.0f;

    private CollageConfig(Context context) {
        this.context = context;
        isMinScreen = ScreenInfoUtil.screenWidth(context) <= 480;
        // The reserved ad height is 90 dp when the screen is wider than 500 dp, and 50 dp
        // otherwise.
        int adHight = 0;
        if (ScreenInfoUtil.screenWidthDp(context) > 500) {
            adHight = ScreenInfoUtil.dip2px(context, 90);
        } else {
            adHight = ScreenInfoUtil.dip2px(context, 50);
        }

        int navigationHeight = 0;
        if (ScreenInfoUtil.HasSoftKeys(context)) {
            navigationHeight = +ScreenInfoUtil.dip2px(context, 50);
        }
        int hight = 0;
        // Only the listed package names set hight, each subtracting a fixed dp amount that is
        // smaller on min screens; for any other package hight stays 0 before the navigation height
        // is removed.
        if (context.getPackageName().equals("minebex.maker.photoeditor")) {
            if (isMinScreen()) {
                hight = ScreenInfoUtil.screenHeight(context)
                        - ScreenInfoUtil.dip2px(context, 153) - adHight;
            } else {
                hight = ScreenInfoUtil.screenHeight(context)
                        - ScreenInfoUtil.dip2px(context, 190) - adHight;
            }
        } else if (context.getPackageName().equals("club.magicphoto.bananacam")) {
            if (isMinScreen()) {
                hight = ScreenInfoUtil.screenHeight(context)
                        - ScreenInfoUtil.dip2px(context, 162) - adHight;
            } else {
                hight = ScreenInfoUtil.screenHeight(context)
                        - ScreenInfoUtil.dip2px(context, 210) - adHight;
            }
        } else if (context.getPackageName().equals("photo.grid.fotocollage")) {
            if (isMinScreen()) {
                hight = ScreenInfoUtil.screenHeight(context)
                        - ScreenInfoUtil.dip2px(context, 153) - adHight;
            } else {
                hight = ScreenInfoUtil.screenHeight(context)
                        - ScreenInfoUtil.dip2px(context, 190) - adHight;
            }
        } else if (context.getPackageName().equals(
                "club.magicphoto.squarequicknew")) {
            if (isMinScreen()) {
                hight = ScreenInfoUtil.screenHeight(context)
                        - ScreenInfoUtil.dip2px(context, 153) - adHight;
            } else {
                hight = ScreenInfoUtil.screenHeight(context)
                        - ScreenInfoUtil.dip2px(context, 190) - adHight;
            }
        } else if (context.getPackageName()
                .equals("club.magicphoto.quicksquare")) {
            if (isMinScreen()) {
                hight = ScreenInfoUtil.screenHeight(context)
                        - ScreenInfoUtil.dip2px(context, 153) - adHight;
            } else {
                hight = ScreenInfoUtil.screenHeight(context)
                        - ScreenInfoUtil.dip2px(context, 190) - adHight;
            }
        } else if (context.getPackageName().equals(
                "minebex.maker.photoeditormaker")) {
            if (isMinScreen()) {
                hight = ScreenInfoUtil.screenHeight(context)
                        - ScreenInfoUtil.dip2px(context, 153) - adHight;
            } else {
                hight = ScreenInfoUtil.screenHeight(context)
                        - ScreenInfoUtil.dip2px(context, 190) - adHight;
            }
        } else if (context.getPackageName().equals(
                "photo.grid.quicksquarenew")) {
            if (isMinScreen()) {
                hight = ScreenInfoUtil.screenHeight(context)
                        - ScreenInfoUtil.dip2px(context, 153) - adHight;
            } else {
                hight = ScreenInfoUtil.screenHeight(context)
                        - ScreenInfoUtil.dip2px(context, 190) - adHight;
            }
        }
        hight = hight - navigationHeight;
        // The area is square, with a side equal to the remaining height but never more than the
        // screen width; e.g. width 1080 and remaining height 1500 give 1080 by 1080, so
        // screenScale is 1.08, layoutMinSize 54 and otherMinDistance 77.76.
        if (hight > ScreenInfoUtil.screenWidth(context)) {
            screen_w = ScreenInfoUtil.screenWidth(context);
            screen_h = screen_w;
        } else {
            screen_w = hight;
            screen_h = hight;
        }
        // 屏幕缩放比例
        screenScale = screen_w / LayoutSize;
        // Runs after screenScale is set, so 50 and 72 layout units become screen pixels.
        layoutMinSize = layout2screen(layoutMinSize);
        otherMinDistance = layout2screen(otherMinDistance);
    }

    /**
     * Builds a new instance on every call with a non-null context, which also resets the static
     * isMinScreen; a null context returns the last instance built, which is null if none was.
     */
    public static CollageConfig getSingleton(Context context) {
        if (context != null) {
            collageConfig = new CollageConfig(context);
        }
        return collageConfig;
    }

    /**
     * 将布局坐标转换为屏幕坐标
     */
    public float layout2screen(float px) {
        return screenScale * px;
    }

    /**
     * Ignores screenScale and scales by maxRatio over LayoutSize instead; e.g. 500 with maxRatio
     * 2000 gives 1000.
     */
    public float layout2screen(float px, float maxRatio) {
        float scale = maxRatio / LayoutSize;
        return px * scale;
    }

    /**
     * Maps a coordinate from a source extent to an output extent by proportion; e.g. 100 with
     * maxOut 2000 and maxSrc 1000 gives 200, and a maxSrc of 0 yields an infinite or NaN float.
     */
    public float screen2out(float src, float maxOut, float maxSrc) {
        float scaling = maxOut / maxSrc;
        return src * scaling;
    }

    public float scalingValue(float src, float scaling) {
        return src * scaling;
    }

    /**
     * Scales the rectangle in place, the x edges by scalingX and the y edges by scalingY.
     */
    public void scalingRectF(RectF rect, float scalingX, float scalingY) {
        rect.left = scalingValue(rect.left, scalingX);
        rect.right = scalingValue(rect.right, scalingX);
        rect.top = scalingValue(rect.top, scalingY);
        rect.bottom = scalingValue(rect.bottom, scalingY);
    }

    public static boolean isMinScreen() {
        return isMinScreen;
    }

    public float getOtherMinDistance() {
        return otherMinDistance;
    }

    public float getLayoutMinSize() {
        return layoutMinSize;
    }

    public float getScreenWidth() {
        return screen_w;
    }

    public float getScreenHeight() {
        return screen_h;
    }

}
