/*
 * A background picker that shows either a row of buttons or one horizontal list in the same place.
 * Photo reports a click to ScrapBgImageListener. Blur shows the BlurListAdapter built once from
 * the given photos. Each category button builds a fresh BgImageListAdapter for its BgResType. A
 * tapped category item is looked up in BgImageManager, kept in selectRes and passed to
 * BgItemClickListener, so a later list of the same category marks it again.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.application.CollageQuickApplication;
import minebex.maker.photoeditor.resource.BgImageManager;
import minebex.maker.photoeditor.resource.BgImageRes;
import minebex.maker.photoeditor.resource.BgResType;
import minebex.maker.photoeditor.widget.adapters.BgImageListAdapter;
import minebex.maker.photoeditor.widget.adapters.BlurListAdapter;

/**
 * The scrapbook's background bar: a PHOTO button (own photo, cropped), the blurred photos of the
 * book, and the preset categories of BgImageManager. A category button swaps the row of buttons
 * for that category's list; hideList() swaps back.
 */
public class ScrapBgImageListView extends FrameLayout {

    /**
     * The only button reported to ScrapBgImageListener; every other button is handled inside this
     * view.
     */
    public enum ScrapBgImageBtns { PHOTO }

    /**
     * TYPES and NAMES are parallel: the label at an index names the category at the same index.
     * NAMES must be at least as long as TYPES, because the loop below reads it by TYPES' index.
     */
    private static final BgResType[] TYPES = {BgResType.COLOR, BgResType.TILE, BgResType.TEXTURE,
            BgResType.WATERCOLOR, BgResType.LOVE, BgResType.KIMO, BgResType.RUSH, BgResType.TRIANGLE};
    private static final String[] NAMES = {"Color", "Pattern", "Texture", "Watercolor", "Love", "Kimo",
            "Rush", "Triangle"};

    private View btnsLayout;
    private RecyclerView recyclerView;
    private BgImageManager bgImageManager;
    private BgImageRes selectRes;
    private BlurListAdapter blurListAdapter;
    /**
     * Every category adapter made so far, kept so dispose can free their icons.
     */
    private List<BgImageListAdapter> adapters = new ArrayList<BgImageListAdapter>();
    private ScrapBgImageListener scrapBgImageListener;
    private BgItemClickListener clickListener;
    private OnShowListListener onShowListListener;

    public ScrapBgImageListView(Context context, List<Uri> uriList) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_scrap_bg_image_list, this, true);
        btnsLayout = findViewById(R.id.scrap_bg_btns);
        recyclerView = (RecyclerView) findViewById(R.id.scrap_bg_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        bgImageManager = BgImageManager.getInstance(context);
        // Built once here and shown again each time Blur is tapped.
        blurListAdapter = new BlurListAdapter(context, uriList);

        LinearLayout btns = (LinearLayout) findViewById(R.id.scrap_bg_btns_ll);
        addButton(btns, "Photo", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrapBgImageListener != null) {
                    scrapBgImageListener.onClick(ScrapBgImageBtns.PHOTO);
                }
            }
        });
        addButton(btns, "Blur", new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(blurListAdapter);
            }
        });
        // With Photo and Blur this makes ten buttons, each a fixed 72dp wide.
        for (int i = 0; i < TYPES.length; i++) {
            final BgResType type = TYPES[i];
            addButton(btns, NAMES[i], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap makes a new adapter, so opening a category twice yields two
                    // adapters, and dispose frees both.
                    clickTypeBar(type);
                }
            });
        }
    }

    private void addButton(LinearLayout btns, String text, OnClickListener listener) {
        TextView btn = new TextView(getContext());
        btn.setText(text);
        btn.setTextColor(Color.WHITE);
        btn.setGravity(Gravity.CENTER);
        btn.setTypeface(CollageQuickApplication.TextFont);
        btn.setOnClickListener(listener);
        btns.addView(btn, new LinearLayout.LayoutParams(ScreenInfoUtil.dip2px(getContext(), 72),
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Opens the list of one preset category, marking the chosen background if it is there. */
    private void clickTypeBar(final BgResType type) {
        BgImageListAdapter adapter = new BgImageListAdapter(getContext(), type);
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectRes changes only when a listener is set; without one the tap is dropped.
                if (clickListener != null) {
                    selectRes = (BgImageRes) bgImageManager.getRes(position, type);
                    clickListener.onClickRes(selectRes);
                }
            }
        });
        int pos = -1;
        // The chosen background is marked only when it belongs to this category. Otherwise pos
        // stays -1 and no item is marked.
        if (selectRes != null && selectRes.getBgType() == type) {
            pos = bgImageManager.indexOf(selectRes, type);
        }
        adapter.setSelectPos(pos);
        adapters.add(adapter);
        showList(adapter);
    }

    private void showList(RecyclerView.Adapter adapter) {
        // The listener hears of the list before it appears.
        if (onShowListListener != null) {
            onShowListListener.onShowList();
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        btnsLayout.setVisibility(View.GONE);
    }

    /** Returns from a list to the buttons. */
    public void hideList() {
        // The list keeps its adapter while hidden; only the visibility of the two views is
        // swapped.
        recyclerView.setVisibility(View.GONE);
        btnsLayout.setVisibility(View.VISIBLE);
    }

    public void dispose() {
        // Only category adapters are in this list; the blur adapter is not disposed here.
        for (BgImageListAdapter adapter : adapters) {
            adapter.dispose();
        }
        adapters.clear();
    }

    /** Only stored; the next category list marks it. */
    public void setSelectRes(BgImageRes selectRes) {
        this.selectRes = selectRes;
    }

    public void setScrapBgImageListener(ScrapBgImageListener listener) {
        scrapBgImageListener = listener;
    }

    public void setBlurOnItemClickListener(BlurListAdapter.OnItemClickListener listener) {
        // Blur item clicks go straight to this listener, not through this view, so they leave
        // selectRes unchanged.
        blurListAdapter.setOnItemClickListener(listener);
    }

    public void setBgItemClickListener(BgItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnShowListListener(OnShowListListener listener) {
        onShowListListener = listener;
    }

    public interface ScrapBgImageListener {
        void onClick(ScrapBgImageBtns btns);
    }

    public interface BgItemClickListener {
        void onClickRes(BgImageRes res);
    }

    public interface OnShowListListener {
        void onShowList();
    }
}
