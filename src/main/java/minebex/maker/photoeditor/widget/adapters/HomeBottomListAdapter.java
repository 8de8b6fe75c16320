/*
 * Fills the home screen's bottom strip with five sticker banners picked at random from the sticker
 * menu manager, each with a lock badge. The picks are fixed in the constructor, so resList,
 * randomPositions and getStickerTypeEnum index the same five items for the adapter's life. Item
 * width comes from the screen width so that about two items fit across it. A click reports only
 * the adapter position, which callers map back through getRandomPositions or getStickerTypeEnum.
 * Lock state is read from the sticker preferences on each bind.
 */
package minebex.maker.photoeditor.widget.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.sysutillib.PreferencesUtil;
import photo.grid.lib.sysutillib.ScreenInfoUtil;
import photo.grid.newsticker.activity.StickerActivity;
import photo.grid.newsticker.resources.manager.StickerMenuManager;
import photo.grid.newsticker.resources.res.BannerRes;
import photo.grid.newsticker.type.StickerTypeEnum;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.activity.SysConfig;
import minebex.maker.photoeditor.application.CollageQuickApplication;

public class HomeBottomListAdapter extends RecyclerView.Adapter<HomeBottomListAdapter.BgListHolder> {

    private Context mContext;
    private AdapterView.OnItemClickListener itemClickListener ;
    /**
     * Only filled in the constructor, so getItemCount is always the number of picks.
     */
    private List<BannerRes> resList =  new ArrayList<>();
    /**
     * Sticker manager indices behind each adapter position; the size five matches the count
     * myRandom draws.
     */
    private int[] randomPositions = new int[5];
    private StickerMenuManager funnyStickersManager;
    /**
     * Every holder created, kept only so that dispose can recycle their icons.
     */
    private List<BgListHolder> holders;

    public HomeBottomListAdapter(Context context, boolean haveDiy) {
        this.mContext=context;
        funnyStickersManager = new StickerMenuManager(context, haveDiy, false);

        // HashSet order is not the insertion order. randomPositions and resList are filled in the
        // same step, so index i of getRandomPositions() always matches adapter position i.
        Set<Integer> se = myRandom();
        Iterator<Integer> it=se.iterator();
        int index = 0;
        while (it.hasNext()) {
            randomPositions[index] = it.next();
            resList.add((BannerRes) funnyStickersManager.getRes(randomPositions[index]));
            index++;
        }

        holders = new ArrayList<>();
    }
    @Override
    public BgListHolder onCreateViewHolder(ViewGroup parent, int viewType ) {
        LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.view_home_bottom_item, null);
        convertView.setLayoutParams(
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.MATCH_PARENT));

        int item_width;
        if (SysConfig.isMinScreen()) {
            // Example at density 3 on a 1080px screen: 40dp is 120px, so item_width is
            // (1080-120)/2 = 480 and the root is 480+30 = 510. The larger-screen branch gives
            // (1080-180)/2 = 450 and a root of 450+45 = 495.
            item_width = (ScreenInfoUtil.screenWidth(CollageQuickApplication.context) - ScreenInfoUtil.dip2px(mContext,  40)) / 2;
            View root_layout = convertView.findViewById(R.id.root_layout);
            ViewGroup.LayoutParams p =
                    new ViewGroup.LayoutParams( item_width + ScreenInfoUtil.dip2px(mContext,  10 ) , ViewGroup.LayoutParams.WRAP_CONTENT);
            root_layout.setLayoutParams(p);
            root_layout.setMinimumWidth( item_width + ScreenInfoUtil.dip2px(mContext,  10 )) ;
        } else {
            item_width = (ScreenInfoUtil.screenWidth(CollageQuickApplication.context) - ScreenInfoUtil.dip2px(mContext,  60)) / 2;
            View root_layout = convertView.findViewById(R.id.root_layout);
            ViewGroup.LayoutParams p =
                    new ViewGroup.LayoutParams( item_width + ScreenInfoUtil.dip2px(mContext,  15) , ViewGroup.LayoutParams.WRAP_CONTENT);
            root_layout.setLayoutParams(p);
            root_layout.setMinimumWidth( item_width + ScreenInfoUtil.dip2px(mContext,  15)) ;
        }


        View sticker_icon_image = convertView.findViewById(R.id.sticker_icon_image);
        FrameLayout.LayoutParams iconlp= (FrameLayout.LayoutParams) sticker_icon_image.getLayoutParams();
        iconlp.width =  item_width ;
        // Integer division runs first, giving a 5:8 banner that is slightly truncated: 480/8*5 =
        // 300, but 450/8*5 = 280 instead of 281.
        iconlp.height =  item_width  / 8 * 5;
        sticker_icon_image.setLayoutParams(iconlp);

        BgListHolder holder = new BgListHolder(convertView);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BgListHolder holder, final int position) {

        BannerRes bannerRes = resList.get(position);

        // The bitmap is set afresh on every bind, so a recycled holder never shows the previous
        // banner.
        holder.icon.setImageBitmap(bannerRes.getLocalImageBitmap());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    // Parent and view are null. The position indexes resList; map it with
                    // getStickerTypeEnum or getRandomPositions.
                    itemClickListener.onItemClick(null, null,
                            position, 0);
                }

            }
        });


        // The badge is shown unless the preference stored under the sticker type's name is true.
        // INVISIBLE keeps its space, so every item keeps the same size.
        if(isUnlock(bannerRes.getTypeEnum().getName())){
            holder.imgLock.setVisibility(View.INVISIBLE);
        }else{
            holder.imgLock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewRecycled(BgListHolder holder) {

    }

    @Override
    public int getItemCount() {

        return resList.size();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener){
        this.itemClickListener=listener;
    }

    /**
     * Recycles the icon bitmaps of every holder created, so the adapter must not be bound
     * afterwards.
     */
    public void dispose()
    {
        for (BgListHolder holder : holders) {
            BitmapUtil.RecycleImageView(holder.icon);
        }
    }

    /**
     * Takes an adapter position, not a manager index.
     */
    public StickerTypeEnum getStickerTypeEnum(int index) {
        BannerRes bannerRes = resList.get(index);
        return bannerRes.getTypeEnum();
    }

    // Picks five distinct random sticker indices.
    public Set<Integer> myRandom() {
        Random r =new Random();
        Set<Integer> se = new HashSet<Integer>();
        // Needs getCount() of at least five: with fewer, the loop cannot finish, and with zero,
        // nextInt throws IllegalArgumentException. Repeated draws are simply absorbed by the set.
        while(se.size()<5){
            int i = r.nextInt(funnyStickersManager.getCount());
            se.add(i);
        }
        return se;
    }

    /**
     * Returns the adapter's own array, not a copy, so writes by the caller change the adapter's
     * stored mapping.
     */
    public int[] getRandomPositions() {
        return randomPositions;
    }

    public class BgListHolder  extends RecyclerView.ViewHolder{
        private ImageView icon;
        private ImageView imgLock;

        public BgListHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.sticker_icon_image);
            imgLock = itemView.findViewById(R.id.ad_lock);
        }
    }

    private boolean isUnlock(String key){
        // The key is the sticker type's name, so one stored flag covers every banner of that type.
        return PreferencesUtil.getBoolean(mContext, StickerActivity.STICKER_PREFERENCES, key);
    }

}
