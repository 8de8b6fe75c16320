/*
 * A collage preview whose background image and cell container are centered squares seven eighths
 * of the screen width wide, so a 1080 px screen gives 1080 - 1080/8 = 945 px. It swallows all
 * touches and treats each ACTION_UP as a click.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.R;

public class SampleCollageView extends RelativeLayout{
    private ImageView bgImage;
    private RelativeLayout conteneur;
    private OnClickListener listener;

    public SampleCollageView(Context context) {
        super(context);
        iniView();
    }

    /**
     * Keeps the listener for dispatchTouchEvent instead of registering it with the view, so the
     * standard click handling never runs.
     */
    @Override public void setOnClickListener(@Nullable OnClickListener l) {
        this.listener = l;
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_sample_collage, this, true);
        bgImage = (ImageView)findViewById(R.id.bg_image);
        conteneur = (RelativeLayout)findViewById(R.id.conteneur);
        int miniResW = ScreenInfoUtil.screenWidth(getContext()) - ScreenInfoUtil.screenWidth(getContext())/8;
        LayoutParams lp = new LayoutParams(
                miniResW,
                miniResW
        );
        lp.addRule(CENTER_IN_PARENT,TRUE);
        bgImage.setLayoutParams(lp);

        LayoutParams lp2 = new LayoutParams(
                miniResW,
                miniResW
        );
        lp2.addRule(CENTER_IN_PARENT,TRUE);
        conteneur.setLayoutParams(lp2);

    }

    /**
     * Returning true consumes every event, so child views never get touches. Each ACTION_UP calls
     * the listener with a null view, even after the finger has moved, so listeners must not use
     * the view argument.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
           if(listener != null){
               listener.onClick(null);
           }
        }
        return true;
    }

    /**
     * Redirects one-argument adds into the square container, so collage cells share its bounds.
     */
    @Override public void addView(View child) {
        if (conteneur != null) {
            conteneur.addView(child);
        }
    }

    public void setBgBitmap(Bitmap bgBitmap){
        bgImage.setImageBitmap(bgBitmap);
    }

    @Override public void removeAllViews() {
        if (conteneur != null) {
            conteneur.removeAllViews();
        }
    }
}
