/*
 * Shows the horizontal row of sticker category banners, highlights one selected banner and
 * overlays a lock on categories not yet unlocked. Banners come from a StickerMenuManager built
 * with the history entry enabled, so positions match that manager's order. A click first reports
 * the position to the listener and then moves the highlight, which rebinds only the old and new
 * rows. Lock state is read from shared preferences at bind time, and updateAdLock rebinds
 * everything to refresh it.
 */
package photo.grid.newsticker.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.sysutillib.PreferencesUtil;
import photo.grid.newsticker.R;
import photo.grid.newsticker.activity.StickerActivity;
import photo.grid.newsticker.resources.manager.StickerMenuManager;
import photo.grid.newsticker.resources.res.BannerRes;
import photo.grid.newsticker.util.StickerHistory;

public class StickerMenuAdapter extends RecyclerView.Adapter<StickerMenuAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Position of the highlighted banner, set in the constructor to the first regular category.
     */
    private int selectedPos = 1;

    private StickerMenuManager menuManager;

    private OnItemClickListener listener;

    /** 贴纸菜单Holder集合 */
    private List<ViewHolder> holders;

    private boolean isLock;

    private boolean haveDiy;
    private boolean haveHistory;

    public StickerMenuAdapter(Context context, boolean haveDiy) {
        holders = new ArrayList<>();
        this.mContext = context;
        this.haveDiy = haveDiy;
        menuManager = new StickerMenuManager(context, haveDiy, true);
        // History and DIY banners come before the regular categories, so the first regular
        // category sits after them. With both present it is at position 2, and with neither it is
        // at 0.
        if (StickerHistory.getInstance(context).getStickerResHistory().size() > 0) {
            if (haveDiy) {
                selectedPos = 2;
            } else {
                selectedPos = 1;
            }
            haveHistory = true;
        } else {
            if (haveDiy) {
                selectedPos = 1;
            } else {
                selectedPos = 0;
            }
            haveHistory = false;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = li.inflate(R.layout.layout_menu_ite, null, true);
        ViewHolder holder = new ViewHolder(convertView);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Frees the bitmap a recycled holder still carries before loading this banner's image.
        BitmapUtil.RecycleImageView(holder.item);

        final BannerRes res = (BannerRes) menuManager.getRes(position);
        holder.item.setImageBitmap(res.getLocalImageBitmap());

        holder.itemView.setTag(res);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position was captured at bind time, and the listener runs before the
                    // highlight moves.
                    listener.itemClick(holder.itemView, position);
                }
                selectedPos(position);
            }
        });

        if (selectedPos == position) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.INVISIBLE);
        }

        String name = res.getTypeEnum().getName();
        // A category counts as unlocked when the preference stored under its type name is true;
        // otherwise the lock overlay stays visible.
        if (isUnlock(name)) {
            holder.imgLock.setVisibility(View.INVISIBLE);
        } else {
            holder.imgLock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return menuManager.getCount();
    }

    /**
     * Rebinds only the two affected rows. For example, moving from 2 to 5 hides the mark on row 2
     * and shows it on row 5.
     */
    public void selectedPos(int pos) {
        int lastPos = selectedPos;
        selectedPos = pos;
        notifyItemChanged(lastPos);
        notifyItemChanged(selectedPos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item;

        private ImageView selected;

        private ImageView itemBar;

        private FrameLayout imgLock;

        public ViewHolder(View itemView) {
            super(itemView);
            item = (ImageView)itemView.findViewById(R.id.menu_item);
            selected = (ImageView)itemView.findViewById(R.id.menu_item_selected);
            itemBar= (ImageView) itemView.findViewById(R.id.item_bar);
            imgLock = (FrameLayout) itemView.findViewById(R.id.img_lock);
        }
    }

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }

    public void setOnItemClickLidtener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        for (ViewHolder ho : holders) {
            BitmapUtil.RecycleImageView(ho.item);
        }
    }

    /**
     * Rebinding every row makes onBindViewHolder read the unlock preferences again.
     */
    public void updateAdLock() {
        notifyDataSetChanged();
    }

    private boolean isUnlock(final String key) {
        return PreferencesUtil.getBoolean(mContext, StickerActivity.STICKER_PREFERENCES, key);
    }
}
