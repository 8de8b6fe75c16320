/*
 * Supplies the sticker resources of one category, and the constructor chooses their source from
 * the type. HISTORY uses the stored history list when it is not empty. DIY recursively scans a
 * folder on external storage named after the app. Every other type lists the asset folder named
 * after the type. Callers then read the resources by position, or by exact name.
 */
package photo.grid.newsticker.resources.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.packages.AppPackages;
import photo.grid.lib.resource.WBRes;
import photo.grid.lib.resource.manager.WBManager;
import photo.grid.newsticker.resources.res.StickerRes;
import photo.grid.newsticker.type.StickerTypeEnum;
import photo.grid.newsticker.util.StickerHistory;

/**
 * 贴纸管理类 实现 {@link WBManager} 接口
 */
public class StickrAssetsManager implements WBManager {

    /** 安卓上下文实例 */
    private Context mContext;

    /** 贴纸 Res 实例资源列表 */
    private List<StickerRes> resList;

    public StickrAssetsManager(Context context, StickerTypeEnum type) {
        this.mContext = context;
        resList = new ArrayList<>();
        if (type == StickerTypeEnum.HISTORY) {
            if (!StickerHistory.getInstance(context).isNull()) {
                // The history list is used as returned, without building new StickerRes objects.
                resList = StickerHistory.getInstance(context).getStickerResHistory();
            } else {
                resList = null;
            }
        } else if (type == StickerTypeEnum.DIY) {
            String name = AppPackages.getAppName(mContext.getPackageName());
            // The DIY folder is the external storage root plus the app name, for example
            // "<storage>/<appName>".
            String pathName = Environment.getExternalStorageDirectory().getPath() + "/" + name;
            File file = new File(pathName);
            getResListFromNative(file, resList);
        } else {
            try {
                String[] names = context.getAssets().list(type.getName());
                for (String name: names) {
                    resList.add(initAssetsItem(context, type.getName() + "_" + name,
                            type.getName() + "/" + name, type.getName() + "/" + name,
                            WBRes.LocationType.ASSERT));
                }
            } catch (IOException e) {
                // If listing fails, the list keeps whatever was added before the failure, possibly
                // nothing.
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成Resource实例
     * @param context
     * @param name Sticker元素名称
     * @param iconPath 小图标地址
     * @param imagePath 内容地址
     * @param type 地址类型 @see WBRes.LocationType
     * @return
     */
    private StickerRes initAssetsItem(Context context, String name, String iconPath, String imagePath, WBRes.LocationType type) {
        StickerRes res = new StickerRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(type);
        res.setIconFileName(iconPath);
        res.setImageFileName(imagePath);
        res.setImageType(type);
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
        // Linear scan that returns the first resource whose name matches exactly, or null when
        // none does.
        WBRes res = null;
        for (int i = 0; i < resList.size(); i++) {
            WBRes r = resList.get(i);
            if (r.getName().compareTo(name) == 0) {
                res = r;
                break;
            }
        }
        return res;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }


    /**
     * Depth-first walk that adds every non-empty file under the folder, at any depth. A directory
     * whose listing returns null is skipped.
     */
    private void getResListFromNative(File file, List<StickerRes> resList) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    getResListFromNative(files[i], resList);
                }
            }
        } else {
            // empty files are removed and not listed
            if (file == null || file.length() == 0) {
                file.delete();
                return;
            }
            String filePath = file.getAbsolutePath();
            // The name is "diy_" plus the last path segment; for example, ".../folder/sub/a.png"
            // gives "diy_a.png". Files with the same name in different subfolders get equal names,
            // and getRes(String) returns the first one found.
            String fileName = "diy_" + filePath.substring(filePath.lastIndexOf("/") + 1);

            StickerRes res = new StickerRes();
            res.setContext(mContext);
            res.setName(fileName);
            res.setIconFileName(filePath);
            res.setImageFileName(filePath);
            // CACHE location marks both paths as absolute file paths rather than asset paths.
            res.setIconType(WBRes.LocationType.CACHE);
            res.setImageType(WBRes.LocationType.CACHE);

            resList.add(res);
        }
    }
}
