/*
 * Shows the chosen gallery images as a horizontal strip of thumbnails, each with a delete button.
 * The adapter reads the caller's uri list directly, so the caller changes that list first and then
 * calls addData or removeData to update the view. Thumbnails load asynchronously through the
 * shared icon bitmap pool. Every created holder is kept so that dispose can release all thumbnails
 * when the screen is done. Delete taps go to the item click listener with the adapter position.
 */
package minebex.maker.photoeditor.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.bitmap.OnBitmapCropListener;
import photo.grid.lib.sysutillib.ScreenInfoUtil;
import photo.grid.lib.view.image.IgnoreRecycleImageView;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.activity.SysConfig;
import minebex.maker.photoeditor.utils.IconBitmapPool;

public class GallerySelectedListAdapter  extends RecyclerView.Adapter<GallerySelectedListAdapter.SelectedListHolder>{

    private Context mContext;
    private AdapterView.OnItemClickListener itemClickListener ;
    /**
     * Held by reference, not copied, so getItemCount and binding reflect every change the caller
     * makes to the list.
     */
    private List<Uri> uris ;

    /**
     * Every holder ever created, in creation order; it only grows, and it lets dispose reach
     * holders the RecyclerView has already detached.
     */
    private List<SelectedListHolder> holders;
    private IconBitmapPool iconBitmapPool;


    public GallerySelectedListAdapter(Context context, List<Uri> params) {
        this.mContext=context;
        iconBitmapPool = IconBitmapPool.getSingleton();

        holders = new ArrayList<>();
        this.uris =params;
    }
    @Override
    public SelectedListHolder onCreateViewHolder(ViewGroup parent, int viewType ) {
        LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout params from the XML are dropped and
        // are set explicitly on the next line.
        View convertView = inflater.inflate(R.layout.view_gallery_selected_item, null);
        convertView.setLayoutParams(
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.MATCH_PARENT));

        // On small screens the item is narrowed to 70dp. The inner square is 65dp and anchored
        // center-right, which leaves 5dp free on the left, and the icon is 55dp, leaving 10dp of
        // the square around it.
        if (SysConfig.isMinScreen()) {
            View root_layout = convertView.findViewById(R.id.root_layout);
            ViewGroup.LayoutParams p =
                    new ViewGroup.LayoutParams( ScreenInfoUtil.dip2px(mContext,70) , ViewGroup.LayoutParams.MATCH_PARENT);
            root_layout.setLayoutParams(p);
            root_layout.setMinimumWidth( ScreenInfoUtil.dip2px(mContext,70)) ;

            int item_width = ScreenInfoUtil.dip2px(mContext,  70 - 5)  ;
            int image_width = ScreenInfoUtil.dip2px(mContext, 70 - 15);

            View filter_item_layout = convertView.findViewById(R.id.bg_item_layout);
            FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(item_width ,item_width );
            lp.gravity=Gravity.CENTER_VERTICAL|Gravity.RIGHT;
            filter_item_layout.setLayoutParams(lp);

            View bg_icon_image = convertView.findViewById(R.id.bg_icon_image);
            // Reuses the inflated params so the child's gravity and margins from the layout file
            // stay as they are; only the size changes.
            FrameLayout.LayoutParams iconlp= (FrameLayout.LayoutParams) bg_icon_image.getLayoutParams();
            iconlp.width =  image_width ;
            iconlp.height =  image_width ;
            bg_icon_image.setLayoutParams(iconlp);

        }

        SelectedListHolder holder = new SelectedListHolder(convertView);

        holders.add(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(final SelectedListHolder holder, final int position) {
         // A null uri binds nothing, so the holder keeps whatever it showed before.
         if(  uris.get(position)  !=  null )
          {

              // When the pool reports caching, the old bitmap is only detached, since the cache
              // may still hold it. Otherwise the view's bitmap is recycled before the new load
              // starts.
              if (iconBitmapPool.isCache())
                  holder.icon.setImageBitmap(null);
              else
                  BitmapUtil.RecycleImageView(holder.icon);
              // The holder is tagged with its uri, so a late load for an item it no longer shows is
              // dropped.
              final Uri uri = uris.get(position);
              holder.icon.setTag(uri);
              iconBitmapPool.getBitmap(mContext, uris.get(position), new OnBitmapCropListener() {

                  @Override
                  public void onBitmapCropFinish(Bitmap bmp) {
                      // A null or already recycled bitmap is also rejected, because drawing a
                      // recycled bitmap throws.
                      if(bmp != null && ! bmp.isRecycled() && uri.equals(holder.icon.getTag()))
                            holder.icon.setImageBitmap(bmp);
                  }
              },80);
               // The listener captures the position at bind time, which is why removeData rebinds
               // the later items after a removal.
               holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(null, null,
                                position, 0);
                    }
                }
            });
          }  //end if
    } //end onBind

    @Override
    public void onViewRecycled(SelectedListHolder holder) {

    }

    @Override
    public int getItemCount() {

        return uris.size();
    }


    public void setItemClickListener(AdapterView.OnItemClickListener listener){
        this.itemClickListener=listener;
    }

    /**
     * Call once the adapter will not be bound again, since the icons of visible holders are
     * recycled too.
     */
    public void dispose()
    {
        for (SelectedListHolder holder : holders) {
            BitmapUtil.RecycleImageView(holder.icon);
            // The delete icon is the shared resource bitmap, so it is only detached.
            holder.delete.setImageDrawable(null);
        }
    }
    /**
     * Call after inserting into the list; this method only notifies the view.
     */
    public void addData(int position){
        notifyItemInserted(position);
    }
    /**
     * Call after removing the entry from the list. The range change rebinds later items so that
     * their delete listeners carry the shifted positions; for example, after removing index 1 of
     * 4, the item formerly at index 2 reports 1.
     */
    public void removeData( int position) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, uris.size());
    }


    public class SelectedListHolder  extends RecyclerView.ViewHolder{
        private IgnoreRecycleImageView icon;
        private ImageView delete;

        public SelectedListHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bg_icon_image);
            delete = itemView.findViewById(R.id.item_delete);
        }
    }

}
