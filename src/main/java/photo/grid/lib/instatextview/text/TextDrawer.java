/*
 * A TextDrawer holds plain state set through its getters and setters. createBitmap turns that
 * state into a new bitmap each time it is called, sized in pixels from the screen density read
 * once in the constructor. Callers own the returned bitmap and recycle it themselves.
 */
package photo.grid.lib.instatextview.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * One text of a text sticker: the string (lines split at '\n'), its typeface and colour, and
 * how it is measured and painted.
 */
public class TextDrawer {

    private String text;
    private Typeface typeface;
    private int textColor = Color.WHITE;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float padding;

    public TextDrawer(Context context, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        // Text size 36 and padding 6 are in dp; at density 2 they give 72 px and 12 px.
        paint.setTextSize(36 * density);
        padding = 6 * density;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** The text painted on a transparent bitmap just large enough to hold it. */
    public Bitmap createBitmap() {
        // A null typeface resets the paint to the default typeface.
        paint.setTypeface(typeface);
        paint.setColor(textColor);
        // The limit of -1 keeps trailing empty strings, so "a\n" gives two lines and an added
        // blank line makes the bitmap taller straight away.
        String[] lines = text.split("\n", -1);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        // For example, with density 2, a widest line of 200 px, a line height of 90 px and two
        // lines, the bitmap is 224 x 204. Empty text still gives a bitmap 24 px wide and one line
        // high.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width + 2 * padding),
                (int) Math.ceil(lineHeight * lines.length + 2 * padding), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // ascent is negative, so subtracting it puts each baseline one ascent below the top of
            // its line. That keeps tall glyphs inside the padding.
            canvas.drawText(lines[i], padding, padding + i * lineHeight - fm.ascent, paint);
        }
        return bitmap;
    }
}
