/*
 * Lists sticker categories, each paired with its asset folder under stickers/. DIY and HISTORY
 * carry an empty path, and WRITTING maps to the folder stickers/writing.
 */
package photo.grid.newsticker.type;

import java.io.Serializable;

public enum StickerTypeEnum implements Serializable {
    AMOJI("stickers/amoji"), CARTOON("stickers/cartoon"), CUTE("stickers/cute"),
    DECORATE("stickers/decorate"), EMOJI("stickers/emoji"), FRESH("stickers/fresh"),
    GIDDY("stickers/giddy"), GIRL("stickers/girl"), GOLDEN("stickers/golden"),
    MAKEUP("stickers/makeup"), PIXEL("stickers/pixel"), QUEEN("stickers/queen"),
    SNAP("stickers/snap"), STICKY("stickers/sticky"), SUMMER("stickers/summer"),
    WEDDING("stickers/wedding"), WRITTING("stickers/writing"), HALLOWEEN("stickers/halloween"),
    DIY(""), HISTORY("");

    /**
     * This is read through getName, while the enum's built-in name() still returns the constant
     * name.
     */
    private String name;

    public String getName() {
        return name;
    }

    StickerTypeEnum(String name) {
        this.name = name;
    }
}
