/*
 * Holds per-image options: flips, order, circle or mask clipping, path-mask strings and line
 * settings. The boolean, int and String setters return this so calls can chain. The line-order and
 * JSON setters return void, so a chain must end before them. No field is checked against another
 * here.
 */
package photo.grid.lib.collage;

import org.json.JSONArray;

public class ImageExtras {

    private boolean flipHorizontal = false;

    private boolean flipVertical = false;

    /**
     * Starts at -1 until setImageOrder is called.
     */
    private int imageOrder = -1;

    /**
     * circular, isMaskLayout and pathMaskFlag all start false and are set independently.
     */
    private boolean circular = false;

    private boolean isMaskLayout = false;

    private String maskPath;

    private boolean pathMaskFlag = false;

    /**
     * pathMaskType and PathMaskData are plain strings, and nothing here parses them.
     */
    private String pathMaskType;

    /**
     * getPathMaskData and setPathMaskData read and write this capitalised field.
     */
    private String PathMaskData;
    private String lineOrder;
    /**
     * Both JSON arrays are stored by reference, so later changes to the array passed in show
     * through the getters.
     */
    private JSONArray changeLinesJSON;
    private JSONArray paddingOrientationJSON;

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public ImageExtras setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
        return this;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public ImageExtras setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
        return this;
    }

    public int getImageOrder() {
        return imageOrder;
    }

    public ImageExtras setImageOrder(int imageOrder) {
        this.imageOrder = imageOrder;
        return this;
    }

    public boolean isCircular() {
        return circular;
    }

    public ImageExtras setCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    public boolean isMaskLayout() {
        return isMaskLayout;
    }

    public ImageExtras setIsMaskLayout(boolean isMaskLayout) {
        this.isMaskLayout = isMaskLayout;
        return this;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public ImageExtras setMaskPath(String maskPath) {
        this.maskPath = maskPath;
        return this;
    }

    public boolean isPathMaskFlag() {
        return pathMaskFlag;
    }

    public ImageExtras setPathMaskFlag(boolean pathMaskFlag) {
        this.pathMaskFlag = pathMaskFlag;
        return this;
    }

    public String getPathMaskType() {
        return pathMaskType;
    }

    public ImageExtras setPathMaskType(String pathMaskType) {
        this.pathMaskType = pathMaskType;
        return this;
    }

    public String getPathMaskData() {
        return PathMaskData;
    }

    public ImageExtras setPathMaskData(String pathMaskData) {
        this.PathMaskData = pathMaskData;
        return this;
    }

    public String getLineOrder() {
        return lineOrder;
    }

    public void setLineOrder(String lineOrder) {
        this.lineOrder = lineOrder;
    }

    public JSONArray getChangeLinesJSON() {
        return changeLinesJSON;
    }

    public void setChangeLinesJSON(JSONArray changeLinesJSON) {
        this.changeLinesJSON = changeLinesJSON;
    }

    public JSONArray getPaddingOrientationJSON() {
        return paddingOrientationJSON;
    }

    public void setPaddingOrientationJSON(JSONArray paddingOrientationJSON) {
        this.paddingOrientationJSON = paddingOrientationJSON;
    }

}
