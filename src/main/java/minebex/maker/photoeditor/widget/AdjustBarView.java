/*
 * Hosts a margin-mode button and two seek bars inflated from one layout, and forwards their
 * changes to a single AdjustBarInProgressListener. The first seek bar reports through
 * onProgressChanged and the second through onRoundChanged. Both report drags and also value
 * changes made through the two setters. The button's selected state is the inverse of the reported
 * margin mode, and setSelectPaddingModel keeps that inversion when callers set the mode from
 * outside.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import minebex.maker.photoeditor.R;

public class AdjustBarView extends FrameLayout {


    private View paddingModelBtn;

    private SeekBar seekBar_in;
    private SeekBar seekRoundBar;

    private AdjustBarInProgressListener adjustBarProgressListener;
    private OnClickListener listener;

    public AdjustBarView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_adjust_bar, this, true);

        paddingModelBtn = findViewById(R.id.btn_padding_model);
        // Each click reports the button's current selected state as the new mode and then flips
        // it, so a selected button sends true and becomes unselected. While no listener is set,
        // nothing happens, not even the flip.
        paddingModelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustBarProgressListener != null) {
                    if (paddingModelBtn.isSelected()) {
                        adjustBarProgressListener.onMarginModeChanged(true);
                        setSelectPaddingModel(true);
                    } else {
                        adjustBarProgressListener.onMarginModeChanged(false);
                        setSelectPaddingModel(false);
                    }
                }
            }
        });


        // Progress is forwarded unchanged, whether it came from a drag or from
        // setSeekBarInProgress.
        seekBar_in = (SeekBar) findViewById(R.id.adjust_seek_bar_in);
        seekBar_in.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (adjustBarProgressListener != null)
                    adjustBarProgressListener.onProgressChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Uses the same forwarding as the first bar, but reports to onRoundChanged.
        seekRoundBar = (SeekBar) findViewById(R.id.adjust_seek_bar_round);
        seekRoundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (adjustBarProgressListener != null)
                    adjustBarProgressListener.onRoundChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Stores the inverse: passing true leaves the button unselected, and the next click from that
     * state reports false.
     */
    public void setSelectPaddingModel(boolean isPadding) {
        paddingModelBtn.setSelected(!isPadding);
    }

    /**
     * 改变SeekBar的回调
     */
    public void setAdjustBarProgressListener(AdjustBarInProgressListener adjustBarProgressListener) {
        this.adjustBarProgressListener = adjustBarProgressListener;
    }

    public void setSwitchOnClcikListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * The constructor sets both bars, so after construction the value goes straight to the bar.
     * The bar clamps it to its range and fires the change callback if the value differs.
     */
    public void setSeekBarInProgress(int pro) {
        if (seekBar_in != null) {
            seekBar_in.setProgress(pro);
        }
    }

    public void setSeekRoundBarProgress(int pro) {
        if (seekRoundBar != null) {
            seekRoundBar.setProgress(pro);
        }
    }


    private void showSelected(View v) {
    }

    /**
     * Callback target for all three controls, set through setAdjustBarProgressListener; while it
     * is null every change is dropped.
     */
    public interface AdjustBarInProgressListener {

        /**
         * 空白屏模式改变
         */
        void onMarginModeChanged(boolean isHide);

        /**
         * 拼接之间间距改变
         */
        void onProgressChanged(int progress);

        /**
         * 拼接圆弧半径改变
         */
        void onRoundChanged(int progress);
    }
}
