/*
 * Holds two process-wide static collections, a string list and a String-keyed StickerRes map,
 * shared by any code that uses them.
 */
package photo.grid.newsticker.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.grid.newsticker.resources.res.StickerRes;

public class StickerSwap {
    public static List<String> stringList = new ArrayList<String>();
    public static Map<String, StickerRes> resMap = new HashMap<String, StickerRes>();
}
