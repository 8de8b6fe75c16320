/*
 * Shows the sticker thumbnails of one category in a grid and keeps a per-category selection mark
 * for each cell. notifyStickerType builds a StickrAssetsManager for the chosen type, and getCount,
 * getItem and getView all read from it. The constructor calls it, so that manager exists before
 * the first layout pass. setSelected toggles a flag in clickFlag by category index and position,
 * and getView draws the overlay from it. setShowDelete switches every cell into delete mode, where
 * selection is ignored and the delete icon reports the cell's resource to the listener.
 */
package photo.grid.newsticker.activity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.newsticker.R;
import photo.grid.newsticker.resources.manager.StickrAssetsManager;
import photo.grid.newsticker.resources.res.StickerRes;
import photo.grid.newsticker.type.StickerTypeEnum;
import photo.grid.newsticker.util.StickerHistory;

/**
 * 贴纸适配器
 *  @see android.widget.ArrayAdapter
 */
public class StickerAdapter extends ArrayAdapter<StickerRes> {

    /** 贴纸资源管理类 */
    private StickrAssetsManager stickrAssetsManager;

    private Context mContext;

    /** 当前贴纸对应 Item */
    private int stickerIndex;

    /**
     * Holder of the view being bound by the latest getView call; it is overwritten on every call.
     */
    private ViewHolder holder;

    /** Holder 集合 - 回收位图 */
    private List<ViewHolder> holders;

    /** 当前贴纸对应类型枚举*/
    private StickerTypeEnum typeEnum;

    /**
     * Selection marks indexed first by category index (stickerIndex) and then by grid position;
     * set by setSelected and cleared when a cell is deleted.
     */
    private boolean[][] clickFlag; //标识

    private boolean isShowDelete;

    private OnItemDeleteListener listener;

    public StickerAdapter(Context context, StickerTypeEnum type) {
        super(context, 0);
        this.mContext = context;
        typeEnum = type;
        holders = new ArrayList<>();
        // With a non-empty history the starting category row is 1, otherwise 0.
        if (StickerHistory.getInstance(context).getStickerResHistory().size() > 0) {
            stickerIndex = 1;
        } else {
            stickerIndex = 0;
        }
        notifyStickerType(stickerIndex, typeEnum);
        initSelected();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.layout_grid_item, null, true);
            // A holder is created and kept once per inflated view, and a reused view brings its
            // own back, so dispose goes over each view once.
            holder = new ViewHolder(convertView);
            holders.add(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Releases the bitmap left on a reused view before the new icon is set.
        BitmapUtil.RecycleImageView(holder.item);
        final StickerRes res = (StickerRes) stickrAssetsManager.getRes(position);
        holder.item.setImageBitmap(res.getIconBitmap()); //缩略图

        if (isShowDelete) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemDelete(res);
                        // Clears the mark for this category and position so that a cell shown
                        // there later does not appear selected.
                        if (clickFlag[stickerIndex][position]) {
                            clickFlag[stickerIndex][position] = false;
                        }
                    }
                }
            });
        } else {
            holder.delete.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the overlay's space, so cells do not change size when
        // toggled.
        if (clickFlag[stickerIndex][position]) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return stickrAssetsManager.getCount();
    }

    @Nullable
    @Override
    public StickerRes getItem(int position) {
        return (StickerRes) stickrAssetsManager.getRes(position);
    }


    /**
     * Goes over every holder recorded in getView, one for each inflated view.
     */
    public void dispose() {
        for (ViewHolder ho : holders) {
            // Each image view tracked since creation is released, including ones currently on
            // screen.
            BitmapUtil.RecycleImageView(ho.item);
        }
    }

    class ViewHolder {

        private ImageView item;

        private ImageView selected;

        private ImageView delete;

        public ViewHolder(View itemView) {
            item = (ImageView) itemView.findViewById(R.id.item_icon);
            selected = (ImageView) itemView.findViewById(R.id.item_selected);
            delete = (ImageView) itemView.findViewById(R.id.item_delete);
        }
    }

    /**
     * Every index later passed to setSelected and every position read in getView must lie within
     * these 25 rows and 150 columns.
     */
    private void initSelected() {
        clickFlag = new boolean[25][150];
        for (int i = 0; i < 25; i++) {
            for (int j = 0; j < 150; j++) {
                clickFlag[i][j] = false;
            }
        }
    }

    /**
     * Has no effect while delete mode is on or for a negative index. Otherwise it flips the flag
     * and switches to that category. For example, calling setSelected(3, 5) twice leaves
     * clickFlag[3][5] false again.
     */
    public void setSelected(int index, int pos) {
        if (index < 0 || isShowDelete) return;
        clickFlag[index][pos] = !clickFlag[index][pos];
        stickerIndex = index;
        notifyDataSetChanged();
    }

    /**
     * A new asset manager is built on every call, even for the same type, so the grid always
     * reflects the current history or DIY folder contents.
     */
    public void notifyStickerType(int index, StickerTypeEnum typeEnum) {
        if (index < 0) return;
        this.typeEnum = typeEnum;
        if (stickerIndex != index) {
            stickerIndex = index;
        }

        stickrAssetsManager = new StickrAssetsManager(mContext, typeEnum);
        notifyDataSetChanged();
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.isShowDelete = showDelete;
        notifyDataSetChanged();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.listener = listener;
    }
    public interface OnItemDeleteListener {
        void itemDelete(StickerRes res);
    }

    /**
     * Returns whichever manager was built by the most recent notifyStickerType call.
     */
    public StickrAssetsManager getStickrAssetsManager() {
        return stickrAssetsManager != null ? stickrAssetsManager : null;
    }
}
