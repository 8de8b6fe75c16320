/*
 * Shows a share prompt built on the rate dialog's layout, replacing its message and both button
 * labels with share texts. The left button closes the dialog and then calls the LeftListener given
 * to the constructor; the right button only closes it. The views are looked up and wired in
 * onCreate, so the texts and click handlers are set when the dialog is first created.
 */
package photo.grid.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import photo.grid.lib.sysutillib.R;

/**
 * Asks the user to share the app; the left button hands over to the listener, either button closes.
 */
public class ShareDialog extends Dialog {

    public interface LeftListener {
        void leftListener();
    }

    private final LeftListener leftListener;

    public ShareDialog(Context context, LeftListener leftListener) {
        super(context, R.style.MyDialog);
        this.leftListener = leftListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        ((TextView) findViewById(R.id.rate_message)).setText(R.string.share_dialog_message);
        Button left = (Button) findViewById(R.id.rate_left);
        left.setText(R.string.share_dialog_share);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the dialog is already closing when the
                // listener runs.
                dismiss();
                leftListener.leftListener();
            }
        });
        Button right = (Button) findViewById(R.id.rate_right);
        right.setText(R.string.share_dialog_cancel);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
