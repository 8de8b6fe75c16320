/*
 * A bar of eight buttons that act on the selected collage photo. iniView inflates the layout and
 * binds each button id to one SinglePicBtns value. Every tap is passed to a single
 * SinglePicListener as that value, and callers may take away buttons they don't want.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import minebex.maker.photoeditor.R;

/**
 * Bar of actions on the selected photo of a collage.
 */
public class SinglePicBarView extends RelativeLayout {

    private SinglePicListener singlePicListener;

    public enum SinglePicBtns {
        BREAK, REPLACE, FLIP, MIRROR, ROTATE, CIRCULAR, ZOOM_IN, ZOOM_OUT
    }

    public SinglePicBarView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_single_pic_bar, this, true);
        // btn_hide reports BREAK. The ids and the enum names differ, so the mapping lives only in
        // these calls.
        bind(R.id.btn_hide, SinglePicBtns.BREAK);
        bind(R.id.btn_replace, SinglePicBtns.REPLACE);
        bind(R.id.btn_flip, SinglePicBtns.FLIP);
        bind(R.id.btn_mirror, SinglePicBtns.MIRROR);
        bind(R.id.btn_rotate, SinglePicBtns.ROTATE);
        bind(R.id.btn_circular, SinglePicBtns.CIRCULAR);
        bind(R.id.btn_up_pic, SinglePicBtns.ZOOM_IN);
        bind(R.id.btn_down_pic, SinglePicBtns.ZOOM_OUT);
    }

    private void bind(int id, final SinglePicBtns btn) {
        findViewById(id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set. The listener is read at tap time, so
                // it can be set or changed after inflation.
                if (singlePicListener != null)
                    singlePicListener.onClick(btn);
            }
        });
    }

    public void removeButton(final int id) {
        // The button is removed by id from single_pic_layout, so it has to sit in that container
        // directly.
        LinearLayout picLayout = (LinearLayout) findViewById(R.id.single_pic_layout);
        picLayout.removeView(findViewById(id));
    }

    public void setSinglePicListener(SinglePicListener singlePicListener) {
        this.singlePicListener = singlePicListener;
    }

    public interface SinglePicListener {
        public void onClick(SinglePicBtns btn);
    }
}
