/*
 * Shows a horizontal list of small collage previews, one per LayoutPuzzle, where each preview is
 * an IconCollageView built once in the constructor and kept for the adapter's lifetime.
 * RecyclerView holders are empty FrameLayouts: binding moves the prebuilt preview for a position
 * into the holder, and recycling takes it out again. setImages fills every preview's image layouts
 * with the caller's bitmaps and sets blurred or resource backgrounds, so it runs after
 * construction. setSelected marks one preview as selected, and clicks are reported through
 * OnSelectPosition. onDestroy releases the bitmaps and empties the view list.
 */
package minebex.maker.photoeditor.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.bitmap.BitmapCrop;
import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.collage.CollageConfig;
import photo.grid.lib.collage.ImageExtras;
import photo.grid.lib.collage.PuzzleExtras;
import photo.grid.lib.collage.core.ImageLayout;
import photo.grid.lib.collage.create.LayoutPuzzle;
import photo.grid.lib.filter.cpu.normal.FastBlurFilter;
import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.activity.SysConfig;
import minebex.maker.photoeditor.resource.BgImageManager;
import minebex.maker.photoeditor.resource.BgImageRes;
import minebex.maker.photoeditor.widget.IconCollageView;

public class IconListAdapter extends RecyclerView.Adapter<IconListAdapter.CollageHolder>{

    private Context context;
    private List<LayoutPuzzle> puzzles;
    /**
     * Runs parallel to puzzles: the preview at index n is built from puzzle n, and both setImages
     * and binding rely on that order.
     */
    private List<IconCollageView> collageViews;
    /**
     * Position drawn as selected on the next bind; it starts at the first item.
     */
    private int lastSelected = 0;

    private Handler handler = new Handler();
    /**
     * Blurred background shared by every puzzle that asks for one. It is made from the first
     * qualifying puzzle and reused for later ones until it is recycled.
     */
    private Bitmap bgBitmap;

    public IconListAdapter(Context context, List<LayoutPuzzle> puzzles){
        this.context = context;
        this.puzzles = puzzles;

        collageViews = new ArrayList<>();
        for(LayoutPuzzle puzzle : puzzles){
            addTemplate(puzzle);
        }
    }


    /**
     * Builds the preview for one puzzle by attaching that puzzle's own ImageLayout views as
     * children of a new IconCollageView. Bitmaps later set on those layouts therefore appear in
     * this preview.
     */
    private void addTemplate(final LayoutPuzzle puzzle){
        final IconCollageView view = new IconCollageView(context);

        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        view.setLayoutParams(lp);

        for(ImageLayout imageLayout : puzzle.getImageLayouts()){
            view.addView(imageLayout);
        }

        view.setPuzzle(puzzle);
        collageViews.add(view);
    }

    /**
     * bitmaps must hold an entry for every index the layouts resolve to, or bitmaps.get throws
     * IndexOutOfBoundsException. Only the blur source index is range-checked.
     */
    public void setImages(List<Bitmap> bitmaps){

        CollageConfig collageConfig = CollageConfig.getSingleton(context);
        int indexPuzzle = 0;
        for(LayoutPuzzle puzzle : puzzles){
            PuzzleExtras puzzleExtras = puzzle.getPuzzleExtras();
            if(puzzleExtras != null){
                if(puzzleExtras.isBlurBackground()){
                    if(bgBitmap == null || bgBitmap.isRecycled()){
                        // The blur image number is 1-based. A number of 0 gives -1, which the
                        // range check skips, so no new blur is made.
                        int id = puzzleExtras.getBlurImageNumber()-1;
                        if(bitmaps.size() > id && id >= 0) {
                            Bitmap src = bitmaps.get(id);
                            if(src != null && !src.isRecycled()) {
                                // Center-crops the source to 256x256 before blurring, so the blur
                                // works on a small bitmap whatever the source size.
                                src = BitmapCrop.cropCenterScaleBitmap(src, 256, 256);
                                if(src != null && !src.isRecycled()) {
                                    bgBitmap = FastBlurFilter.blur(src, 10, true);
                                    IconCollageView view = collageViews.get(indexPuzzle);
                                    view.setBgBitmap(bgBitmap);
                                }
                            }
                        }
                    }
                    // This is applied even when no new blur was made, so later blur puzzles get
                    // the shared bitmap. The value is null if no source qualified.
                    IconCollageView view = collageViews.get(indexPuzzle);
                    view.setBgBitmap(bgBitmap);
                }

                // Image backgrounds come from a named BgImageManager resource, and they also turn
                // on the preview's shadow.
                if(puzzleExtras.isImageBackground() && indexPuzzle < collageViews.size()){
                    BgImageManager bgmanager = BgImageManager.getInstance(context);
                    BgImageRes bgImageRes = (BgImageRes) bgmanager.getRes(puzzleExtras.getImageBgName());
                    // The icon belongs to the resource manager, so it is not kept as the shared
                    // blur.
                    IconCollageView view = collageViews.get(indexPuzzle);
                    view.setBgBitmap(bgImageRes.getIconBitmap());

                    view.setShadowVisibility( android.view.View.VISIBLE);
                }
            }

            int i = 0;
            for(ImageLayout layout : puzzle.getImageLayouts()){
                ImageExtras extras = layout.getImageExtras();

                // without an explicit order the images are taken in sequence
                int index = extras.getImageOrder()-1;
                // The counter i advances only for unordered layouts, so layouts with orders 0, 3,
                // 0 resolve to indices 0, 2, 1.
                if(index < 0) index = i++;

                Bitmap src = bitmaps.get(index);
                if(extras.isFlipVertical())
                    src = BitmapUtil.FlipVertical(src, false);

                if(extras.isFlipHorizontal())
                    src = BitmapUtil.FlipHorizontal(src, false);

                layout.setImageBitmap(src, null, 1f, 1f);

                layout.setPaddingLayout(collageConfig.layout2screen(3f));
            }
            ++indexPuzzle;
        }
    }

    @Override
    public CollageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        FrameLayout layout = new FrameLayout(context);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                                            ScreenInfoUtil.dip2px(context, SysConfig.isMinScreen()? 70 : 100),
                                            RecyclerView.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp);
        return new CollageHolder(layout);
    }

    @Override
    public void onBindViewHolder(CollageHolder collageHolder, final int postition) {
        FrameLayout layout = (FrameLayout) collageHolder.itemView;
        // Clears whatever preview the holder showed before, so the holder carries only the one for
        // this position.
        layout.removeAllViews();
        IconCollageView view = collageViews.get(postition);
        if(postition == lastSelected){
            view.setSelected(true);
        }else{
            view.setSelected(false);
        }
        layout.addView(view);
        // The listener captures this bind's position. A click only reports the position, and the
        // selection moves only when setSelected is called.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onSelectPosition != null){
                    onSelectPosition.onClickPosition(postition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return collageViews.size();
    }

    @Override
    public void onViewRecycled(CollageHolder holder) {
        // Detaching the preview here lets it be added to a different holder later, because an
        // Android view can have only one parent.
        FrameLayout layout = (FrameLayout) holder.itemView;
        layout.removeAllViews();
    }

    public static class CollageHolder extends RecyclerView.ViewHolder{

        public CollageHolder(View itemView) {
            super(itemView);
        }
    }


    private OnSelectPosition onSelectPosition;
    public void setOnSelectPosition(OnSelectPosition onSelectPosition){
        this.onSelectPosition = onSelectPosition;
    }

    /**
     * notifyDataSetChanged rebinds all items, so both the old and the new position update their
     * selected state.
     */
    public void setSelected(int pos){
        lastSelected = pos;
        notifyDataSetChanged();
    }

    public interface OnSelectPosition{
        void onClickPosition(int position);
    }

    /**
     * Afterwards getItemCount returns 0, and every puzzle layout has its bitmap cleared.
     */
    public void onDestroy() {
        if(bgBitmap!=null && !bgBitmap.isRecycled()){
            bgBitmap.recycle();
            bgBitmap = null;
        }

        for (IconCollageView view : collageViews){
            view.removeAllViews();
            view.recycle();
        }
        collageViews.clear();

        for (LayoutPuzzle puzzle : puzzles){
            for (ImageLayout layout : puzzle.getImageLayouts()){
                layout.setImageBitmap(null);
            }
        }
    }
}
