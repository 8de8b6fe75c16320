/*
 * Holds the puzzle's cells as child views, with the selection outline (a SelectedLayout) drawn
 * above them, plus a floating swap copy while a swap is active. Every touch is intercepted here:
 * ACTION_DOWN picks a border control or a cell into touchLayout, later moves drag a border, pan or
 * pinch-zoom the photo, and ACTION_UP taps, drops a swap or ends the gesture. downX through
 * lastDistance, moved and zooming hold per-gesture state that each ACTION_DOWN resets. Changes to
 * padding, rounding or scale go to every cell, and then the outline is placed again.
 */
package photo.grid.lib.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import java.util.List;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import photo.grid.lib.collage.core.HorizontalControlLayout;
import photo.grid.lib.collage.core.ImageLayout;
import photo.grid.lib.collage.core.LayoutBase;
import photo.grid.lib.collage.core.LayoutLine;
import photo.grid.lib.collage.core.LinePathImageLayout;
import photo.grid.lib.collage.core.TiltControlLayout;
import photo.grid.lib.collage.core.VerticalControlLayout;
import photo.grid.lib.collage.create.LayoutPuzzle;

/**
 * Shows the cells of a LayoutPuzzle, placed by margins, and routes every touch: a tap selects a
 * cell, a drag pans its photo or moves a border, a pinch zooms, a long press drags the photo onto
 * another cell to swap them.
 */
public class CollageView extends RelativeLayout {

    public interface SelectedEditListener {
        void onSelectEdit(boolean isSelect);
    }

    private LayoutPuzzle layoutPuzzle;
    private SelectedLayout selectedLayout;
    private SelectedEditListener selectedEditListener;
    private boolean canSelect = true;
    private float paddingLayout;
    private float layoutRound;
    private SwitchLedsLayout switchLedsLayout;

    /**
     * Whatever ACTION_DOWN hit, a control first and otherwise a cell. It is null between gestures
     * and when nothing was hit.
     */
    private LayoutBase touchLayout;
    /**
     * downX/downY fix the gesture start for the slop test, lastX/lastY hold the previous point for
     * relative drags, and lastDistance holds the previous two-finger gap.
     */
    private float downX, downY, lastX, lastY, lastDistance;
    /**
     * True once the finger passes touchSlop or a second finger starts a zoom. It stops the long
     * press and keeps ACTION_UP from counting as a tap.
     */
    private boolean moved;
    private boolean zooming;
    private final int touchSlop;
    /**
     * Posted on ACTION_DOWN over a cell and delayed by the system long-press timeout. It starts a
     * swap only if the gesture has neither moved nor zoomed and the cell has a bitmap.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (touchLayout instanceof ImageLayout && !moved && !zooming
                    && ((ImageLayout) touchLayout).getmBitmap() != null) {
                ImageLayout imageLayout = (ImageLayout) touchLayout;
                imageLayout.setMaskColor(false);
                layoutPuzzle.startSwitchLeds(imageLayout);
            }
        }
    };

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is scaled to screen density, so the drag threshold is in pixels.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        selectedLayout = new SelectedLayout(context);
        selectedLayout.setBtnFather(this);
        // The outline is added first, and setLayoutPuzzle inserts cells at lower indexes, so the
        // outline stays drawn above them.
        addView(selectedLayout);
        selectedLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces the cells with the puzzle's, beneath the outline and its buttons.
     */
    public void setLayoutPuzzle(LayoutPuzzle puzzle) {
        // Selection is dropped first so the outline never points at a cell of the old puzzle.
        cancelSelect();
        if (layoutPuzzle != null) {
            for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
                removeView(imageLayout);
            }
        }
        layoutPuzzle = puzzle;
        puzzle.setCollageView(this);
        int index = 0;
        for (ImageLayout imageLayout : puzzle.getImageLayouts()) {
            // addView throws if the child already has a parent, so a cell still attached elsewhere
            // is detached first.
            if (imageLayout.getParent() != null) {
                ((android.view.ViewGroup) imageLayout.getParent()).removeView(imageLayout);
            }
            // Indexes 0, 1, 2 and so on keep puzzle order and place every cell below
            // selectedLayout.
            addView(imageLayout, index++);
            // New cells take this view's current padding and rounding, so the settings survive a
            // template change.
            imageLayout.setPaddingLayout(paddingLayout);
            imageLayout.setLayoutRound(layoutRound);
        }
        selectedLayout.setLayoutPuzzle(puzzle);
    }

    public LayoutPuzzle getLayoutPuzzle() {
        return layoutPuzzle;
    }

    public void setSelectedEditListener(SelectedEditListener listener) {
        this.selectedEditListener = listener;
    }

    public SelectedLayout getSelectedLayout() {
        return selectedLayout;
    }

    public ImageLayout getSelectedImageLayout() {
        return selectedLayout.getSelectedImageLayout();
    }

    /**
     * Hides the outline without telling the listener.
     */
    public void cancelSelect() {
        if (selectedLayout.getSelectedImageLayout() != null) {
            selectedLayout.setSelectedImageLayout(null);
        }
        selectedLayout.setVisibility(View.INVISIBLE);
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
        if (!canSelect) {
            cancelSelect();
        }
    }

    private void selectImageLayout(ImageLayout imageLayout) {
        RectF rect = new RectF();
        // The outline copies the cell's rect. LinePathImageLayout cells get no padding on the
        // outline.
        imageLayout.getLocationRect(rect);
        selectedLayout.setLayoutPuzzle(layoutPuzzle);
        selectedLayout.setLocationRect(rect);
        selectedLayout.setSelectedImageLayout(imageLayout);
        selectedLayout.setVisibility(View.VISIBLE);
        selectedLayout.setShowButton(layoutPuzzle);
        selectedLayout.setPaddingLayout(imageLayout instanceof LinePathImageLayout ? 0 : paddingLayout);
        selectedLayout.invalidate();
    }

    /**
     * Re-runs the selection on the current cell so the outline follows after borders move or cells
     * scale.
     */
    private void refreshSelected() {
        ImageLayout selected = selectedLayout.getSelectedImageLayout();
        if (selected != null) {
            selectImageLayout(selected);
        }
    }

    public void setPaddingLayout(float padding) {
        this.paddingLayout = padding;
        if (layoutPuzzle != null) {
            for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
                imageLayout.setPaddingLayout(padding);
            }
        }
        refreshSelected();
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    /**
     * Corner rounding, a part (0..0.5) of each cell's shorter side.
     */
    public void setLayoutRound(float round) {
        this.layoutRound = round;
        if (layoutPuzzle != null) {
            for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
                imageLayout.setLayoutRound(round);
            }
        }
    }

    public float getLayoutRound() {
        return layoutRound;
    }

    public void scalingToX(float scaling) {
        scaling(scaling, 1f);
    }

    public void scalingToY(float scaling) {
        scaling(1f, scaling);
    }

    /**
     * Scales every cell, control and public line of the puzzle.
     */
    private void scaling(float sx, float sy) {
        if (layoutPuzzle == null) {
            return;
        }
        CollageConfig config = CollageConfig.getSingleton(null);
        // One rect is reused for every item: each item's rect is read, scaled by (sx, sy) and
        // written back.
        RectF rect = new RectF();
        // Only public lines are scaled here, while LinePathImageLayout cells scale their own lines
        // in the loop below.
        for (LayoutLine line : layoutPuzzle.getLayoutLines()) {
            if (line.isPublic()) {
                line.scale(sx, sy);
            }
        }
        for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
            if (imageLayout instanceof LinePathImageLayout) {
                ((LinePathImageLayout) imageLayout).scaleLines(sx, sy);
            }
            imageLayout.getLocationRect(rect);
            config.scalingRectF(rect, sx, sy);
            imageLayout.setLocationRect(rect);
        }
        for (LayoutBase control : layoutPuzzle.getHorControls()) {
            control.getLocationRect(rect);
            config.scalingRectF(rect, sx, sy);
            control.setLocationRect(rect);
        }
        for (LayoutBase control : layoutPuzzle.getVerControls()) {
            control.getLocationRect(rect);
            config.scalingRectF(rect, sx, sy);
            control.setLocationRect(rect);
        }
        for (LayoutBase control : layoutPuzzle.getTiltControls()) {
            control.getLocationRect(rect);
            config.scalingRectF(rect, sx, sy);
            control.setLocationRect(rect);
        }
        refreshSelected();
    }

    /**
     * Shows the floating copy of a cell that follows the finger until it is dropped.
     */
    public void switchLeds(SwitchLedsLayout layout) {
        switchLedsLayout = layout;
        addView(layout);
    }

    /**
     * Draws every cell into an output canvas of outWidth x outHeight, scaled from this view's size.
     */
    public void drawInBitmap(Canvas canvas, int outWidth, int outHeight) {
        // Without a puzzle the canvas is left untouched.
        if (layoutPuzzle == null) {
            return;
        }
        for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
            // Each cell maps its own rect from this view's size to outWidth x outHeight.
            imageLayout.drawInBitmap(canvas, outWidth, outHeight, getWidth(), getHeight());
        }
    }

    /**
     * Always true, so children never get touches and every gesture is routed by onTouchEvent here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so no later events of it come here while
        // there is no puzzle or touch is off.
        if (layoutPuzzle == null || !layoutPuzzle.isTouchLayoutFlag()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                zooming = false;
                // Controls are tested before cells, so a border handle lying over a cell wins.
                touchLayout = findControl(x, y);
                if (touchLayout == null) {
                    touchLayout = findImageLayout(x, y);
                    if (touchLayout != null) {
                        ((ImageLayout) touchLayout).setMaskColor(true);
                        // The mask marks the pressed cell until the finger moves, lifts or a swap
                        // starts.
                        postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A zoom only starts on a cell, with no swap in progress and exactly two fingers
                // down.
                if (touchLayout instanceof ImageLayout && switchLedsLayout == null && event.getPointerCount() == 2) {
                    zooming = true;
                    // Setting moved keeps ACTION_UP from counting the pinch as a tap.
                    moved = true;
                    removeCallbacks(longPress);
                    lastDistance = distance(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The slop test measures from the start point. With touchSlop 24, a move of (15,
                // 20) gives 25 > 24, so the drag begins.
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                    removeCallbacks(longPress);
                    if (touchLayout instanceof ImageLayout) {
                        ((ImageLayout) touchLayout).setMaskColor(false);
                    }
                }
                // While a swap copy exists, moves drag the copy instead of a cell or a border.
                if (switchLedsLayout != null) {
                    moveSwitchLeds(x, y);
                } else if (moved) {
                    onDrag(event, x, y);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (zooming) {
                    zooming = false;
                    // With two fingers, lifting index 0 leaves index 1 and the other way round.
                    // lastX/lastY move to the remaining finger so the pan resumes without a jump.
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A long press that has not fired yet is dropped.
                removeCallbacks(longPress);
                if (touchLayout instanceof ImageLayout) {
                    ((ImageLayout) touchLayout).setMaskColor(false);
                }
                // ACTION_CANCEL still drops a swap, but only an ACTION_UP with no movement counts
                // as a tap, and the tapped cell is found at the lift point.
                if (switchLedsLayout != null) {
                    dropSwitchLeds(x, y);
                } else if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onTap(findImageLayout(x, y));
                }
                // Cleared so the next gesture starts from nothing.
                touchLayout = null;
                return true;
            default:
                return true;
        }
    }

    private void onDrag(MotionEvent event, float x, float y) {
        // Deltas are taken from the previous point, not from the start, so each step applies only
        // its increment.
        float dx = x - lastX, dy = y - lastY;
        // A horizontal border only moves up and down, so it takes dy, and a vertical border takes
        // dx.
        if (touchLayout instanceof HorizontalControlLayout) {
            ((HorizontalControlLayout) touchLayout).mobile(dy);
            refreshSelected();
        } else if (touchLayout instanceof VerticalControlLayout) {
            ((VerticalControlLayout) touchLayout).mobile(dx);
            refreshSelected();
        } else if (touchLayout instanceof TiltControlLayout) {
            TiltControlLayout tilt = (TiltControlLayout) touchLayout;
            // A tilted line moves on both axes, and every LinePathImageLayout recomputes its shape
            // from that line.
            tilt.mobile(dx, dy);
            for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
                if (imageLayout instanceof LinePathImageLayout) {
                    ((LinePathImageLayout) imageLayout).changeLine(tilt.getLine());
                }
            }
            selectedLayout.invalidate();
        } else if (touchLayout instanceof ImageLayout) {
            ImageLayout imageLayout = (ImageLayout) touchLayout;
            if (zooming && event.getPointerCount() >= 2) {
                float distance = distance(event);
                RectF show = new RectF();
                imageLayout.getShowLocationRect(show);
                float cx = (event.getX(0) + event.getX(1)) / 2 - show.left;
                float cy = (event.getY(0) + event.getY(1)) / 2 - show.top;
                if (lastDistance > 0) {
                    // The factor is the ratio of the gaps, so going from 200 to 220 pixels zooms
                    // by 1.1. It zooms about the finger midpoint, taken relative to the cell's
                    // shown rect. The guard skips a zero starting gap.
                    imageLayout.zoomImage(distance / lastDistance, cx, cy);
                }
                lastDistance = distance;
                // Returns before lastX/lastY are updated, and ACTION_POINTER_UP sets them when the
                // zoom ends.
                return;
            }
            imageLayout.scrollBy(dx, dy);
        }
        lastX = x;
        lastY = y;
    }

    private void onTap(ImageLayout imageLayout) {
        if (!canSelect) {
            return;
        }
        ImageLayout selected = selectedLayout.getSelectedImageLayout();
        // A tap on empty space or on the selected cell deselects, and the listener hears false
        // only if something was selected.
        if (imageLayout == null || imageLayout == selected) {
            if (selected != null) {
                cancelSelect();
                if (selectedEditListener != null) {
                    selectedEditListener.onSelectEdit(false);
                }
            }
            return;
        }
        selectImageLayout(imageLayout);
        if (selectedEditListener != null) {
            selectedEditListener.onSelectEdit(true);
        }
    }

    private void moveSwitchLeds(float x, float y) {
        // Deltas are cut to whole pixels and lastX/lastY move by the same whole amount, so the
        // fraction carries over: lastX 10 and x 12.7 give dx 2 and a new lastX of 12.
        int dx = (int) (x - lastX), dy = (int) (y - lastY);
        // Each axis calls the edge method for its direction, and a zero delta calls none.
        if (dx > 0) {
            switchLedsLayout.changeRightMobile(dx);
        } else if (dx < 0) {
            switchLedsLayout.changeLeftMobile(dx);
        }
        if (dy > 0) {
            switchLedsLayout.changeBottomMobile(dy);
        } else if (dy < 0) {
            switchLedsLayout.changeTopMobile(dy);
        }
        lastX += dx;
        lastY += dy;
        ImageLayout target = findImageLayout(x, y);
        for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
            // Only the cell under the finger is marked, and only if it is not the source cell;
            // every other cell is cleared.
            imageLayout.setAvoid(imageLayout == target && target != switchLedsLayout.getImageLayout());
        }
    }

    /**
     * Dropped on another cell the two photos, their original uris and filters swap; elsewhere the
     * photo goes back.
     */
    private void dropSwitchLeds(float x, float y) {
        ImageLayout source = switchLedsLayout.getImageLayout();
        ImageLayout target = findImageLayout(x, y);
        if (target != null && target != source) {
            // The source's uri and filter are saved before they are overwritten, because the
            // target takes them.
            android.net.Uri uri = source.getOriImageUri();
            photo.grid.lib.filter.gpu.GPUFilterType filterType = source.getGpuFilterType();
            source.setImageBitmap(target.getmBitmap());
            source.setOriImageUri(target.getOriImageUri());
            source.setGpuFilterType(target.getGpuFilterType());
            // The target takes the bitmap held by the floating copy, since source now holds the
            // target's bitmap.
            target.setImageBitmap(switchLedsLayout.getmBitmap());
            target.setOriImageUri(uri);
            target.setGpuFilterType(filterType);
        } else {
            // If the copy is not dropped on another cell, the source gets the copy's bitmap back
            // with the copy's display matrix and ZOOM_INVALID for both zoom limits.
            source.setImageBitmap(switchLedsLayout.getmBitmap(), switchLedsLayout.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
        }
        for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
            imageLayout.setAvoid(false);
        }
        // Removing the copy and clearing the field ends the swap, so later moves pan again.
        removeView(switchLedsLayout);
        switchLedsLayout = null;
    }

    private LayoutBase findControl(float x, float y) {
        // With border adjusting off, every touch goes to the cells.
        if (!layoutPuzzle.isAdjustLayoutFlag()) {
            return null;
        }
        // The order sets priority where handles overlap: tilt, then horizontal, then vertical, and
        // the first hit wins.
        for (TiltControlLayout control : layoutPuzzle.getTiltControls()) {
            if (control.contains(x, y)) {
                return control;
            }
        }
        for (HorizontalControlLayout control : layoutPuzzle.getHorControls()) {
            if (control.contains(x, y)) {
                return control;
            }
        }
        for (VerticalControlLayout control : layoutPuzzle.getVerControls()) {
            if (control.contains(x, y)) {
                return control;
            }
        }
        return null;
    }

    private ImageLayout findImageLayout(float x, float y) {
        List<ImageLayout> layouts = layoutPuzzle.getImageLayouts();
        // Cells are searched from the last child back, which matches draw order, so where cells
        // overlap the one drawn on top wins.
        for (int i = layouts.size() - 1; i >= 0; i--) {
            if (layouts.get(i).contains(x, y)) {
                return layouts.get(i);
            }
        }
        return null;
    }

    /**
     * Gives the gap between pointers 0 and 1. Callers call it only with at least two pointers
     * down.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
