package minebex.maker.photoeditor.resource;

import photo.grid.lib.resource.WBRes;

/**
 * A resource that carries one colour.
 */
public class ColorRes extends WBRes {

    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
