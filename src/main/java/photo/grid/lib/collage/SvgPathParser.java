/*
 * Turns an SVG path string into an android.graphics.Path by walking it with one cursor, pos, that
 * parsePath, number and skipSeparators share. parsePath reads a command letter, or repeats the
 * previous command when a number follows. Each case pulls its coordinates through number, which
 * advances pos. The current point, the subpath start and the last control point carry over from
 * one command to the next.
 */
package photo.grid.lib.collage;

import android.graphics.Path;

import java.text.ParseException;

/**
 * Parses SVG path data (M, L, H, V, C, S, Q, T, Z, absolute and relative) into a Path.
 */
public class SvgPathParser {
    /**
     * Both are reset at the start of each parsePath, so one instance serves one parse at a time.
     */
    private String d;
    private int pos;

    /**
     * Returns null for null data; throws on a character that is neither a command nor a number.
     */
    public Path parsePath(String d) throws ParseException {
        if (d == null) {
            return null;
        }
        this.d = d;
        this.pos = 0;
        Path path = new Path();
        char cmd = 0;
        float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
        char lastCmd = 0;
        skipSeparators();
        while (pos < d.length()) {
            char c = d.charAt(pos);
            // e and E are excluded because they appear as exponents inside numbers.
            if (Character.isLetter(c) && c != 'e' && c != 'E') {
                cmd = c;
                pos++;
            } else if (cmd == 0) {
                throw new ParseException("Path data must start with a command", pos);
            } else if (cmd == 'Z' || cmd == 'z') {
                throw new ParseException("Command expected after Z", pos);
            } else if (cmd == 'M') {
                cmd = 'L';
            } else if (cmd == 'm') {
                cmd = 'l';
            }
            boolean rel = Character.isLowerCase(cmd);
            // Lowercase commands add the current point: at (10, 5), "l 2 3" ends at (12, 8).
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + number();
                    y = oy + number();
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    break;
                case 'L':
                    x = ox + number();
                    y = oy + number();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + number();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + number();
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = ox + number(), y1 = oy + number();
                    ctrlX = ox + number();
                    ctrlY = oy + number();
                    x = ox + number();
                    y = oy + number();
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'S': {
                    boolean smooth = "CcSs".indexOf(lastCmd) >= 0;
                    // S reflects the previous second control point through the current point, but
                    // only after C or S; otherwise it uses the current point. At (10, 10) with
                    // control (8, 6), the first control is (12, 14).
                    float x1 = smooth ? 2 * x - ctrlX : x, y1 = smooth ? 2 * y - ctrlY : y;
                    ctrlX = ox + number();
                    ctrlY = oy + number();
                    x = ox + number();
                    y = oy + number();
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'Q':
                    ctrlX = ox + number();
                    ctrlY = oy + number();
                    x = ox + number();
                    y = oy + number();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                case 'T': {
                    boolean smooth = "QqTt".indexOf(lastCmd) >= 0;
                    // T reflects the last Q or T control in the same way, and after any other
                    // command the control is the current point.
                    ctrlX = smooth ? 2 * x - ctrlX : x;
                    ctrlY = smooth ? 2 * y - ctrlY : y;
                    x = ox + number();
                    y = oy + number();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                }
                case 'Z':
                    path.close();
                    // Closing returns the current point to the subpath start, so relative commands
                    // after Z start from there.
                    x = startX;
                    y = startY;
                    break;
                default:
                    // pos - 1 points at the command letter when that letter was just read.
                    throw new ParseException("Unknown path command " + cmd, pos - 1);
            }
            // Stores the command after M/m became L/l, so a repeated M counts as L.
            lastCmd = cmd;
            skipSeparators();
        }
        return path;
    }

    private void skipSeparators() {
        while (pos < d.length() && (Character.isWhitespace(d.charAt(pos)) || d.charAt(pos) == ',')) {
            pos++;
        }
    }

    private float number() throws ParseException {
        skipSeparators();
        int start = pos;
        // Accepts an optional sign, digits, one dot, and an exponent with its own sign. A second
        // dot ends the number, so "1.5.5" reads as 1.5 and then .5.
        if (pos < d.length() && (d.charAt(pos) == '-' || d.charAt(pos) == '+')) {
            pos++;
        }
        boolean dot = false;
        while (pos < d.length()) {
            char c = d.charAt(pos);
            if (Character.isDigit(c)) {
                pos++;
            } else if (c == '.' && !dot) {
                dot = true;
                pos++;
            } else if ((c == 'e' || c == 'E') && pos > start) {
                pos++;
                if (pos < d.length() && (d.charAt(pos) == '-' || d.charAt(pos) == '+')) {
                    pos++;
                }
            } else {
                break;
            }
        }
        try {
            // An empty or sign-only substring fails parseFloat and becomes a ParseException at the
            // number's start.
            float v = Float.parseFloat(d.substring(start, pos));
            skipSeparators();
            return v;
        } catch (NumberFormatException e) {
            throw new ParseException("Number expected", start);
        }
    }
}
