/*
 * Resource that adds only a sticker type value to the base resource, exposed through a plain
 * getter and setter.
 */
package minebex.maker.photoeditor.resource;

import photo.grid.lib.resource.WBRes;
import photo.grid.newsticker.type.StickerTypeEnum;

public class StickersRes extends WBRes {

	private StickerTypeEnum stickerTypeEnum;

	public StickerTypeEnum getStickerTypeEnum() {
		return stickerTypeEnum;
	}

	public void setStickerTypeEnum(StickerTypeEnum stickerTypeEnum) {
		this.stickerTypeEnum = stickerTypeEnum;
	}
}
