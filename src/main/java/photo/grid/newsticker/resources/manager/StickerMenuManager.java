/*
 * Builds the fixed, ordered list of category banners that the sticker menu shows. The constructor
 * adds an optional recent-history banner first when history is non-empty and enabled. It then adds
 * an optional DIY banner, followed by sixteen asset categories in a set order. Each banner is a
 * BannerRes with its image in assets and a StickerTypeEnum, which the menu uses for lock keys and
 * for choosing what the sticker grid loads. Banners are reached by position only, so adding or
 * dropping the optional entries shifts every later position.
 */
package photo.grid.newsticker.resources.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.resource.WBImageRes;
import photo.grid.lib.resource.WBRes;
import photo.grid.lib.resource.manager.WBManager;
import photo.grid.newsticker.resources.res.BannerRes;
import photo.grid.newsticker.resources.res.StickerRes;
import photo.grid.newsticker.type.StickerTypeEnum;
import photo.grid.newsticker.util.StickerHistory;

/**
 * 贴纸菜单管理类
 *  @see WBManager
 *  @see BannerRes
 */
public class StickerMenuManager implements WBManager {

    /**
     * Holds the banners in display order; the list is filled once in the constructor.
     */
    private List<WBImageRes> resList = new ArrayList<>();

    public StickerMenuManager(Context context, boolean haveDiy, boolean haveHis) {

        List<StickerRes> historyList = StickerHistory.getInstance(context).getStickerResHistory();
        // The history banner is added only when the caller asks for it and the stored history is
        // non-empty.
        if (haveHis && historyList != null && historyList.size() > 0) {
            // The list is still empty here, so inserting at 0 makes history the first banner.
            resList.add(0, initAesstsItem(context, "banner_history", "banner/img_recent.jpg", StickerTypeEnum.HISTORY));
        }
        if (haveDiy) {
            resList.add(initAesstsItem(context, "banner_diy", "banner/img_diy.jpg", StickerTypeEnum.DIY));
        }
        // The regular categories follow in this fixed order. Their banner names do not follow the
        // display order, so only list position identifies a banner.
        resList.add(initAesstsItem(context, "banner_5", "banner/img_emoji.jpg", StickerTypeEnum.EMOJI));
        resList.add(initAesstsItem(context, "banner_14", "banner/img_snap.jpg", StickerTypeEnum.SNAP));
        resList.add(initAesstsItem(context, "banner_3", "banner/img_cute.jpg", StickerTypeEnum.CUTE));
        resList.add(initAesstsItem(context, "banner_6", "banner/img_fresh.jpg", StickerTypeEnum.FRESH));
        resList.add(initAesstsItem(context, "banner_9", "banner/img_golden.jpg", StickerTypeEnum.GOLDEN));
        resList.add(initAesstsItem(context, "banner_11", "banner/img_makeup.jpg", StickerTypeEnum.MAKEUP));
        resList.add(initAesstsItem(context, "banner_7", "banner/img_giddy.jpg", StickerTypeEnum.GIDDY));
        resList.add(initAesstsItem(context, "banner_13", "banner/img_queen.jpg", StickerTypeEnum.QUEEN));
        resList.add(initAesstsItem(context, "banner_15", "banner/img_sticky.jpg", StickerTypeEnum.STICKY));
        resList.add(initAesstsItem(context, "banner_16", "banner/img_summer.jpg", StickerTypeEnum.SUMMER));
        resList.add(initAesstsItem(context, "banner_4", "banner/img_decorate.jpg", StickerTypeEnum.DECORATE));
        resList.add(initAesstsItem(context, "banner_18", "banner/img_writing.jpg", StickerTypeEnum.WRITTING));
        resList.add(initAesstsItem(context, "banner_8", "banner/img_girl.jpg", StickerTypeEnum.GIRL));
        resList.add(initAesstsItem(context, "banner_2", "banner/img_cartoon.jpg", StickerTypeEnum.CARTOON));
        resList.add(initAesstsItem(context, "banner_1", "banner/img_amoji.jpg", StickerTypeEnum.AMOJI));
        resList.add(initAesstsItem(context, "banner_12", "banner/img_pixel.jpg", StickerTypeEnum.PIXEL));
    }

    /**
     * 生成Resource实例
     * @param context
     * @param name 类型名称
     * @param iconPath 菜单图标地址
     * @param typeEnum 类型标志 @see photo.grid.newsticker.type.StickerTypeEnum
     * @return 资源Banner
     */
    private BannerRes initAesstsItem(Context context, String name, String iconPath, StickerTypeEnum typeEnum) {
        // The banner image is read from the assets folder at iconPath, and typeEnum links the
        // banner to the category content and to its unlock preference.
        BannerRes res = new BannerRes();
        res.setContext(context);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setImageFileName(iconPath);
        res.setName(name);
        res.setTypeEnum(typeEnum);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int pos) {
        return resList.get(pos);
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }
}
