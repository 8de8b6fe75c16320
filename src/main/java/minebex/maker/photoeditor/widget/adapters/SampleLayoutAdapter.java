/*
 * Pages through full-size collage samples in a ViewPager, one per LayoutPuzzle. Each
 * SampleCollageView is built once in the constructor from the puzzle's ImageLayout views and kept
 * in a list. instantiateItem adds views from that list to the pager and destroyItem removes them.
 * setImages fills the layouts with the caller's bitmaps and sets a blurred background where a
 * puzzle asks for one. Tapping a page reports its index through SelectTemplateListener, and
 * onDestroy recycles the shared blur and detaches the layouts.
 */
package minebex.maker.photoeditor.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.bitmap.BitmapCrop;
import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.collage.ImageExtras;
import photo.grid.lib.collage.PuzzleExtras;
import photo.grid.lib.collage.core.ImageLayout;
import photo.grid.lib.collage.create.LayoutPuzzle;
import photo.grid.lib.filter.cpu.normal.FastBlurFilter;

import minebex.maker.photoeditor.widget.SampleCollageView;

public class SampleLayoutAdapter extends PagerAdapter{

    private Context context;
    private List<LayoutPuzzle> puzzles;
    private List<SampleCollageView> collageViews;
    /**
     * Blurred background shared by all blur puzzles. It is created once from the first qualifying
     * source and reused until onDestroy recycles it.
     */
    private Bitmap blurBitmap;

    public SampleLayoutAdapter(Context context, List<LayoutPuzzle> puzzles){
        this.context = context;
        this.puzzles = puzzles;

        collageViews = new ArrayList<>();
        int index = 0;
        for(LayoutPuzzle puzzle : puzzles){
            addTemplate(puzzle, index++);
        }
    }

    /**
     * The click listener captures the page index and reads the listener field at click time, so
     * setOnSelectListener may be called after construction.
     */
    private void addTemplate(final LayoutPuzzle puzzle, final int index){
        SampleCollageView view = new SampleCollageView(context);

        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        view.setLayoutParams(lp);

        for(ImageLayout imageLayout : puzzle.getImageLayouts()){
            view.addView(imageLayout);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onSelected(index);
                }
            }
        });
        collageViews.add(view);
    }

    /**
     * bitmaps must cover every index the layouts resolve to, or bitmaps.get throws. The blur
     * source is range-checked, but the layout images are not.
     */
    public void setImages(List<Bitmap> bitmaps){
        int indexPuzzle = 0;
        for(LayoutPuzzle puzzle : puzzles){
            PuzzleExtras puzzleExtras = puzzle.getPuzzleExtras();
            if(puzzleExtras != null && puzzleExtras.isBlurBackground()){
                if(blurBitmap == null || blurBitmap.isRecycled()){
                    // The image number is 1-based. A number of 0 yields -1, and no blur is made.
                    int id = puzzleExtras.getBlurImageNumber()-1;
                    if(bitmaps.size() > id && id >= 0) {
                        Bitmap src = bitmaps.get(id);
                        if(src != null && !src.isRecycled()) {
                            src = BitmapCrop.cropCenterScaleBitmap(src, 256, 256);
                            if(src != null && !src.isRecycled()) {
                                blurBitmap = FastBlurFilter.blur(src, 10, true);
                                SampleCollageView view = collageViews.get(indexPuzzle);
                                view.setBgBitmap(blurBitmap);
                            }
                        }
                    }
                }
                // This is reapplied on every blur puzzle so later ones share the existing blur. It
                // is null if none could be made.
                SampleCollageView view = collageViews.get(indexPuzzle);
                view.setBgBitmap(blurBitmap);
            }

            int i = 0;
            for(ImageLayout layout : puzzle.getImageLayouts()){
                ImageExtras extras = layout.getImageExtras();

                // without an explicit order the images are taken in sequence
                int index = extras.getImageOrder()-1;
                // Example: layouts with orders 2, 0, 0 use indices 1, 0, 1, because i advances
                // only for unordered layouts.
                if(index < 0) index = i++;

                Bitmap src = bitmaps.get(index);
                if(extras.isFlipVertical())
                    src = BitmapUtil.FlipVertical(src, false);

                if(extras.isFlipHorizontal())
                    src = BitmapUtil.FlipHorizontal(src, false);

                layout.setImageBitmap(src);
            }
            ++indexPuzzle;
        }
    }

    @Override
    public int getCount() {
        // Counts puzzles, which matches the view list built from them in the constructor. A null
        // list shows no pages.
        return puzzles != null ? puzzles.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. It stays in collageViews, so instantiateItem can add the same
        // instance again.
        container.removeView(collageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(collageViews.get(position));
        return collageViews.get(position);
    }

    public interface SelectTemplateListener{
        void onSelected(int position);
    }
    private SelectTemplateListener listener;
    public void setOnSelectListener(SelectTemplateListener listener){
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made by the caller affect
     * paging.
     */
    public List<SampleCollageView> getCollageViews(){
        return collageViews;
    }

    /**
     * The views stay in collageViews, so getCount is unchanged; only their children and
     * backgrounds are cleared.
     */
    public void onDestroy() {
        if(blurBitmap!=null && !blurBitmap.isRecycled()){
            blurBitmap.recycle();
            blurBitmap = null;
        }

        for (SampleCollageView view : collageViews){
            view.removeAllViews();
            view.setBgBitmap(null);
        }

        for (LayoutPuzzle puzzle : puzzles){
            for (ImageLayout layout : puzzle.getImageLayouts()){
                layout.setImageBitmap(null);
            }
        }
    }
}
