/*
 * Supplies a strip of shape icons from ShapeManager and tracks one selected item. Each cell is
 * bound to the resource at its position, keeps that resource as the view tag, and shows a
 * selection marker when its position matches selectPos. A click reports the position to the
 * listener, then moves the selection and redraws the old and new cells.
 */
package photo.grid.cutoutlayout.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import photo.grid.cutoutlayout.R;
import photo.grid.cutoutlayout.res.ShapeManager;
import photo.grid.lib.resource.WBRes;
import photo.grid.lib.sysutillib.ScreenInfoUtil;

public class CutoutShapeAdapter extends RecyclerView.Adapter<CutoutShapeAdapter.ViewHolder> {

	private Context mContext;
	private ShapeManager shapeManager;
	private OnItemClickListener listener;
	/**
	 * Starts at 0, so the first shape shows as selected before any click.
	 */
	private int selectPos = 0;
	

	public CutoutShapeAdapter(Context context) {
		this.mContext = context;
		shapeManager = ShapeManager.getInstance(context);
		
	}

	@Override
	public CutoutShapeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = li.inflate(R.layout.item_shape, null, true);
		// Each cell is 80 dp wide and fills the list's height.
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ScreenInfoUtil.dip2px(mContext, 80), ViewGroup.LayoutParams.MATCH_PARENT);
		convertView.setLayoutParams(lp);
		return new ViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		WBRes res = shapeManager.getRes(position);
		holder.resImg.setImageBitmap(res.getIconBitmap());
		holder.itemView.setTag(res);
		holder.selectImg.setVisibility(position == selectPos ? View.VISIBLE : View.INVISIBLE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (listener != null) {
					// The listener runs before the selection moves, so during the callback
					// selectPos still holds the previous choice.
					listener.itemClick(holder.itemView, position);
				}
				setSelectPos(position);
			}
		});

	}

	@Override
	public int getItemCount() {
		return shapeManager.getCount();
	}

	public void setSelectPos(int pos) {
		int lastPos = selectPos;
		selectPos = pos;
		// Both the old and new positions are refreshed so only one marker stays visible; when they
		// are equal the same cell is simply redrawn.
		notifyItemChanged(lastPos);
		notifyItemChanged(selectPos);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	

	public interface OnItemClickListener {
		public void itemClick(View view, int position);
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView selectImg, resImg;

		public ViewHolder(View itemView) {
			super(itemView);
			resImg = (ImageView) itemView.findViewById(R.id.img_res);
			selectImg = (ImageView) itemView.findViewById(R.id.img_select);
		}
	}
}
