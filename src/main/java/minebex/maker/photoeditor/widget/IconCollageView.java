/*
 * Shows one collage layout as a selectable icon made of a background image, a container for cell
 * views, a shadow view fed a LayoutPuzzle and a selection mask. The one-argument addView and
 * removeAllViews are redirected into the inner container, so callers fill the cells without
 * touching the frame views. When SysConfig.isMinScreen reports a small screen, the inflated sizes
 * are replaced with fixed 57 dp and 55 dp centered squares.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.collage.create.LayoutPuzzle;
import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.activity.SysConfig;
import minebex.maker.photoeditor.view.ShadowBackgroundView;

public class IconCollageView extends RelativeLayout{
    private ImageView bgImage;
    private RelativeLayout conteneur;
    private LayoutPuzzle layoutPuzzle;
    private View selectMask;
    private View.OnClickListener listener;
    private ShadowBackgroundView icon_shadow_view;

    public IconCollageView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_icon_collage, this, true);
        bgImage = (ImageView)findViewById(R.id.bg_image);
        conteneur = (RelativeLayout)findViewById(R.id.conteneur);
        selectMask = findViewById(R.id.selected_mask);
        // Looked up before the size overrides below, which also give this view new layout params.
        icon_shadow_view = (ShadowBackgroundView)findViewById(R.id.icon_shadow_view);

        // The background and mask get 57 dp and the container 55 dp, so each centered box leaves a
        // (57-55)/2 = 1 dp border on each side around the content.
        if (SysConfig.isMinScreen()){
            LayoutParams lp = new LayoutParams(
                    ScreenInfoUtil.dip2px(getContext(), 57),
                    ScreenInfoUtil.dip2px(getContext(), 57)
            );
            lp.addRule(CENTER_IN_PARENT, TRUE);
            bgImage.setLayoutParams(lp);

            LayoutParams lp2 = new LayoutParams(
                    ScreenInfoUtil.dip2px(getContext(), 55),
                    ScreenInfoUtil.dip2px(getContext(), 55)
            );
            lp2.addRule(CENTER_IN_PARENT, TRUE);
            conteneur.setLayoutParams(lp2);

            LayoutParams lp3 = new LayoutParams(
                    ScreenInfoUtil.dip2px(getContext(), 57),
                    ScreenInfoUtil.dip2px(getContext(), 57)
            );
            lp3.addRule(CENTER_IN_PARENT,TRUE);
            selectMask.setLayoutParams(lp3);

            // The shadow view reuses the container's params object lp2, so both occupy the same 55
            // dp centered box.
            icon_shadow_view.setLayoutParams(lp2);
        }
    }

    /**
     * Only the one-argument form is redirected; other addView overloads still add to this layout
     * itself. Calls made before iniView assigns conteneur are dropped.
     */
    @Override public void addView(View child) {
        if (conteneur != null) {
            conteneur.addView(child);
        }
    }

    /**
     * Keeps the puzzle and also hands it to the shadow view.
     */
    public void setPuzzle(LayoutPuzzle puzzle){
        this.layoutPuzzle = puzzle;
        icon_shadow_view.setPuzzle(puzzle);
    }

    public void setShadowVisibility(int visibility){
        icon_shadow_view.setVisibility(visibility);
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        bgImage.setImageBitmap(bgBitmap);
    }


    /**
     * The mask becomes INVISIBLE rather than GONE, so it keeps its space and nothing shifts when
     * the selection changes. super is not called, so the view's own selected state stays as it
     * was.
     */
    @Override public void setSelected(boolean flag) {
        if (flag) {
            selectMask.setVisibility(VISIBLE);
        } else {
            selectMask.setVisibility(INVISIBLE);
        }
    }

    @Override public void removeAllViews() {
        if (conteneur != null) {
            conteneur.removeAllViews();
        }
    }

    /**
     * bgImage is cleared here, so setBgBitmap must not be called after this.
     */
    public void recycle(){
        BitmapUtil.RecycleImageView(bgImage);
        bgImage = null;
    }
}
