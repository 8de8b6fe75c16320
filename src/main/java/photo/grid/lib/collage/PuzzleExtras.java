/*
 * Holds per-template options as plain fields. Every setter returns this so calls can be chained
 * while a template is read, and getters are given for the blur, image-background, background-name
 * and shadow values.
 */
package photo.grid.lib.collage;

/**
 * Template-wide options read from "puzzle_extras".
 */
public class PuzzleExtras {
    /**
     * Fields that are never set keep the Java defaults: false, 0 or null.
     */
    private boolean blurBackground;
    private int blurImageNumber;
    private boolean circular;
    private boolean isImageBackground;
    private boolean isMaskImage;
    private boolean shadowSelected;
    private boolean isoverlap;
    private String imageBgName;
    private String maskImagePath;

    /**
     * Returns this, as every setter here does, so a builder can chain calls.
     */
    public PuzzleExtras setBlurBackground(boolean blurBackground) {
        this.blurBackground = blurBackground;
        return this;
    }

    public PuzzleExtras setBlurImageNumber(int blurImageNumber) {
        this.blurImageNumber = blurImageNumber;
        return this;
    }

    public PuzzleExtras setCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    public PuzzleExtras setIsImageBackground(boolean isImageBackground) {
        this.isImageBackground = isImageBackground;
        return this;
    }

    public PuzzleExtras setIsMaskImage(boolean isMaskImage) {
        this.isMaskImage = isMaskImage;
        return this;
    }

    public PuzzleExtras setShadowSelected(boolean shadowSelected) {
        this.shadowSelected = shadowSelected;
        return this;
    }

    public PuzzleExtras setIsoverlap(boolean isoverlap) {
        this.isoverlap = isoverlap;
        return this;
    }

    public PuzzleExtras setImageBgName(String imageBgName) {
        this.imageBgName = imageBgName;
        return this;
    }

    public PuzzleExtras setMaskImagePath(String maskImagePath) {
        this.maskImagePath = maskImagePath;
        return this;
    }

    public boolean isBlurBackground() {
        return blurBackground;
    }

    public int getBlurImageNumber() {
        return blurImageNumber;
    }

    public boolean isImageBackground() {
        return isImageBackground;
    }

    public String getImageBgName() {
        return imageBgName;
    }

    /**
     * Getter for shadowSelected, named without the is or get prefix.
     */
    public boolean shadowSelected() {
        return shadowSelected;
    }
}
