/*
 * Drives the InstaTextView editor overlay end to end inside a 320×400 FrameLayout that also holds
 * a StickerCanvasView. Each test opens the editor through open, which binds the canvas to the
 * editor's preview and hides it. The tests then click font, colour and done children by id and
 * check the callback order, the canvas visibility and the stickers placed. setUp records start and
 * finish callbacks in calls, and the finish callback detaches the editor from the root layout.
 */
package photo.grid.lib.instatextview.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import photo.grid.lib.instatextview.R;
import photo.grid.lib.instatextview.text.TextDrawer;
import photo.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.grid.lib.sticker.view.StickerCanvasView;

/** The editors' text flow: overlay on the root layout, canvas hidden while it is open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaTextViewTest {

    private FrameLayout rootLayout;
    private StickerCanvasView canvas;
    private InstaTextView instaTextView;
    /**
     * Records the callback order as "start" and "finish" entries for assertion.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        rootLayout = new FrameLayout(activity);
        canvas = new StickerCanvasView(activity);
        rootLayout.addView(canvas);
        activity.setContentView(rootLayout);
        instaTextView = new InstaTextView(activity.getApplicationContext());
        instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
            public void startEditing() {
                calls.add("start");
            }

            public void findshEditing() {
                calls.add("finish");
                rootLayout.removeView(instaTextView);
            }
        });
        rootLayout.addView(instaTextView);
        // Exact measure specs fix the root at 320×400, so the canvas centre is 160,200, which the
        // centring check relies on.
        rootLayout.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rootLayout.layout(0, 0, 320, 400);
    }

    /**
     * A null drawer starts a new text through addText; otherwise editText edits the given drawer.
     * Hiding the canvas afterwards lets each test check that finishing makes it visible again.
     */
    private void open(TextDrawer drawer) {
        if (drawer == null) {
            instaTextView.addText();
        } else {
            instaTextView.editText(drawer);
        }
        instaTextView.getShowTextView().setStickerCanvasView(canvas);
        canvas.setVisibility(View.INVISIBLE);
    }

    private void type(String text) {
        ((EditText) instaTextView.findViewById(R.id.insta_text_edit)).setText(text);
    }

    /**
     * Returns the i-th child of the given choice list, used to pick fonts and colours by position.
     */
    private View choice(int group, int i) {
        return ((ViewGroup) instaTextView.findViewById(group)).getChildAt(i);
    }

    @Test
    public void addTextPutsTheTypedTextInTheChosenFontAndColourOnTheCanvas() {
        // The canvas starts with its touch result switched off, so the touch at the end of this
        // test shows that adding a sticker leaves the canvas accepting touches.
        canvas.setTouchResult(false);
        open(null);
        instaTextView.getShowTextView().setIsTouchResult(true);
        type("Hello");
        // Font 1 and colour 2 are chosen; colour 2 is expected to come out as red.
        choice(R.id.insta_text_fonts, 1).performClick();
        choice(R.id.insta_text_colors, 2).performClick();
        instaTextView.findViewById(R.id.insta_text_done).performClick();

        // Exactly one start and one finish callback, in that order.
        assertEquals("[start, finish]", calls.toString());
        assertEquals(View.VISIBLE, canvas.getVisibility());
        assertEquals(1, canvas.getStickers().size());
        TextSticker sticker = (TextSticker) canvas.getStickers().get(0);
        TextDrawer drawer = sticker.getTextDrawer();
        assertEquals("Hello", drawer.getText());
        assertNotNull(drawer.getTypeface());
        // The drawer holds the very Typeface instance shown on the chosen font button.
        assertSame(((TextView) choice(R.id.insta_text_fonts, 1)).getTypeface(), drawer.getTypeface());
        assertEquals(Color.RED, drawer.getTextColor());
        // centred on the canvas, and it takes touches again
        float[] c = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        // Mapping the sticker's own centre through its transform must land on the canvas centre
        // 160,200, within one pixel.
        sticker.getTransform().mapPoints(c);
        assertEquals(160, c[0], 1);
        assertEquals(200, c[1], 1);

        Bitmap out = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        canvas.drawStickers(new Canvas(out));
        // Counts pure red pixels along the centre row of the rendered stickers; more than 5 shows
        // the text was drawn in the chosen colour.
        int red = 0;
        for (int x = 0; x < 320; x++) {
            red += out.getPixel(x, 200) == Color.RED ? 1 : 0;
        }
        assertTrue(red > 5);
        // Clearing the selection first means the touch has to hit the sticker itself to be
        // consumed.
        canvas.setSelectedSticker(null);
        // Action 0 is ACTION_DOWN at the sticker's mapped centre.
        assertTrue(canvas.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, c[0], c[1], 0)));
    }

    @Test
    public void editTextChangesTheExistingStickerInPlace() {
        TextDrawer drawer = new TextDrawer(canvas.getContext(), "Old");
        TextSticker sticker = new TextSticker(drawer, 320);
        canvas.addSticker(sticker);
        // The current bitmap is kept so the test can show a new, wider one is made after the edit.
        Bitmap before = sticker.getBitmap();
        open(drawer);
        EditText field = (EditText) instaTextView.findViewById(R.id.insta_text_edit);
        assertEquals("Old", field.getText().toString());
        type("Longer text");
        choice(R.id.insta_text_colors, 6).performClick();
        // Typing and picking a colour leave the drawer unchanged until done is clicked.
        assertEquals("Old", drawer.getText());
        instaTextView.findViewById(R.id.insta_text_done).performClick();

        assertEquals("[start, finish]", calls.toString());
        assertEquals(View.VISIBLE, canvas.getVisibility());
        assertEquals(1, canvas.getStickers().size());
        // The same drawer stays on the same sticker, so the edit happens in place, and the longer
        // text makes a wider bitmap.
        assertSame(drawer, sticker.getTextDrawer());
        assertEquals("Longer text", drawer.getText());
        assertEquals(Color.BLUE, drawer.getTextColor());
        assertNotSame(before, sticker.getBitmap());
        assertTrue(sticker.getWidth() > before.getWidth());
    }

    @Test
    public void backClosesAnOpenEditorWithoutChangesAndSaysSo() {
        // With no editor open, backKey reports that it did nothing.
        assertFalse(instaTextView.backKey());
        open(null);
        type("Not kept");
        // With the editor open, back closes it, fires finish and drops the typed text without
        // placing a sticker.
        assertTrue(instaTextView.backKey());
        assertEquals("[start, finish]", calls.toString());
        assertEquals(View.VISIBLE, canvas.getVisibility());
        assertEquals(0, canvas.getStickers().size());
        // Once closed, a second back is not handled.
        assertFalse(instaTextView.backKey());

        // Done on an empty text places nothing either
        open(null);
        // Clicking done with no text typed adds no sticker.
        instaTextView.findViewById(R.id.insta_text_done).performClick();
        assertEquals(0, canvas.getStickers().size());
    }
}
