/*
 * A panel that inflates the clip list layout into itself, with a back button, a title and a
 * vertical RecyclerView. The list shows the strings in CollageQuickApplication.stringList. The
 * adapter holds that same list, so whoever changes it must call notifyData to refresh the rows.
 * Click handlers for the back button and the rows are given through the setters after
 * construction, because initView builds the views they attach to.
 */
package minebex.maker.photoeditor.share;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.application.CollageQuickApplication;

public class ClipHistoryLayout extends FrameLayout {

    private LinearLayoutManager layoutManager;
    private FrameLayout btnClipBck;         //返回按钮
    private TextView txtClipTitle;          //粘贴板标题
    private RecyclerView clipListView;      //列表控件
    private ClipListAdapter adapter;        //列表适配器
    private Context mContext;

    public ClipHistoryLayout(Context context) {
        this(context, null);
    }

    public ClipHistoryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, so initView runs once per instance before any setter can be
     * called.
     */
    public ClipHistoryLayout(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated views become children of this layout, which the
        // findViewById calls below then search.
        mLayoutInflater.inflate(R.layout.layout_clip_list, this, true);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        btnClipBck = findViewById(R.id.btn_clip_back);
        clipListView = findViewById(R.id.clip_list);
        txtClipTitle = findViewById(R.id.txt_clip_title);

        //应用字体
        txtClipTitle.setTypeface(CollageQuickApplication.TextFont);

        clipListView.setLayoutManager(layoutManager);
        // The adapter is handed the shared application list, so edits to that list appear once
        // notifyData is called.
        adapter = new ClipListAdapter(mContext, CollageQuickApplication.stringList);
        clipListView.setAdapter(adapter);
        // The ripple background is applied only on API 21 and above; on older versions the button
        // keeps the background from its layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnClipBck.setBackgroundResource(R.drawable.ripple_bg);
        }
    }

    public void setBtnClipBckClickListener(OnClickListener listener) {
        btnClipBck.setOnClickListener(listener);
    }

    /**
     * Set this before rows can be tapped, since the adapter calls the listener directly on every
     * row tap.
     */
    public void setClipListViewOnItemClcikListener(ClipListAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /**
     * Rebinding every row also recomputes which row hides its divider.
     */
    public void notifyData() {
        adapter.notifyDataSetChanged();
    }


}
