/*
 * The normal and pressed bitmaps are loaded by loadImage from whatever the setters stored
 * beforehand. setPressed then swaps between the two as the press state changes. releaseImage
 * recycles both bitmaps, and after that setPressed leaves the current image alone until loadImage
 * runs again.
 */
package photo.grid.lib.instatextview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import photo.grid.lib.bitmap.BitmapUtil;

/**
 * An image button that shows one picture normally and another while it is pressed. Each picture
 * comes from a resource id or, when its path is set, from an asset.
 */
public class SelectorImageView extends ImageView {

    private int imgID, imgPressedID;
    private String imgPath, imgPressedPath;
    private Bitmap img, imgPressed;

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgID(int imgID) {
        this.imgID = imgID;
    }

    public void setImgPressedID(int imgPressedID) {
        this.imgPressedID = imgPressedID;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgPressedPath(String imgPressedPath) {
        this.imgPressedPath = imgPressedPath;
    }

    public void loadImage() {
        // The setters must run before this call; values set later take effect only on the next
        // call.
        img = load(imgPath, imgID);
        imgPressed = load(imgPressedPath, imgPressedID);
        // Picks the picture for the current press state, so a button loaded while held down shows
        // the pressed picture.
        setImageBitmap(isPressed() ? imgPressed : img);
    }

    private Bitmap load(String path, int id) {
        // A set path takes precedence over the resource id.
        if (path != null) {
            return BitmapUtil.getImageFromAssetsFile(getResources(), path);
        }
        return BitmapUtil.getImageFromResourceFile(getResources(), id);
    }

    public void releaseImage() {
        // The image is detached before recycling, so the view never draws a recycled bitmap.
        setImageBitmap(null);
        if (img != null && !img.isRecycled()) {
            img.recycle();
        }
        if (imgPressed != null && !imgPressed.isRecycled()) {
            imgPressed.recycle();
        }
        img = null;
        imgPressed = null;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        Bitmap b = pressed ? imgPressed : img;
        // Before loadImage, or after releaseImage, both bitmaps are null and pressing keeps
        // whatever image is shown.
        if (b != null) {
            setImageBitmap(b);
        }
    }
}
