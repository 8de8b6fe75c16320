/*
 * A panel holding one seek bar that reports its value through
 * AdjustBarInProgressListener.onRoundChanged when a drag ends; of the listener's three callbacks,
 * that is the only one this view invokes. setSeekRoundBarProgress moves the bar from code.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import minebex.maker.photoeditor.R;

public class ScrapAdjustBarView extends RelativeLayout {
    public interface AdjustBarInProgressListener {
        void onProgressChanged(int progress);

        void onRoundChanged(int progress);

        void onMarginModeChanged(boolean l_margin);
    }

    private AdjustBarInProgressListener adjustBarProgressListener;
    private SeekBar seekRoundBar;
    private OnClickListener listener;

    public ScrapAdjustBarView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_scrap_adjust_bar, this, true);
        // The empty listener makes the container clickable, so taps on the panel are consumed and
        // do not reach views beneath it.
        this.findViewById(R.id.scrap_adjust_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        seekRoundBar = (SeekBar) this.findViewById(R.id.adjust_seek_bar_round);
        seekRoundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Reports once per drag, with the position at release, rather than on every step;
            // nothing is sent while no listener is set.
            @Override

            public void onStopTrackingTouch(SeekBar seekBar) {
                if (adjustBarProgressListener != null) {
                    adjustBarProgressListener.onRoundChanged(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });


    }

    public void setAdjustBarProgressListener(AdjustBarInProgressListener adjustBarProgressListener) {
        this.adjustBarProgressListener = adjustBarProgressListener;
    }

    public void setSwitchOnClcikListener(OnClickListener switchOnClcikListener) {
        this.listener = switchOnClcikListener;
    }


    private void showSelected(View selectedView) {
    }

    /**
     * Progress set from code does not pass through onStopTrackingTouch, so the listener is not
     * told about values set here.
     */
    public void setSeekRoundBarProgress(int progress) {
        if (seekRoundBar != null) {
            seekRoundBar.setProgress(progress);
        }
    }

}
