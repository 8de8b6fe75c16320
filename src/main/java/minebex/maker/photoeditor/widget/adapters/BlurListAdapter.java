/*
 * Shows a blurred thumbnail for each photo uri, from one BlurImageRes per uri made in the
 * constructor. The thumbnail is taken from its BlurImageRes when the item is bound. Each item view
 * is tagged with that BlurImageRes, so the click listener, which gets only the view and the
 * position, can read the resource from the view.
 */
package minebex.maker.photoeditor.widget.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.bitmap.BitmapUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.resource.BlurImageRes;

/**
 * A blurred thumbnail of each photo. Every item view is tagged with its BlurImageRes.
 */
public class BlurListAdapter extends RecyclerView.Adapter<BlurListAdapter.ViewHolder> {

    private Context context;
    private List<BlurImageRes> resList = new ArrayList<BlurImageRes>();
    private OnItemClickListener listener;

    public BlurListAdapter(Context context, List<Uri> uriList) {
        this.context = context;
        // A null list gives an empty adapter.
        if (uriList != null) {
            for (Uri uri : uriList) {
                BlurImageRes res = new BlurImageRes();
                res.setContext(context);
                res.setUriPath(uri);
                resList.add(res);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scrap_blur, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BlurImageRes res = resList.get(position);
        // The reused ImageView is handed to BitmapUtil.RecycleImageView before it takes this
        // item's thumbnail.
        BitmapUtil.RecycleImageView(holder.img);
        holder.img.setImageBitmap(res.getIconBitmap());
        holder.itemView.setTag(res);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, since it may have shifted after binding.
                    listener.itemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return resList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(View v, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img_blur);
        }
    }
}
