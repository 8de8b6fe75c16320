/*
 * Lists BorderColorManager's border colours with one item marked as chosen. Each bound view shows
 * its colour's icon and is tagged with its resource. On a tap it first reports the view and
 * position to the listener, then moves the mark. Callers can also move the mark through
 * selectFilter, which rebinds only the old and new items.
 */
package minebex.maker.photoeditor.widget.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import photo.grid.lib.bitmap.BitmapUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.resource.BorderColorManager;

/**
 * The border colours of BorderColorManager; position 0 is "none". Every item view is tagged with
 * its ColorRes.
 */
public class BorderEditAdapter extends RecyclerView.Adapter<BorderEditAdapter.ViewHolder> {

    private Context context;
    private BorderColorManager manager;
    private OnItemClickListener listener;
    /**
     * Starts at 0, so "none" is marked until another colour is chosen.
     */
    private int selectPos = 0;

    public BorderEditAdapter(Context context) {
        this.context = context;
        manager = BorderColorManager.getInstance(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scrap_border, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The reused ImageView is handed to BitmapUtil.RecycleImageView before it takes this
        // colour's icon.
        BitmapUtil.RecycleImageView(holder.img);
        holder.img.setImageBitmap(manager.getRes(position).getIconBitmap());
        holder.select.setVisibility(position == selectPos ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setTag(manager.getRes(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null) {
                    // The listener is told before the mark moves.
                    listener.itemClick(v, pos);
                }
                selectFilter(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    /** Marks the item at pos as the chosen one. */
    public void selectFilter(int pos) {
        // Only two items are rebound: moving from 3 to 5 refreshes items 3 and 5. Choosing the
        // marked item again refreshes it twice.
        int last = selectPos;
        selectPos = pos;
        notifyItemChanged(last);
        notifyItemChanged(selectPos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(View v, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        View select;

        ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img_border);
            select = itemView.findViewById(R.id.img_border_select);
        }
    }
}
