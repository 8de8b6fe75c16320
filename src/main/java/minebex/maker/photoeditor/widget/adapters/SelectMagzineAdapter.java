/*
 * Feeds a grid with one square cell per magazine template icon held by MagzinePuzzleManage.
 * getView reuses a convertView when given one and otherwise inflates a new cell through newView.
 * bindView then puts the icon for the position into the cell. Every created holder is remembered,
 * so onDestroy can release the images of all cells, including ones no longer on screen.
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
import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.resource.MagzinePuzzleManage;

public class SelectMagzineAdapter extends BaseAdapter {
    /**
     * Grows with each newly inflated cell and is never pruned. onDestroy walks it.
     */
    private List<SelectMagzineAdapter.ViewHolder> holderList = new ArrayList<>();

    private class ViewHolder {
        public ImageView imageView;
    }

    private Context context;
    private MagzinePuzzleManage puzzleManage;

    public SelectMagzineAdapter(Context context) {
        puzzleManage = MagzinePuzzleManage.getSingletManager(context);
        this.context = context;
    }

    public void bindView(View view, int position) {
        SelectMagzineAdapter.ViewHolder holder = (SelectMagzineAdapter.ViewHolder) view.getTag();
        // Releases the image a reused cell showed before setting the new icon. A position past the
        // manager's count leaves the cell empty.
        BitmapUtil.RecycleImageView(holder.imageView);
        if (position < puzzleManage.getCount()) {
            holder.imageView.setImageBitmap(puzzleManage.getPuzzleRes(position).getIconBitmap());
        }
    }

    public View newView(ViewGroup viewGroup) {
        SelectMagzineAdapter.ViewHolder holder = new SelectMagzineAdapter.ViewHolder();
        holderList.add(holder);
        View root = View.inflate(context, R.layout.item_select_magzine, null);
        holder.imageView = (ImageView) root.findViewById(R.id.select_magzine_img);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Horizontal padding is 1.5% of the screen height, and the cell side is half the screen
        // width minus that padding. On a 1080x1920 screen, the padding is 28 px and the side is
        // 512 px.
        int padding1 = (int) (ScreenInfoUtil.screenHeight(context) * 0.015f);
        holder.imageView.setLayoutParams(lp);
        holder.imageView.setPadding(padding1, 0, padding1, 0);

        root.setTag(holder);
        int width = ScreenInfoUtil.screenWidth(context) / 2 - padding1;
        AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(width, width);
        root.setLayoutParams(lp1);
        return root;
    }

    public void onDestroy() {
        for (SelectMagzineAdapter.ViewHolder holder : holderList) {
            BitmapUtil.RecycleImageView(holder.imageView);
        }
    }

    @Override
    public int getCount() {
        return puzzleManage.getCount();
    }

    @Override
    public Object getItem(int position) {
        return puzzleManage.getPuzzleRes(position);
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
}
