/*
 * A horizontal list of blurred thumbnails, one for each collage cell that has a source photo. The
 * constructor builds every thumbnail at once into two parallel lists of uris and bitmaps, with the
 * loading listener told when it starts and ends. A tap moves the selection mark, held in a static
 * field, and reports the uri at that index. dispose detaches the adapter from its list and
 * recycles the bitmaps.
 */
package minebex.maker.photoeditor.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.collage.core.ImageLayout;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.resource.BlurImageRes;
import minebex.maker.photoeditor.view.CollageOperationView;

/**
 * A blurred thumbnail of each cell's photo; a tap reports that photo's uri.
 */
public class BgImageBlurListAdapter extends RecyclerView.Adapter<BgImageListAdapter.Holder> {

    /**
     * Static, so every instance shares one selection; -1 marks none. setSelectpos sets it from
     * outside.
     */
    private static int selectPos = -1;
    private Context context;
    private List<Uri> uris = new ArrayList<Uri>();
    private List<Bitmap> icons = new ArrayList<Bitmap>();
    private ClickBlurListener clickBlurListener;
    private RecyclerView recyclerView;

    public BgImageBlurListAdapter(Context context, List<ImageLayout> layouts,
                                  CollageOperationView.CollageLoadingListener loadingListener) {
        this.context = context;
        // Null layouts leave an empty adapter and skip the loading callbacks.
        if (layouts == null) return;
        if (loadingListener != null) loadingListener.startLoading();
        for (ImageLayout layout : layouts) {
            // Cells without a photo are skipped, so positions here count photo cells only and need
            // not match layout indices.
            if (layout.getOriImageUri() == null) continue;
            BlurImageRes res = new BlurImageRes();
            res.setContext(context);
            res.setUriPath(layout.getOriImageUri());
            uris.add(layout.getOriImageUri());
            // uris and icons grow together, so index i in both belongs to the same cell.
            icons.add(res.getIconBitmap());
        }
        if (loadingListener != null) loadingListener.endLoading();
    }

    public static void setSelectpos(int pos) {
        selectPos = pos;
    }

    public void setClickBlurListener(ClickBlurListener clickBlurListener) {
        this.clickBlurListener = clickBlurListener;
    }

    @Override
    public BgImageListAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses BgImageListAdapter's holder and item layout.
        return new BgImageListAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_editor_res, parent, false));
    }

    @Override
    public void onBindViewHolder(final BgImageListAdapter.Holder holder, int position) {
        holder.icon.setImageBitmap(icons.get(position));
        holder.select.setVisibility(position == selectPos ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPos = holder.getAdapterPosition();
                // Rebinding every item moves the mark from the old item to the new one.
                notifyDataSetChanged();
                if (clickBlurListener != null) clickBlurListener.onClickItem(uris.get(selectPos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Frees the thumbnails; the bar may still be drawn while it slides away, so its list lets go of them first. */
    public void dispose() {
        // Detaching first means no bound view goes on drawing a bitmap that is recycled below.
        if (recyclerView != null) recyclerView.setAdapter(null);
        for (Bitmap b : icons) {
            if (b != null && !b.isRecycled()) b.recycle();
        }
        icons.clear();
        // With both lists empty the item count drops to 0.
        uris.clear();
    }

    public interface ClickBlurListener {
        void onClickItem(Uri uri);
    }
}
