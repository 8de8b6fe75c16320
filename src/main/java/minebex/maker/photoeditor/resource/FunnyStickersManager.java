/*
 * Singleton catalogue of eighteen sticker categories. Each entry is a StickersRes with an asset
 * icon, a two-digit display label and a StickerTypeEnum value. Callers fetch entries by position
 * or name, and the first getInstance call fixes the context every entry holds.
 */
package minebex.maker.photoeditor.resource;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.resource.WBRes;
import photo.grid.lib.resource.manager.WBManager;
import photo.grid.newsticker.type.StickerTypeEnum;

public class FunnyStickersManager implements WBManager {
    /**
     * Holds the single instance; it is created on the first getInstance call and never replaced.
     */
    private static FunnyStickersManager manager;
    /**
     * List order is the display order: position 0 is the halloween set labelled "01", and position
     * 17 is the writing set labelled "18".
     */
    private List<StickersRes> resList = new ArrayList<StickersRes>();

    public static FunnyStickersManager getInstance(Context context)
    {
        if( manager==null )
        {
            // Later calls return this instance regardless of the context passed.
            manager = new FunnyStickersManager(context);
        }
        return  manager;
    }

    private FunnyStickersManager(Context context){
        resList.add( initItem(context,"01", "funnystickers/img_halloween.jpg", StickerTypeEnum.HALLOWEEN));
        resList.add( initItem(context,"02", "funnystickers/img_wedding.jpg", StickerTypeEnum.WEDDING));
        resList.add( initItem(context,"03", "funnystickers/img_amoji.jpg", StickerTypeEnum.AMOJI));
        resList.add( initItem(context,"04", "funnystickers/img_cartoon.jpg", StickerTypeEnum.CARTOON));
        resList.add( initItem(context,"05", "funnystickers/img_cute.jpg", StickerTypeEnum.CUTE));
        resList.add( initItem(context,"06", "funnystickers/img_decorate.jpg", StickerTypeEnum.DECORATE));
        resList.add( initItem(context,"07", "funnystickers/img_emoji.jpg", StickerTypeEnum.EMOJI));
        resList.add( initItem(context,"08", "funnystickers/img_fresh.jpg", StickerTypeEnum.FRESH));
        resList.add( initItem(context,"09", "funnystickers/img_giddy.jpg", StickerTypeEnum.GIDDY));
        resList.add( initItem(context,"10", "funnystickers/img_girl.jpg", StickerTypeEnum.GIRL));
        resList.add( initItem(context,"11", "funnystickers/img_golden.jpg", StickerTypeEnum.GOLDEN));

        resList.add( initItem(context,"12", "funnystickers/img_makeup.jpg", StickerTypeEnum.MAKEUP));
        resList.add( initItem(context,"13", "funnystickers/img_pixel.jpg", StickerTypeEnum.PIXEL));
        resList.add( initItem(context,"14", "funnystickers/img_queen.jpg", StickerTypeEnum.QUEEN));

        resList.add( initItem(context,"15", "funnystickers/img_snap.jpg", StickerTypeEnum.SNAP));
        resList.add( initItem(context,"16", "funnystickers/img_sticky.jpg", StickerTypeEnum.STICKY));

        resList.add( initItem(context,"17", "funnystickers/img_summer.jpg", StickerTypeEnum.SUMMER));
        resList.add( initItem(context,"18", "funnystickers/img_writing.jpg", StickerTypeEnum.WRITTING));


	}

    /**
     * Builds one entry whose icon loads from the assets folder by path; the name argument is used
     * only as display text, and the enum value is stored for callers to read.
     */
    private StickersRes initItem(Context context, String name, String iconPath, StickerTypeEnum sticker)
    {
        StickersRes res = new StickersRes();
        res.setContext(context);
        res.setShowText(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconPath);
        res.setStickerTypeEnum(sticker);
        return res;
    }
    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public StickersRes getRes(int pos) {
        return  resList.get(pos);
    }

    @Override
    public WBRes getRes(String name) {
        WBRes res = null;
        WBRes r = null;
        // Scans in order and stops at the first exact name match, returning null when none
        // matches.
        for( int i=0; i<resList.size(); i++ )
        {
            r = resList.get(i);
            if( r.getName().compareTo(name)==0 )
            {
                res = r;
                break;
            }
        }
        return res;
    }

    @Override
    public boolean isRes(String name) {
        // Reports false for every name.
        return false;
    }
}
