/*
 * Feeds a grid of sticker group banners from StickerMenuManager, each with a lock badge that hides
 * once the group is unlocked. getView reuses a convertView or inflates one through newView.
 * bindView then sets the banner image and the badge state for the position. The unlock state is
 * read from a boolean preference keyed by the group's type name. Created holders are kept so
 * onDestroy can release every cell's image.
 */
package minebex.maker.photoeditor.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.sysutillib.PreferencesUtil;
import photo.grid.lib.sysutillib.ScreenInfoUtil;
import photo.grid.newsticker.activity.StickerActivity;
import photo.grid.newsticker.resources.manager.StickerMenuManager;
import photo.grid.newsticker.resources.res.BannerRes;
import photo.grid.newsticker.type.StickerTypeEnum;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.activity.SysConfig;
import minebex.maker.photoeditor.application.CollageQuickApplication;

public class SelectStickersAdapter extends BaseAdapter {
    private List<ViewHolder> holderList = new ArrayList<>();

    private class ViewHolder {
        public ImageView imageView;
        public ImageView imgLock;
    }

    private Context context;
    private StickerMenuManager manager;

    public SelectStickersAdapter(Context context, boolean isSupportDiy) {
        manager = new StickerMenuManager(context, isSupportDiy, false);
        this.context = context;
    }

    public void bindView(View view, int position) {
        SelectStickersAdapter.ViewHolder holder = (SelectStickersAdapter.ViewHolder) view.getTag();
        BitmapUtil.RecycleImageView(holder.imageView);
        // position must be within the manager's count, because res is used for the lock state
        // regardless of the check below.
        BannerRes res = (BannerRes) manager.getRes(position);
        if (position < manager.getCount()) {
            holder.imageView.setImageBitmap(((BannerRes) manager.getRes(position)).getLocalImageBitmap());
        }
        // A true preference hides the badge; otherwise the badge is shown.
        if(isUnlock(res.getTypeEnum().getName()))
            holder.imgLock.setVisibility(View.INVISIBLE);
        else
            holder.imgLock.setVisibility(View.VISIBLE);
    }

    public View newView(ViewGroup viewGroup) {
        SelectStickersAdapter.ViewHolder holder = new SelectStickersAdapter.ViewHolder();
        holderList.add(holder);
        View root = View.inflate(context, R.layout.item_select_stickers, null);
        holder.imageView = (ImageView) root.findViewById(R.id.select_stickers_img);
        holder.imgLock = (ImageView)root.findViewById(R.id.ad_lock);
        int width;
        int padding1;
        // Small screens use 5dp spacing and subtract 30dp from the screen width before halving;
        // other screens use 10dp and 60dp. The screen width is read through the application
        // context.
        if(SysConfig.isMinScreen()){
             padding1 = ScreenInfoUtil.dip2px(context, 5);
            width = (ScreenInfoUtil.screenWidth(CollageQuickApplication.context) - ScreenInfoUtil.dip2px(context, 30)) / 2;
        }else {
             padding1 = ScreenInfoUtil.dip2px(context, 10);
             width = (ScreenInfoUtil.screenWidth(CollageQuickApplication.context) - ScreenInfoUtil.dip2px(context, 60)) / 2;
        }
        int widthItem = width + padding1 * 2;
        // The banner height is width/8*5, with the integer division done first: a 500 px width
        // gives 62*5 = 310 px, not 312.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width / 8 * 5);
        lp.topMargin = padding1;
        lp.bottomMargin = padding1;
        lp.leftMargin = padding1;
        // The cell adds the padding on each side, so width 500 with padding 30 gives a 560 by 370
        // cell. The banner itself has only top, bottom and left margins.
        AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(widthItem, width / 8 * 5 + padding1 * 2);

        holder.imageView.setLayoutParams(lp);

        root.setTag(holder);
        root.setLayoutParams(lp1);
        return root;
    }

    public void onDestroy() {
        for (SelectStickersAdapter.ViewHolder holder : holderList) {
            BitmapUtil.RecycleImageView(holder.imageView);
        }
    }

    @Override
    public int getCount() {
        return manager.getCount();
    }

    @Override
    public Object getItem(int position) {
        return manager.getRes(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = newView(parent);
        } else {
            view = convertView;
        }
        bindView(view, position);
        return view;
    }

    /**
     * Assumes the item at the position is a BannerRes, as bindView does.
     */
    public StickerTypeEnum getStickerTypeEnum(int postition){
        BannerRes bannerRes = (BannerRes)manager.getRes(postition);
        return bannerRes.getTypeEnum();
    }

    /**
     * Reads the unlock flag for a sticker group from StickerActivity's preference file, keyed by
     * the group name.
     */
    private boolean isUnlock(String stickerName) {
        return PreferencesUtil.getBoolean(context, StickerActivity.STICKER_PREFERENCES, stickerName);
    }

}
