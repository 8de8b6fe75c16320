/*
 * Shows a horizontal RecyclerView of image URIs backed by a BlurListAdapter, and exposes the
 * adapter's item-click hook. The list is handed to the adapter once, at inflation. On small
 * screens the list height is forced to 50dp after each size change.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.List;

import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.activity.SysConfig;
import minebex.maker.photoeditor.widget.adapters.BlurListAdapter;

public class BlurBgListView extends FrameLayout {

    private RecyclerView blurList;
    private List<Uri> uriList;
    private LinearLayoutManager layoutManager;
    private BlurListAdapter blurListAdapter;


    /**
     * The list is stored before initView runs because initView passes the field to the adapter.
     * The XML constructors never set it, so their adapter receives null.
     */
    public BlurBgListView(Context context, List<Uri> uriList) {
        super(context);
        this.uriList = uriList;
        initView();
    }


    public BlurBgListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurBgListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_blur, this, true);
        blurList = (RecyclerView) findViewById(R.id.blur_list);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        blurListAdapter = new BlurListAdapter(getContext(), uriList);
        blurList.setLayoutManager(layoutManager);
        blurList.setAdapter(blurListAdapter);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (SysConfig.isMinScreen()) {
            // Posting defers the height change until after the current layout pass, so layout
            // parameters are not changed inside onSizeChanged.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    LayoutParams lp = (LayoutParams) blurList.getLayoutParams();
                    int height = ScreenInfoUtil.dip2px(getContext(), 50);
                    lp.height = height;
                    blurList.setLayoutParams(lp);
                }
            });

        }
    }


    /**
     * Can be called any time after construction, because every constructor creates the adapter in
     * initView.
     */
    public void setBlurOnItemClickListener(BlurListAdapter.OnItemClickListener listener) {

        blurListAdapter.setOnItemClickListener(listener);
    }


}
