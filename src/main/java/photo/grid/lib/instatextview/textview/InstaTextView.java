/*
 * Runs one edit session at a time. addText or editText gives startEdit a working TextDrawer; the
 * input field, the font row and the colour row change that drawer, and the preview redraws it
 * after every change. On Done, finishEdit either adds a new sticker or copies the working drawer's
 * text, typeface and colour onto the original, so Cancel never touches the original. The font row
 * is built once from the static tfList, so setTfList must be called before this view is
 * constructed for any fonts to appear.
 */
package photo.grid.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import photo.grid.lib.instatextview.R;
import photo.grid.lib.instatextview.text.TextDrawer;

/**
 * The full-screen text editor laid over an editor screen: an input field, a row of fonts and a
 * row of colours with a preview above them. Done puts the text on the sticker canvas given to
 * the show-text view (or changes the edited text), Cancel or Back leave it as it was; both show
 * the canvas again and call findshEditing().
 */
public class InstaTextView extends FrameLayout {

    /**
     * startEditing is called at the end of startEdit. findshEditing is called at the end of
     * finishEdit, whether the edit ended with Done, Cancel or Back.
     */
    public interface FinishEditTextCall {
        void startEditing();

        void findshEditing();
    }

    /**
     * The order of this array is the order of the colour row's children, and showChoice matches
     * them by index. A drawer colour not listed here dims every swatch.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.BLUE, 0xFFE91E63};

    /**
     * Static and shared by every instance. It is read in the constructor to build the font row and
     * in addText to pick the default font.
     */
    private static List<Typeface> tfList;

    private FinishEditTextCall finishEditTextCall;
    private ShowTextStickerView showTextView;
    private EditText editText;
    private LinearLayout fontLayout, colorLayout;
    /**
     * textDrawer is the working copy shown in the preview. editingDrawer is the original drawer of
     * an existing sticker, or null when the text is new.
     */
    private TextDrawer textDrawer;
    private TextDrawer editingDrawer;
    /**
     * True between startEdit and finishEdit; backKey uses it to decide whether Back is consumed.
     */
    private boolean isEditing;

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public InstaTextView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(0xCC000000);
        // A clickable root consumes touches, so taps on the dimmed overlay do not reach the views
        // beneath it.
        setClickable(true);
        int pad = dip(8);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(R.id.insta_text_cancel, R.string.insta_text_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishEdit(false);
            }
        });
        TextView done = button(R.id.insta_text_done, R.string.insta_text_done);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishEdit(true);
            }
        });
        bar.addView(cancel);
        // A zero-width spacer with weight 1 takes the free width, which pushes Done to the right
        // edge.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(done);
        layout.addView(bar);

        showTextView = new ShowTextStickerView(context);
        // Height 0 with weight 1 lets the preview fill whatever height the bar, the input field
        // and the two rows leave.
        layout.addView(showTextView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        editText = new EditText(context);
        editText.setId(R.id.insta_text_edit);
        editText.setTextColor(Color.WHITE);
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Before the first startEdit there is no drawer, so edits to the field change
                // nothing.
                if (textDrawer != null) {
                    textDrawer.setText(s.toString());
                    showTextView.invalidate();
                }
            }
        });
        layout.addView(editText);

        fontLayout = new LinearLayout(context);
        fontLayout.setId(R.id.insta_text_fonts);
        // One "Aa" sample per typeface. Child i of the row matches tfList entry i, and showChoice
        // relies on that.
        for (int i = 0; tfList != null && i < tfList.size(); i++) {
            final Typeface tf = tfList.get(i);
            TextView item = new TextView(context);
            item.setText("Aa");
            item.setTextSize(22);
            item.setTextColor(Color.WHITE);
            item.setTypeface(tf);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typeface object itself is stored, because showChoice compares typefaces
                    // by identity.
                    textDrawer.setTypeface(tf);
                    showChoice();
                }
            });
            fontLayout.addView(item);
        }
        layout.addView(fontLayout);

        colorLayout = new LinearLayout(context);
        colorLayout.setId(R.id.insta_text_colors);
        for (final int color : COLORS) {
            View item = new View(context);
            item.setBackgroundColor(color);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    textDrawer.setTextColor(color);
                    showChoice();
                }
            });
            // Width 0 with weight 1 splits the row evenly among the eight swatches, each 32 dp
            // tall.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dip(32), 1);
            lp.setMargins(pad / 2, pad, pad / 2, pad);
            colorLayout.addView(item, lp);
        }
        layout.addView(colorLayout);
    }

    private int dip(float v) {
        // Adding 0.5 before truncation rounds to the nearest pixel; 8 dp at density 2.75 gives
        // 22.5, which becomes 22.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView button(int id, int text) {
        TextView b = new TextView(getContext());
        b.setId(id);
        b.setText(text);
        b.setTextSize(18);
        b.setTextColor(Color.WHITE);
        b.setGravity(Gravity.CENTER);
        b.setPadding(dip(12), dip(8), dip(12), dip(8));
        return b;
    }

    public void setFinishEditTextCall(FinishEditTextCall call) {
        finishEditTextCall = call;
    }

    public ShowTextStickerView getShowTextView() {
        return showTextView;
    }

    /** Opens the editor for a new text. */
    public void addText() {
        // A null editingDrawer tells finishEdit to add a new sticker.
        editingDrawer = null;
        TextDrawer drawer = new TextDrawer(getContext(), "");
        // The first font is the default. With no fonts the typeface stays null and the paint's
        // default is used.
        if (tfList != null && tfList.size() > 0) {
            drawer.setTypeface(tfList.get(0));
        }
        startEdit(drawer);
    }

    /** Opens the editor on an existing text; Done changes that drawer. */
    public void editText(TextDrawer drawer) {
        editingDrawer = drawer;
        // Only text, typeface and colour are copied; size and padding come from this context's
        // density.
        TextDrawer copy = new TextDrawer(getContext(), drawer.getText());
        copy.setTypeface(drawer.getTypeface());
        copy.setTextColor(drawer.getTextColor());
        startEdit(copy);
    }

    private void startEdit(TextDrawer drawer) {
        textDrawer = drawer;
        isEditing = true;
        showTextView.setTextDrawer(drawer);
        // Setting the text fires the watcher, which writes the same text back into the drawer. The
        // selection then puts the cursor at the end.
        editText.setText(drawer.getText());
        editText.setSelection(editText.length());
        showChoice();
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        if (finishEditTextCall != null) {
            finishEditTextCall.startEditing();
        }
    }

    /** Dims every font and colour but the chosen ones, and redraws the preview. */
    private void showChoice() {
        for (int i = 0; i < fontLayout.getChildCount(); i++) {
            // Typefaces are compared by identity, so a typeface set from outside tfList dims every
            // sample.
            fontLayout.getChildAt(i).setAlpha(tfList.get(i) == textDrawer.getTypeface() ? 1f : 0.4f);
        }
        for (int i = 0; i < colorLayout.getChildCount(); i++) {
            colorLayout.getChildAt(i).setAlpha(COLORS[i] == textDrawer.getTextColor() ? 1f : 0.4f);
        }
        showTextView.invalidate();
    }

    private void finishEdit(boolean apply) {
        isEditing = false;
        // The keyboard is hidden on every exit, including Cancel and Back.
        hideKeyboard();
        // an empty text places nothing and leaves an edited one as it was
        if (apply && textDrawer.getText().length() > 0) {
            if (editingDrawer == null) {
                showTextView.addTextSticker(textDrawer);
            } else {
                // The original drawer is changed in place, and its sticker then repaints from it.
                editingDrawer.setText(textDrawer.getText());
                editingDrawer.setTypeface(textDrawer.getTypeface());
                editingDrawer.setTextColor(textDrawer.getTextColor());
                showTextView.updateTextSticker(editingDrawer);
            }
        }
        // The canvas is shown again on every exit, Cancel included.
        showTextView.showStickerCanvas();
        if (finishEditTextCall != null) {
            finishEditTextCall.findshEditing();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Back closes an open editor like Cancel; false when nothing was open. */
    public boolean backKey() {
        if (!isEditing) {
            return false;
        }
        finishEdit(false);
        return true;
    }

    /**
     * After the canvas is cleared, addTextSticker, updateTextSticker and showStickerCanvas on the
     * preview return without doing anything. Clearing the callback means a later finish notifies
     * no one.
     */
    public void dispose() {
        hideKeyboard();
        isEditing = false;
        finishEditTextCall = null;
        showTextView.setStickerCanvasView(null);
    }
}
