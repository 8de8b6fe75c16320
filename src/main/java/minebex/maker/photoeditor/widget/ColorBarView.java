/*
 * Builds a bar of fixed color swatches and one "none" button, and reports taps through a single
 * SelectColorListener. A tapped swatch is reported as a semi-transparent version of its color, and
 * the none button reports -1.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.R;

import vn.tungdx.mediapicker.widget.PickerImageView;

public class ColorBarView extends FrameLayout {
    private LinearLayout colorLayout;
    private SelectColorListener selectColorListener;
    /**
     * Six-digit RGB hex strings without the leading "#"; addColorView adds "#" to draw each
     * swatch, and the click handler adds "#77" so the same entry also yields a color with alpha.
     */
    private String[] colors = new String[]{
                "f8d9f7", "f8e71c", "f5a623", "50e3c2","7ed321","4a90e2"
    };
    public ColorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated children to this FrameLayout, so the findViewById
        // calls that follow can reach them.
        inflater.inflate(R.layout.view_color_bar, this, true);

        colorLayout = (LinearLayout) findViewById(R.id.color_btns_layout);

        // Must run after colorLayout is looked up, since every swatch cell is appended to it.
        addColorView();

        findViewById(R.id.color_none).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (selectColorListener != null) {
                    // -1 is the value sent for the none button; listeners can tell it apart from
                    // swatch picks because those all carry alpha 0x77 and so never equal -1.
                    selectColorListener.onSelectColor(-1);
                }
            }
        });
    }

    private void addColorView() {
        // Each pass builds a 60x100 dp cell with a 50x60 dp swatch centered in it, so cells sit
        // side by side with a margin around each swatch.
        for (int i = 0; i < colors.length; i++) {

            FrameLayout frameLayout = new FrameLayout(getContext());

            LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams(
                    ScreenInfoUtil.dip2px(getContext(), 60),
                    ScreenInfoUtil.dip2px(getContext(),100)
            );
            frameLayout.setLayoutParams(fParams);

            PickerImageView pickerImageView = new PickerImageView(getContext());
            pickerImageView.setBackgroundColor(Color.parseColor("#" + colors[i]));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ScreenInfoUtil.dip2px(getContext(), 50),
                    ScreenInfoUtil.dip2px(getContext(), 60)
            );
            params.gravity = Gravity.CENTER;
            frameLayout.addView(pickerImageView, params);
            // A copy of the loop index, since the anonymous listener needs an effectively final
            // value.
            final int index = i;
            frameLayout.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (selectColorListener != null) {
                        // An eight-digit hex string is read alpha first, so "#77" plus an entry
                        // gives alpha 0x77 = 119 of 255, about 47% opaque, with the entry's RGB
                        // unchanged.
                        int colorInt = Color.parseColor("#77"+colors[index]);
                        selectColorListener.onSelectColor(colorInt);
                    }
                }
            });

            colorLayout.addView(frameLayout);
        }

    }

    /**
     * Replaces any earlier listener; while it is null, taps do nothing.
     */
    public void setSelectColorListener(SelectColorListener selectColorListener) {
        this.selectColorListener = selectColorListener;
    }

    public interface SelectColorListener {
        void onSelectColor(int color);
    }
}
