/*
 * Inflates a bar with a single finish button and relays its clicks to an OnBackMenuBarListener
 * through onClickFinish. The listener can be set or replaced at any time after construction, and
 * clicks made while it is null are ignored.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import minebex.maker.photoeditor.R;

public class BackSuperiorMenuBar extends FrameLayout {

    private View finishBtn;
    private OnBackMenuBarListener onBackMenuBarListener;

    public BackSuperiorMenuBar(Context context) {
        super(context);
        iniView();
    }


    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_back_superior_menu, this, true);

        finishBtn = findViewById(R.id.btn_finish);
        // The listener field is read at click time, so a listener set after inflation still
        // receives clicks.
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackMenuBarListener != null) {
                    onBackMenuBarListener.onClickFinish();
                }
            }
        });
    }


    public void setOnBackMenuBarListener(OnBackMenuBarListener onBackMenuBarListener) {
        this.onBackMenuBarListener = onBackMenuBarListener;
    }

    public interface OnBackMenuBarListener {

        /**
         * 点击done
         */
        void onClickFinish();
    }
}
