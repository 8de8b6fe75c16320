/*
 * A panel that edits a snap caption's text and band alpha and passes the result to a
 * SnapEditListener. setSelectText loads an existing caption into the fields. Done then writes the
 * text straight into that caption and reports only the alpha through changeText. With no caption
 * set, Done reports both text and alpha through doneEdit instead. Both Done and remove hide the
 * keyboard first.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import minebex.maker.photoeditor.R;

/**
 * Editor of a snap caption: its text and the alpha of its band (0..255). With a caption set by
 * setSelectText, Done edits that caption in place.
 */
public class SnapEditView extends FrameLayout {

    private EditText editText;
    private SeekBar alphaBar;
    /**
     * The caption being edited, or null for a new one. Nothing here sets it back to null, so once
     * it is set, every later Done edits that caption.
     */
    private TextView selectText;
    private SnapEditListener listener;

    public SnapEditView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_snap_edit, this, true);
        editText = (EditText) findViewById(R.id.snap_edit_text);
        alphaBar = (SeekBar) findViewById(R.id.snap_alpha_bar);
        findViewById(R.id.snap_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden even when no listener is set.
                hideKeyboard();
                if (listener == null) return;
                if (selectText != null) {
                    selectText.setText(editText.getText().toString());
                    // Only the text is written here; the listener has to apply the alpha itself.
                    listener.changeText(alphaBar.getProgress());
                } else {
                    listener.doneEdit(editText.getText().toString(), alphaBar.getProgress());
                }
            }
        });
        findViewById(R.id.snap_remove).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (listener != null) listener.remove();
            }
        });
    }

    public void setListener(SnapEditListener listener) {
        this.listener = listener;
    }

    public void setSelectText(TextView textView) {
        selectText = textView;
        editText.setText(textView.getText());
        // A band set by setBackgroundColor is a ColorDrawable, so a caption at alpha 128 puts the
        // bar at 128. Any other background leaves the bar where it was.
        if (textView.getBackground() instanceof ColorDrawable) {
            alphaBar.setProgress(((ColorDrawable) textView.getBackground()).getAlpha());
        }
    }

    public void showEditView() {
        setVisibility(VISIBLE);
        // Focus comes first because the soft keyboard is shown for the focused field.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public interface SnapEditListener {
        void doneEdit(CharSequence charSequence, int progress);

        void changeText(int progress);

        void remove();
    }
}
