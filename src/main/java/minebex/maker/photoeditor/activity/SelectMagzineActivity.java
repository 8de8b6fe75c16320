/*
 * Lists magazine templates in a grid. Tapping one looks up its PuzzleRes by grid position and
 * opens GalleryActivity in magazine mode, passing that position and the template's image count.
 */
package minebex.maker.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import photo.grid.lib.activity.FragmentActivityTemplate;
import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.application.CollageQuickApplication;
import minebex.maker.photoeditor.resource.MagzinePuzzleManage;
import minebex.maker.photoeditor.resource.PuzzleRes;
import minebex.maker.photoeditor.widget.adapters.SelectMagzineAdapter;

public class SelectMagzineActivity extends FragmentActivityTemplate {
    private GridView gridView;
    private SelectMagzineAdapter selectMagzineAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_magzine);
        iniActivity();
    }

    private void iniActivity(){
        ((TextView)findViewById(R.id.app_logo_txt)).setTypeface(CollageQuickApplication.TextFont);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView = (GridView) findViewById(R.id.grid_view);
        selectMagzineAdapter =  new SelectMagzineAdapter(CollageQuickApplication.context);
        gridView.setAdapter(selectMagzineAdapter);
        // Side padding is 1.5% of the screen height, truncated: a 1920-pixel-tall screen gives
        // 28.8, which becomes 28 pixels.
        int margin = (int)(ScreenInfoUtil.screenHeight(this) * 0.015f);
        gridView.setPadding(margin,0,margin,0);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used directly as the template index in MagzinePuzzleManage,
                // so the grid's order has to match the manager's.
                PuzzleRes puzzleres = MagzinePuzzleManage.getSingletManager(CollageQuickApplication.context).getPuzzleRes(position);
                Intent gridIntent = new Intent(CollageQuickApplication.context,GalleryActivity.class);
                // The same index goes on as select_id_key, and the template's getImageNumber value
                // as max_select_pic_key.
                gridIntent.putExtra("select_id_key",position);
                gridIntent.putExtra("max_select_pic_key",puzzleres.getImageNumber());
                gridIntent.putExtra("start_activity_key", GalleryActivity.MAGZINE_ACTIVITY);
                startActivity(gridIntent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's own onDestroy runs before the adapter and grid references are cleared.
        if (selectMagzineAdapter != null) {
            selectMagzineAdapter.onDestroy();
        }
        selectMagzineAdapter = null;
        gridView.setAdapter(null);
        if (gridView != null) {
            gridView = null;
        }
    }
}
