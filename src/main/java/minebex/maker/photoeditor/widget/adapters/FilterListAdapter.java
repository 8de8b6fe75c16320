/*
 * Shows each filter of the shared FilterArtManager as a row with its icon, its label and a
 * selection mark, and passes taps on to the listener. Rows are read from the manager by position,
 * so the manager's count and order define the list. The one selected index is kept here, and a tap
 * or a call to selectFilter moves it and redraws. dispose detaches the adapter from its list
 * before it recycles the icons.
 */
package minebex.maker.photoeditor.widget.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import photo.grid.instafilter.resource.GPUFilterRes;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.resource.FilterArtManager;

/**
 * The filters of FilterArtManager: each filtered icon with its name.
 */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.Holder> {

    private Context context;
    private FilterArtManager manager;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * -1 means no row is marked, since no bound position equals it.
     */
    private int selectPos = -1;
    private RecyclerView recyclerView;

    public FilterListAdapter(Context context) {
        this.context = context;
        manager = FilterArtManager.getSingletManager(context);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void selectFilter(int pos) {
        selectPos = pos;
        // Redraws every row, because both the old row and the new row must change their mark, and
        // the old index is not kept.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_editor_res, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The manager must hold GPUFilterRes items. getIconBitmap builds the filtered icon on this
        // thread the first time it is bound for a source.
        GPUFilterRes res = (GPUFilterRes) manager.getRes(position);
        holder.icon.setImageBitmap(res.getIconBitmap());
        holder.name.setText(res.getShowText());
        holder.select.setVisibility(position == selectPos ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the click happens rather than taken from position, since rows are
                // reused and may shift after binding.
                int pos = holder.getAdapterPosition();
                selectFilter(pos);
                // The parent is passed as null, and the position is passed as both the position
                // and the id.
                if (itemClickListener != null) itemClickListener.onItemClick(null, v, pos, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept so that dispose can detach the adapter.
        this.recyclerView = recyclerView;
    }

    /**
     * Frees the filtered icons; the next bar's source makes new ones. The bar may still be drawn
     * while it slides away, so its list lets go of them first.
     */
    public void dispose() {
        if (recyclerView != null) recyclerView.setAdapter(null);
        // Walks every resource of the manager, not only the rows that were bound.
        for (int i = 0; i < manager.getCount(); i++) {
            ((GPUFilterRes) manager.getRes(i)).dispose();
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        View select;

        Holder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.item_icon);
            name = (TextView) v.findViewById(R.id.item_name);
            select = v.findViewById(R.id.item_select);
        }
    }
}
