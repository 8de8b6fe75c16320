/*
 * A panel wrapping a horizontally scrolling RecyclerView of border items supplied by
 * BorderEditAdapter. Every constructor funnels into the three-argument one, which inflates the
 * layout and wires the list. The two public setters forward item-click handling and the selected
 * position to the adapter.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.widget.adapters.BorderEditAdapter;

public class ScrapBorderEditView extends FrameLayout {

    private LinearLayoutManager layoutManager;
    private RecyclerView listBorder;
    private BorderEditAdapter borderEditAdapter;

    public ScrapBorderEditView(Context context) {
        this(context,null);
    }

    public ScrapBorderEditView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScrapBorderEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_scrap_border, this, true);
        // The empty listener makes the root clickable, so touches on the panel are consumed
        // instead of passing to views behind it.
        this.findViewById(R.id.rl_border).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listBorder = (RecyclerView) findViewById(R.id.list_border);
        borderEditAdapter = new BorderEditAdapter(getContext());
        listBorder.setLayoutManager(layoutManager);
        listBorder.setAdapter(borderEditAdapter);
    }

    /**
     * The adapter is created during construction, so the listener can be set at any time
     * afterwards.
     */
    public void setOnItemClickListener(BorderEditAdapter.OnItemClickListener itemClickListener) {
         if(borderEditAdapter != null){
             borderEditAdapter.setOnItemClickListener(itemClickListener);
         }
    }

    /**
     * Forwards the position unchanged to the adapter's selectFilter; this view keeps no selection
     * state of its own.
     */
    public void setSelectPos(int currPos) {
        if(borderEditAdapter != null){
            borderEditAdapter.selectFilter(currPos);
        }
    }
}
