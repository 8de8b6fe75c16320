/*
 * Lists the icons of one BgImageManager category; the count and each icon come from the manager by
 * type and position. Icons are fetched as items are bound, and every bitmap handed out is
 * remembered. That lets dispose detach the adapter from its list and recycle them. A tap moves the
 * single selection mark and reports the position to an AdapterView.OnItemClickListener.
 */
package minebex.maker.photoeditor.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.resource.BgImageManager;
import minebex.maker.photoeditor.resource.BgResType;

/**
 * The icons of one background category; a tap reports the position in that category.
 */
public class BgImageListAdapter extends RecyclerView.Adapter<BgImageListAdapter.Holder> {

    private Context context;
    private BgResType type;
    private BgImageManager manager;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * -1 marks no item. The value is set from outside or by a tap.
     */
    private int selectPos = -1;
    private List<Bitmap> icons = new ArrayList<Bitmap>();
    private RecyclerView recyclerView;

    public BgImageListAdapter(Context context, BgResType type) {
        this.context = context;
        this.type = type;
        manager = BgImageManager.getInstance(context);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setSelectPos(int pos) {
        selectPos = pos;
        // Every item is rebound, because the previously marked position is not kept.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_editor_res, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Bitmap icon = manager.getRes(position, type).getIconBitmap();
        // Each bind appends the bitmap it received, so dispose recycles every one handed out here.
        icons.add(icon);
        holder.icon.setImageBitmap(icon);
        holder.select.setVisibility(position == selectPos ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                setSelectPos(pos);
                // There is no AdapterView, so parent is null and the position doubles as the id.
                if (itemClickListener != null) itemClickListener.onItemClick(null, v, pos, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return manager.getCount(type);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Frees the icons; the bar may still be drawn while it slides away, so its list lets go of them first. */
    public void dispose() {
        // Detaching first means no bound view goes on drawing a bitmap that is recycled below.
        if (recyclerView != null) recyclerView.setAdapter(null);
        for (Bitmap b : icons) {
            if (b != null && !b.isRecycled()) b.recycle();
        }
        icons.clear();
    }

    /**
     * Also used by BgImageBlurListAdapter; select is the overlay shown on the chosen item.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        View select;

        Holder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.item_icon);
            select = v.findViewById(R.id.item_select);
        }
    }
}
