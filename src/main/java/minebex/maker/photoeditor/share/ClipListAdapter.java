/*
 * Binds each string of a list to a row that has a text view and a divider, and hides the divider
 * on the last row. Taps on the text go to the listener given to setOnItemClickListener. The
 * listener receives the text view, whose tag holds the row's string, and the position captured at
 * bind time. The list is held as given, so the item count and the bound text follow its current
 * contents.
 */
package minebex.maker.photoeditor.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.application.CollageQuickApplication;

public class ClipListAdapter extends RecyclerView.Adapter<ClipListAdapter.ViewHolder> {

    private List<String> stringList;
    private Context mContext;
    private OnItemClickListener listener;

    public ClipListAdapter(Context context, List<String> stringList) {
        mContext = context;
        this.stringList = stringList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the row's XML layout params, so full width and wrap
        // height are set here explicitly.
        View converView = LayoutInflater.from(mContext).inflate(R.layout.item_clip_list, null,
                true);
        converView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(converView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String clipContent = stringList.get(position);
        holder.txtClipItem.setText(clipContent);
        // The tag carries the string, so the listener can read it from the view it is given.
        holder.txtClipItem.setTag(clipContent);
        holder.txtClipItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the row is bound, so it matches the list only while
                // rows are rebound after each change.
                listener.itemClick(holder.txtClipItem, position);
            }
        });
        // 应用字体
        holder.txtClipItem.setTypeface(CollageQuickApplication.TextFont);
        // With three items, position 2 hides its divider while 0 and 1 show theirs. The else
        // branch is needed because recycled holders keep the visibility from their last bind.
        if (position == stringList.size() - 1) {
            holder.boundary.setVisibility(View.INVISIBLE);
        } else {
            holder.boundary.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return stringList.size();
    }

    /**
     * Looks up the row's text view and divider once per created row, so binding does not search
     * the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View boundary;
        private TextView txtClipItem;

        public ViewHolder(View itemView) {
            super(itemView);
            txtClipItem = itemView.findViewById(R.id.txt_clip_item);
            boundary = itemView.findViewById(R.id.boundary);
        }
    }

    public interface OnItemClickListener {
        void itemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
