/*
 * Bottom toolbar whose filter, sticker and font buttons forward taps to a
 * BottomBarView.BottomBarListener as the matching BottomBarBtns value. Taps do nothing until a
 * listener is set. The inflated layout must contain btn_filter, btn_sticker and btn_font, since
 * each lookup is used without a null check.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import minebex.maker.photoeditor.R;

public class MagzineBottomBarView extends FrameLayout {
    private View img_4, img_5, img_6;
    private View filterBtn, stickerBtn, fontBtn;
    private BottomBarView.BottomBarListener bottomBarListener;

    public MagzineBottomBarView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_magzine_bottom_bar, this, true);

        img_4 = findViewById(R.id.img_select_4);
        img_5 = findViewById(R.id.img_select_5);
        img_6 = findViewById(R.id.img_select_6);

        filterBtn = findViewById(R.id.btn_filter);
        filterBtn.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (bottomBarListener != null) {
                    bottomBarListener.onClick(BottomBarView.BottomBarBtns.FLITER);
                    // Only the filter button toggles its own selected state, and only after the
                    // listener has been told. The flag flips on every tap, so its look tracks
                    // alternate taps rather than any state kept elsewhere.
                    filterBtn.setSelected(!filterBtn.isSelected());
                }
            }
        });
        stickerBtn = findViewById(R.id.btn_sticker);
        stickerBtn.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (bottomBarListener != null) {
                    bottomBarListener.onClick(BottomBarView.BottomBarBtns.STICKER);
                }
            }
        });
        fontBtn = findViewById(R.id.btn_font);
        fontBtn.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (bottomBarListener != null) {
                    bottomBarListener.onClick(BottomBarView.BottomBarBtns.FONT);
                }
            }
        });
    }

    /**
     * Holds a single listener; setting a new one replaces the old one.
     */
    public void setBottomBarListener(BottomBarView.BottomBarListener bottomBarListener) {
        this.bottomBarListener = bottomBarListener;
    }



}
