package photo.grid.lib.collage.core;

import java.util.List;

/**
 * Adds or removes lines of a line-path cell when its moving public line passes a threshold (on x,
 * or on y), or when the cells get a padding.
 */
public class ChangeLineHandler {

    public enum ChangeMode {
        ADD, DEL
    }

    private LinePathImageLayout layout;
    private LayoutLine moveLine;
    private int threshold;
    private boolean thresholdFromY;
    private ChangeMode greaterThan;
    private ChangeMode lessThan;
    private ChangeMode paddingMode;
    private List<LayoutLine> changeLines;

    public void setLayout(LinePathImageLayout layout) {
        this.layout = layout;
    }

    public void setMoveLine(LayoutLine moveLine) {
        this.moveLine = moveLine;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setThresholdFromY(boolean thresholdFromY) {
        this.thresholdFromY = thresholdFromY;
    }

    public void setGreaterThan(ChangeMode greaterThan) {
        this.greaterThan = greaterThan;
    }

    public void setLessThan(ChangeMode lessThan) {
        this.lessThan = lessThan;
    }

    public void setPaddingMode(ChangeMode paddingMode) {
        this.paddingMode = paddingMode;
    }

    public void setChangeLine(List<LayoutLine> changeLines) {
        this.changeLines = changeLines;
    }

    boolean moves(LayoutLine line) {
        return moveLine == line;
    }

    /**
     * Scales the threshold and the lines this handler holds outside the layout's line list.
     */
    void scale(List<LayoutLine> lines, float sx, float sy) {
        threshold = (int) (threshold * (thresholdFromY ? sy : sx));
        if (changeLines != null) {
            for (LayoutLine line : changeLines) {
                if (!line.isPublic() && !lines.contains(line)) {
                    line.scale(sx, sy);
                }
            }
        }
    }

    /**
     * Applies the mode that the moving line's midpoint and the padding call for to the layout's
     * line list. Returns true when the list changed.
     */
    boolean handle(List<LayoutLine> lines, float padding) {
        if (changeLines == null || moveLine == null) {
            return false;
        }
        float v = thresholdFromY ? (moveLine.y1 + moveLine.y2) / 2 : (moveLine.x1 + moveLine.x2) / 2;
        ChangeMode mode = v > threshold ? greaterThan : lessThan;
        if (paddingMode != null && padding > 0) {
            mode = paddingMode;
        }
        boolean changed = false;
        for (LayoutLine line : changeLines) {
            int index = lines.indexOf(line);
            if (mode == ChangeMode.ADD && index == -1) {
                int previous = lines.indexOf(line.getPreviousLine());
                lines.add(previous + 1, line);
                changed = true;
            } else if (mode == ChangeMode.DEL && index != -1) {
                lines.remove(index);
                changed = true;
            }
        }
        return changed;
    }
}
