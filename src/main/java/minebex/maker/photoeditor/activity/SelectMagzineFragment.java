/*
 * A fragment that inflates a grid layout and fills it with a SelectMagzineAdapter built on the
 * application-wide context. It pads the grid's left and right sides by a share of the screen
 * height. On destroy it has the adapter release itself and then detaches it from the grid.
 */
package minebex.maker.photoeditor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.application.CollageQuickApplication;
import minebex.maker.photoeditor.widget.adapters.SelectMagzineAdapter;

public  class SelectMagzineFragment extends Fragment{
    private GridView gridView;
    private Context mContext;

    private int type = 0;


    public static SelectMagzineFragment newInstance() {
        return new SelectMagzineFragment();
    }

    private SelectMagzineAdapter selectMagzineAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_magzine, container, false);

        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so mContext is still null while initView runs.
        mContext = getActivity();
    }


    private void initView(View theView) {
        gridView = (GridView) theView.findViewById(R.id.grid_view);
        // The adapter takes CollageQuickApplication.context, which is set in that class's
        // onCreate, not mContext, which is not yet assigned here.
        selectMagzineAdapter = new SelectMagzineAdapter(CollageQuickApplication.context);
        gridView.setAdapter(selectMagzineAdapter);
        // The padding is 1.5% of screen height, e.g. a 1920-pixel-high screen gives (int)(1920 *
        // 0.015) = 28 pixels on each side, with none at top and bottom.
        int padding = (int) ((float) ScreenInfoUtil.screenHeight(getActivity()) * 0.015f);
        gridView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (selectMagzineAdapter != null) {
            // The adapter's own cleanup runs before the fragment drops its reference.
            selectMagzineAdapter.onDestroy();
        }
        selectMagzineAdapter = null;
        gridView.setAdapter(null);
        if (gridView != null){
            gridView = null;
        }
    }
}
