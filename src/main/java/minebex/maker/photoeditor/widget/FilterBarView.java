/*
 * Shows a horizontal RecyclerView of filter previews backed by FilterArtManager and reports the
 * picked filter to an OnFilterBarViewListener. During setup the source bitmap is cut down to a
 * 125-pixel center square and set as the source of every filter resource, then the adapter is
 * built and attached. selectFilter maps a filter type back to its list index for highlighting, and
 * dispose releases the preview bitmap and the adapter's resources.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import photo.grid.instafilter.resource.GPUFilterRes;
import photo.grid.lib.filter.gpu.GPUFilterType;
import photo.grid.lib.resource.WBRes;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.resource.FilterArtManager;
import minebex.maker.photoeditor.widget.adapters.FilterListAdapter;

public class FilterBarView extends FrameLayout {
    private RecyclerView recyclerView;
    private FilterListAdapter adapter;
    private LinearLayoutManager layoutManager;

    private OnFilterBarViewListener mListener;
    private Bitmap srcBitmap;

    /**
     * Only this constructor supplies a source bitmap; the other two leave srcBitmap null, so the
     * filter resources receive null as their source.
     */
    public FilterBarView(Context context, Bitmap srcBitmap) {
        super(context);
        this.srcBitmap = srcBitmap;
        iniView();
    }

    public FilterBarView(Context context) {
        super(context);
        iniView();
    }

    public FilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Called from each constructor; a second call would inflate the layout again and build a fresh
     * adapter.
     */
    public void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_filter_bar, this, true);

        FilterArtManager filterArtManager = FilterArtManager.getSingletManager(getContext());

        // Reassigns the field to the cropped result; if either side of the input is 125 px or
        // less, that result is the input object itself, and dispose later recycles whatever the
        // field holds.
        srcBitmap = centerSquareScaleBitmap(srcBitmap, 125);
        // Sets the same cropped bitmap as the source of every resource the manager holds.
        for (int i=0; i<filterArtManager.getCount(); i++){
            GPUFilterRes gres = (GPUFilterRes) filterArtManager.getRes(i);
            gres.setSRC(srcBitmap);
        }
        adapter = new FilterListAdapter(getContext());
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null){
                    FilterArtManager filterArtManager = FilterArtManager.getSingletManager(getContext());
                    // Passes null as the filter name; the count and position tell the listener
                    // where the pick sits in the list.
                    mListener.resourceFilterChanged(filterArtManager.getRes(position), null,
                            filterArtManager.getCount(), position);
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Scales the shorter side down to edgeLength while keeping the aspect ratio, then crops the
     * centered square. Example: 500x300 with 125 gives longerEdge 125*500/300 = 208, a 208x125
     * scaled bitmap, and a crop at x = (208-125)/2 = 41, y = 0. Returns null on null input, a
     * non-positive edge or any exception, and returns the input unchanged when either side is
     * already at or below edgeLength.
     */
    private Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength){
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }
        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();
        if(widthOrg > edgeLength && heightOrg > edgeLength){
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;
            try{
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            }catch(Exception e){
                return null;
            }
            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;
            try{
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                // The intermediate scaled bitmap is released once the square has been cut from it.
                scaledBitmap.recycle();
            }catch(Exception e){
                return null;
            }
        }
        return result;
    }

    /**
     * getIndexOf turns the type into a position in the manager's list, and the adapter uses that
     * position for its selection.
     */
    public void selectFilter(GPUFilterType type){
        FilterArtManager filterArtManager = FilterArtManager.getSingletManager(getContext());
        if (adapter != null){
            adapter.selectFilter(filterArtManager.getIndexOf(type));
        }
    }


    /**
     * Recycles the held source bitmap and clears the field, then lets the adapter release its own
     * resources.
     */
    public void dispose(){
        if (srcBitmap != null && !srcBitmap.isRecycled()){
            srcBitmap.recycle();
        }
        srcBitmap = null;
        if (adapter != null){
            adapter.dispose();
        }
    }

    /**
     * resourceFilterChanged is fired by item clicks in this view's list.
     */
    public interface OnFilterBarViewListener {
        void resourceFilterChanged(WBRes filterRes, String filterName, int filterCount, int selectFilterIndex);
        void onFilterBarDisappear();
    }

    public OnFilterBarViewListener getmListener() {
        return mListener;
    }

    public void setmListener(OnFilterBarViewListener mListener) {
        this.mListener = mListener;
    }
}
