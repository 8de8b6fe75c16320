/*
 * Shows sticker types in a grid and opens StickerActivity for the tapped cell. When that activity
 * comes back with data and StickerSwap.stringList has entries, ScrapBookActivity is started. The
 * "remove" extra, true unless the caller sets it, is passed to SelectStickersAdapter as haveDiy;
 * HomeActivity passes false.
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
import photo.grid.newsticker.activity.StickerActivity;
import photo.grid.newsticker.util.StickerSwap;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.application.CollageQuickApplication;
import minebex.maker.photoeditor.widget.adapters.SelectStickersAdapter;

public class MoreStickersActivity extends FragmentActivityTemplate{
    private GridView gridView;
    private SelectStickersAdapter selectStickersAdapter;
    /**
     * Request code matched in onActivityResult; it has the same value as HomeActivity's.
     */
    public static int STICKER_RESULT = 1;
    private boolean haveDiy = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_stickers);
        // When the extra is missing, the default true is kept.
        haveDiy = getIntent().getBooleanExtra("remove",true);
        iniActivity();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the grid on every return to the screen.
        if(selectStickersAdapter != null){
            selectStickersAdapter.notifyDataSetChanged();
        }
    }
    private void iniActivity(){
        ((TextView)findViewById(R.id.title_stickers)).setTypeface(CollageQuickApplication.TextFont);
        findViewById(R.id.stickers_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView = (GridView) findViewById(R.id.grid_view);
        selectStickersAdapter = new SelectStickersAdapter(CollageQuickApplication.context,haveDiy);
        gridView.setAdapter(selectStickersAdapter);
        // Padding is 5dp on every side when SysConfig.isMinScreen reports a small screen, and 10dp
        // otherwise.
        int margin = SysConfig.isMinScreen()?ScreenInfoUtil.dip2px(this, 5):ScreenInfoUtil.dip2px(this, 10);
        gridView.setPadding(margin, margin, margin, margin);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                intent = new Intent(MoreStickersActivity.this, StickerActivity.class);
                // The grid position is passed on directly as stickerIndex. The home list instead
                // maps its positions through getRandomPositions().
                intent.putExtra("stickerIndex", position);
                intent.putExtra("StickerTypeEnum",selectStickersAdapter.getStickerTypeEnum(position));
                startActivityForResult(intent, STICKER_RESULT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's own onDestroy runs first, and then the adapter and grid references are
        // dropped.
        if (selectStickersAdapter != null) {
            selectStickersAdapter.onDestroy();
        }
        selectStickersAdapter = null;
        gridView.setAdapter(null);
        if (gridView != null) {
            gridView = null;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry a data intent are handled, and resultCode is not checked.
        if (data != null) {
            if (requestCode == STICKER_RESULT) {
                if (StickerSwap.stringList != null
                        && StickerSwap.stringList.size() > 0) {
                    Intent intent = new Intent(MoreStickersActivity.this, ScrapBookActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
}
