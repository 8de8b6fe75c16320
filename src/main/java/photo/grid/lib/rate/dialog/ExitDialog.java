/*
 * A no-title dialog built from its own layout. Each setter puts a string resource and a typeface
 * on one of its three text views, and the two button setters also attach a click listener. Neither
 * button dismisses the dialog unless its listener does so.
 */
package photo.grid.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import minebex.maker.photoeditor.R;

/**
 * Asks before leaving a screen: a title and OK / Cancel buttons. The texts and listeners are set
 * after show().
 */
public class ExitDialog extends Dialog {
    private TextView title;
    private TextView btnOk;
    private TextView btnCancel;

    public ExitDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        title = (TextView) findViewById(R.id.exit_title);
        btnOk = (TextView) findViewById(R.id.exit_ok);
        btnCancel = (TextView) findViewById(R.id.exit_cancel);
    }

    public void setExitTitle(int strRes, Typeface typeface) {
        title.setText(strRes);
        title.setTypeface(typeface);
    }

    public void setBtnOkListener(int strRes, Typeface typeface, View.OnClickListener listener) {
        btnOk.setText(strRes);
        btnOk.setTypeface(typeface);
        btnOk.setOnClickListener(listener);
    }

    public void setBtnCancelListener(int strRes, Typeface typeface, View.OnClickListener listener) {
        btnCancel.setText(strRes);
        btnCancel.setTypeface(typeface);
        btnCancel.setOnClickListener(listener);
    }
}
