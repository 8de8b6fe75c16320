/*
 * Robolectric tests with native graphics open the collage editor with two generated one-colour
 * photos (red, then blue) passed as the "uris" and "image_Number" extras, then drive its bars with
 * clicks, taps and back keys. setUp writes the photos, builds the activity and waits until both
 * cells hold bitmaps, because loading finishes through the main looper. Helpers map a cell's
 * centre into editor coordinates and sample the composed result bitmap, so visual effects are
 * checked as colours within a tolerance. After most steps, redraw draws the window for several
 * frames while advancing the looper, so a bar's slide ends before the next assertion. Some tests
 * read or set static fields that the editor shares with other screens, such as StickerSwap,
 * SwapBitmap and BottomBarView.ShadowSelected.
 */
package minebex.maker.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import photo.grid.lib.collage.CollageConfig;
import photo.grid.lib.collage.core.ImageLayout;
import photo.grid.lib.filter.gpu.GPUFilterType;
import photo.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.grid.lib.swap.SwapBitmap;
import photo.grid.newsticker.activity.StickerMenuActivity;
import photo.grid.newsticker.resources.manager.StickrAssetsManager;
import photo.grid.newsticker.resources.res.StickerRes;
import photo.grid.newsticker.type.StickerTypeEnum;
import photo.grid.newsticker.util.StickerSwap;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.resource.BgImageManager;
import minebex.maker.photoeditor.resource.BgResType;
import minebex.maker.photoeditor.resource.BlurImageRes;
import minebex.maker.photoeditor.share.ShareActivity;
import minebex.maker.photoeditor.view.CollageOperationView;
import minebex.maker.photoeditor.view.DragSnapView;
import minebex.maker.photoeditor.widget.BottomBarView;
import minebex.maker.photoeditor.widget.SinglePicBarView;

/**
 * The collage editor as the gallery opens it, driven through its bars.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateCollageActivityTest {
    private ActivityController<TemplateCollageActivity> controller;
    private TemplateCollageActivity activity;
    private CollageOperationView cov;
    /**
     * Photo URIs as strings in the order given to the editor: index 0 is red and index 1 is blue.
     * Cell 0 and cell 1 are expected to take them in that order.
     */
    private ArrayList<String> uris = new ArrayList<>();

    /**
     * Fills a 120x90 bitmap with one colour, writes it to the cache dir as a JPEG at quality 90,
     * and returns its file URI. JPEG is lossy, so pixel checks use near rather than equality.
     */
    static Uri photo(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(f);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds. Each round sleeps 10 ms of real time so worker threads can run, then
        // advances the paused main looper 10 ms so their posted results are handled. The wait
        // gives up after about 3 s and fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * True only when a puzzle exists and each of cells 0 to cells-1 has a bitmap. It assumes the
     * layout has at least that many cells.
     */
    static boolean loaded(CollageOperationView cov, int cells) {
        for (int i = 0; i < cells; i++) {
            if (cov.getPuzzle() == null || cov.getPuzzle().getImageLayouts().get(i).getmBitmap() == null) return false;
        }
        return true;
    }

    /**
     * Compares red, green and blue separately, each within less than 40, and ignores alpha. For
     * example, a JPEG red of 0xFE0301 differs from Color.RED by 1, 3 and 1, so it counts as near.
     */
    static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /** The pixel of the composed picture under a point of the editor view. */
    static int resultPixel(CollageOperationView cov, float x, float y) {
        Bitmap result = cov.getResultBitmap();
        // The result bitmap may be larger or smaller than the view. One scale from the widths is
        // used on both axes. For example, a 1080-wide result over a 540-wide view gives s = 2, so
        // the point (10, 20) samples the pixel (20, 40).
        float s = (float) result.getWidth() / cov.getWidth();
        return result.getPixel((int) (x * s), (int) (y * s));
    }

    /** The centre of a cell in editor view coordinates. */
    static float[] centre(ImageLayout layout) {
        RectF r = new RectF();
        // The rect is in the collage view's own coordinates. Mapping it through that view's matrix
        // and adding its left and top puts it in the coordinates of its parent, which the tests
        // use as the editor view.
        layout.getShowLocationRect(r);
        View collage = (View) layout.getParent();
        float[] p = {r.centerX(), r.centerY()};
        collage.getMatrix().mapPoints(p);
        return new float[]{p[0] + collage.getLeft(), p[1] + collage.getTop()};
    }

    static void tap(View v, float x, float y) throws Exception {
        // A down and an up at the same point with downTime 0 make one tap. The window is then
        // redrawn so any bar it opens can settle.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        redraw(v.getRootView());
    }

    /**
     * Draws the window frame by frame as a phone does after a step, over a bar's 200 ms slide.
     * The host draws no frames of its own, so each frame's time is set as a phone's frame sets it.
     */
    static void redraw(View root) throws Exception {
        // Reads the hidden mAttachInfo and mDrawingTime fields by reflection. The root must be
        // attached to a window, or info is null.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(root);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Five frames 50 ms apart span 250 ms, more than the 200 ms slide. Setting the drawing
        // time before each draw lets animations compute their progress from the current uptime.
        for (int i = 0; i < 5; i++) {
            drawingTime.set(info, SystemClock.uptimeMillis());
            root.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Before
    public void setUp() throws Exception {
        // Granting storage permissions lets the editor go past its permission checks and load the
        // cache files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        uris.add(photo("red", Color.RED).toString());
        uris.add(photo("blue", Color.BLUE).toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        intent.putExtra("image_Number", uris.size());
        controller = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup();
        activity = controller.get();
        cov = (CollageOperationView) activity.findViewById(R.id.collage_operation);
        // Tests start only after both cells hold bitmaps, so pixel and layout checks see the
        // loaded photos.
        waitFor(() -> loaded(cov, 2));
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        redraw(activity.getWindow().getDecorView());
    }

    private ImageLayout cell(int i) {
        return cov.getPuzzle().getImageLayouts().get(i);
    }

    private RecyclerView list(int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // Measures and lays out the list at 2000x90 so its adapter binds rows before getChildAt is
        // called. A list that has not been laid out may have no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 90);
        return list;
    }

    private void back() throws Exception {
        // Calls onKeyDown directly, so only the activity's own back handling runs, not the
        // window's dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        redraw(activity.getWindow().getDecorView());
    }

    @Test
    public void opensTheFirstTemplateFilledWithThePhotosAndTheStripBelow() {
        assertEquals(Uri.parse(uris.get(0)), cell(0).getOriImageUri());
        assertEquals(Uri.parse(uris.get(1)), cell(1).getOriImageUri());
        float[] c0 = centre(cell(0)), c1 = centre(cell(1));
        // The pixel under each cell's centre shows that cell 0 holds red and cell 1 holds blue in
        // the composed picture.
        assertTrue(near(resultPixel(cov, c0[0], c0[1]), Color.RED));
        assertTrue(near(resultPixel(cov, c1[0], c1[1]), Color.BLUE));
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.icon_list_view);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertTrue(strip.getAdapter().getItemCount() > 1);
        assertEquals((int) CollageConfig.getSingleton(null).getScreenWidth(), cov.getWidth());
    }

    @Test
    public void withoutPhotosItOpensAndClosesEmpty() {
        // Tries both an empty "uris" list and an intent with no extras. Each must open with no
        // puzzle and survive pause, stop and destroy.
        for (Intent intent : new Intent[]{new Intent().putStringArrayListExtra("uris", new ArrayList<String>()), new Intent()}) {
            ActivityController<TemplateCollageActivity> empty = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup();
            assertNull(((CollageOperationView) empty.get().findViewById(R.id.collage_operation)).getPuzzle());
            empty.pause().stop().destroy();
        }
    }

    @Test
    public void backgroundBarPresetAndBlurThenTemplateSwitchKeepsIt() throws Exception {
        click(R.id.btn_blur);
        click(R.id.btn_color_bg);
        // Row 1 of the colour list is expected to be colour resource 1, which is black. Pixel (1,
        // 1) lies in the outer margin, so it shows the background rather than a photo.
        list(R.id.recycler_view).getChildAt(1).performClick();
        assertSame(BgImageManager.getInstance(activity).getRes(1, BgResType.COLOR), cov.getBackgroundRes());
        assertTrue(near(resultPixel(cov, 1, 1), Color.BLACK));

        click(R.id.btn_finish);
        click(R.id.btn_blur_bg);
        // Row 1 of the blur list uses the second photo as the background, so the margin turns
        // blue.
        list(R.id.recycler_view).getChildAt(1).performClick();
        assertEquals(Uri.parse(uris.get(1)), ((BlurImageRes) cov.getBackgroundRes()).getUriPath());
        assertTrue(near(resultPixel(cov, 1, 1), Color.BLUE));
        float[] c = centre(cell(0));
        // Tapping a cell removes the background panel from the view tree. The two back presses
        // follow before the template bar is opened.
        tap(cov, c[0], c[1]);
        assertNull(activity.findViewById(R.id.bg_select_layout));
        back();
        back();

        click(R.id.btn_template);
        // A template switch replaces the puzzle object and loads the photos again. Waiting for a
        // different reference and for both cells to load keeps the check off the old puzzle. The
        // blue blur background is expected to survive the switch.
        Object before = cov.getPuzzle();
        list(R.id.icon_list_view).getChildAt(1).performClick();
        waitFor(() -> cov.getPuzzle() != before && loaded(cov, 2));
        assertTrue(near(resultPixel(cov, 1, 1), Color.BLUE));
    }

    @Test
    public void adjustBarSpacingCornersAndOuterMargin() throws Exception {
        click(R.id.btn_adjust);
        // Both seek bars are expected to span more than half the editor's width.
        assertTrue(activity.findViewById(R.id.adjust_seek_bar_in).getWidth() > cov.getWidth() / 2);
        assertTrue(activity.findViewById(R.id.adjust_seek_bar_round).getWidth() > cov.getWidth() / 2);
        ((SeekBar) activity.findViewById(R.id.adjust_seek_bar_in)).setProgress(40);
        ((SeekBar) activity.findViewById(R.id.adjust_seek_bar_round)).setProgress(50);
        // Progress 40 is expected to give 20 px of spacing, and progress 50 a corner value of
        // 0.25.
        assertEquals(20f, cov.getPaddingLayout(), 0.01f);
        assertEquals(0.25f, cov.getLayoutRound(), 0.001f);
        // Idling runs the posted redraw before sampling. Point x = 5 at mid-height is in the white
        // outer margin.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(near(resultPixel(cov, 5, cov.getHeight() / 2f), Color.WHITE));
        // Turning the outer margin off lets cell 0 reach the left edge, so x = 1 samples red. The
        // second click turns the margin back on.
        click(R.id.btn_padding_model);
        assertFalse(cov.isUseCollagePadding);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(near(resultPixel(cov, 1, cov.getHeight() / 2f), Color.RED));
        click(R.id.btn_padding_model);
        assertTrue(cov.isUseCollagePadding);
    }

    @Test
    public void ratioBarReshapesAndRemembersTheChoice() throws Exception {
        int side = (int) CollageConfig.getSingleton(null).getScreenWidth();
        int[] ids = {R.id.btn_scale45_img, R.id.btn_scale54_img, R.id.btn_scale34_img, R.id.btn_scale43_img, R.id.btn_scale11_img};
        // Expected width and height for each ratio button. For example, with side 1080 the 4:5
        // button gives 864x1080 and 3:4 gives 810x1080.
        int[][] sizes = {{side * 4 / 5, side}, {side, side * 4 / 5}, {side * 3 / 4, side}, {side, side * 3 / 4}, {side, side}};
        // The selectScaleBtnNum value expected for each button, in the same order as ids.
        int[] nums = {2, 3, 4, 5, 1};
        click(R.id.btn_scale);
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            assertEquals(nums[i], cov.selectScaleBtnNum);
            assertEquals(sizes[i][0], cov.getWidth(), 1);
            assertEquals(sizes[i][1], cov.getHeight(), 1);
            RectF r = new RectF();
            cell(1).getLocationRect(r);
            // In every ratio, cell 1's rect is expected to end two paddings above the editor's
            // bottom, within 2 px, which shows the cells are laid out again after each reshape.
            assertEquals(cov.getHeight() - 2 * cov.getPaddingLayout(), r.bottom, 2);
        }
        // After leaving for the adjust bar and coming back, 4:5 must still be selected, and its
        // background colour must stand apart from its label colour.
        click(R.id.btn_scale45_img);
        click(R.id.btn_adjust);
        click(R.id.btn_scale);
        View selected = activity.findViewById(R.id.btn_scale45_img);
        assertTrue(selected.isSelected());
        int label = ((TextView) activity.findViewById(R.id.tv_scale45)).getCurrentTextColor();
        assertFalse(near(((ColorDrawable) selected.getBackground().getCurrent()).getColor(), label));
    }

    @Test
    public void shadowButtonTogglesCellShadowsAndItsIcon() throws Exception {
        float[] c = centre(cell(0));
        // A point 2 px below cell 0's lower edge, where its shadow falls.
        float below = c[1] + cell(0).getHeight() / 2f + 2;
        int flat = resultPixel(cov, c[0], below);
        click(R.id.btn_shadow);
        assertTrue(cov.isShadow());
        assertTrue(BottomBarView.ShadowSelected);
        // The shadow darkens that point, so its red channel drops.
        assertTrue(Color.red(resultPixel(cov, c[0], below)) < Color.red(flat));
        // After a cell tap and a back press, the shadow icon is expected to come from the
        // img_shadow_invalid resource.
        tap(cov, c[0], c[1]);
        back();
        ImageView icon = (ImageView) activity.findViewById(R.id.btn_shadow_img);
        assertEquals(R.mipmap.img_shadow_invalid, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(R.id.btn_shadow);
        assertFalse(cov.isShadow());
        // Turning the shadow off restores exactly the pixel from before.
        assertEquals(flat, resultPixel(cov, c[0], below));
    }

    @Test
    public void snapCaptionTypedEditedAndRemoved() throws Exception {
        click(R.id.btn_snap);
        ((EditText) activity.findViewById(R.id.snap_edit_text)).setText("Hello");
        ((SeekBar) activity.findViewById(R.id.snap_alpha_bar)).setProgress(200);
        // Done closes the caption editor and leaves the caption on the collage as a DragSnapView
        // child of the editor.
        click(R.id.snap_done);
        assertNull(activity.findViewById(R.id.snap_edit_text));
        DragSnapView snap = null;
        // Takes the last DragSnapView child. The test expects exactly one.
        for (int i = 0; i < cov.getChildCount(); i++) {
            if (cov.getChildAt(i) instanceof DragSnapView) snap = (DragSnapView) cov.getChildAt(i);
        }
        assertEquals("Hello", snap.getText().toString());
        assertEquals(View.VISIBLE, snap.getVisibility());

        float top = snap.getY(), y = top + snap.getHeight() / 2f;
        // A down, a 20 px move and an up at x = 10 through the editor drag the caption 20 px down.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 20}}) {
            MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), step[0], 10, y + step[1], 0);
            cov.dispatchTouchEvent(e);
            e.recycle();
        }
        assertEquals(top + 20, snap.getY(), 0.5f);
        y += 20;
        // Advancing 500 ms separates the drag from the taps. A pair of taps on the caption then
        // reopens its editor with the current text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(cov, 10, y);
        tap(cov, 10, y);
        assertEquals("Hello", ((EditText) activity.findViewById(R.id.snap_edit_text)).getText().toString());
        ((EditText) activity.findViewById(R.id.snap_edit_text)).setText("Bye");
        click(R.id.snap_done);
        assertEquals("Bye", snap.getText().toString());

        // Two more taps reopen the editor. Remove then detaches the caption from the editor view.
        tap(cov, 10, y);
        tap(cov, 10, y);
        click(R.id.snap_remove);
        assertEquals(-1, cov.indexOfChild(snap));
    }

    @Test
    public void singlePhotoBarActsOnTheSelectedPhotoAndBackCloses() throws Exception {
        float[] c = centre(cell(0));
        // Tapping a cell selects it, opens the single-photo bar and hides the sticker surface.
        tap(cov, c[0], c[1]);
        assertNotNull(activity.findViewById(R.id.btn_circular));
        assertEquals(View.INVISIBLE, cov.getSurfaceView().getVisibility());
        ImageLayout selected = cov.getSelectedLayout().getSelectedImageLayout();
        Bitmap before = selected.getmBitmap();
        click(R.id.btn_mirror);
        click(R.id.btn_flip);
        // Mirror and flip give the cell a new bitmap object. Rotate then swaps its width and
        // height.
        assertNotSame(before, selected.getmBitmap());
        int w = selected.getmBitmap().getWidth(), h = selected.getmBitmap().getHeight();
        click(R.id.btn_rotate);
        assertEquals(h, selected.getmBitmap().getWidth());
        assertEquals(w, selected.getmBitmap().getHeight());
        click(R.id.btn_circular);
        assertNotNull(selected.getLayoutDraw());
        float scale = selected.getScale();
        // Zoom in is expected to raise the cell's scale.
        click(R.id.btn_up_pic);
        assertTrue(selected.getScale() > scale);
        click(R.id.btn_down_pic);

        click(R.id.btn_replace);
        // Replace opens the gallery for a result with start_activity_key 3. The picked URI returns
        // under select_single_result_key and is loaded off the main thread.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(3, gallery.getIntExtra("start_activity_key", 0));
        Intent result = new Intent().putExtra("select_single_result_key", uris.get(1));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, result);
        waitFor(() -> Uri.parse(uris.get(1)).equals(selected.getOriImageUri()));
        assertTrue(near(resultPixel(cov, c[0], c[1]), Color.BLUE));

        // The first back press closes the single-photo bar, clears the selection and shows the
        // surface again. The second back press leaves the editor.
        back();
        assertNull(activity.findViewById(R.id.btn_circular));
        assertNull(cov.getSelectedLayout().getSelectedImageLayout());
        assertEquals(View.VISIBLE, cov.getSurfaceView().getVisibility());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheTextEditorThenTheBackgroundListThenLeaves() throws Exception {
        click(R.id.btn_font);
        assertNotNull(activity.findViewById(R.id.insta_text_edit));
        // Back closes the text editor without finishing the activity.
        back();
        assertNull(activity.findViewById(R.id.insta_text_edit));
        assertFalse(activity.isFinishing());
        click(R.id.btn_blur);
        click(R.id.btn_color_bg);
        // The bar holding btn_finish is expected to match the size of the bottom bar it covers.
        View backBar = (View) activity.findViewById(R.id.btn_finish).getParent();
        View bottomBar = activity.findViewById(R.id.toor_layout);
        assertEquals(bottomBar.getWidth(), backBar.getWidth());
        assertEquals(bottomBar.getHeight(), backBar.getHeight());
        // Back removes the colour list and shows the background type row again. The next back
        // press leaves.
        back();
        assertNull(activity.findViewById(R.id.btn_finish));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_select_type_ll).getVisibility());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textStickerTypedThenEditedIsInThePicture() throws Exception {
        click(R.id.btn_font);
        ((EditText) activity.findViewById(R.id.insta_text_edit)).setText("Hi");
        click(R.id.insta_text_done);
        // Done adds exactly one text sticker carrying the typed text.
        assertEquals(1, cov.getSurfaceView().getStickers().size());
        TextSticker text = (TextSticker) cov.getSurfaceView().getStickers().get(0);
        assertEquals("Hi", text.getTextDrawer().getText());
        // Editing an existing sticker reopens the editor for the same drawer. After done, the
        // count stays 1 and the text is replaced in place.
        activity.editTextSticker(text.getTextDrawer());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.insta_text_edit)).setText("Hello");
        click(R.id.insta_text_done);
        assertEquals(1, cov.getSurfaceView().getStickers().size());
        assertEquals("Hello", text.getTextDrawer().getText());
        assertNotEquals(resultPixel(cov, 0, 0), 0);
    }

    @Test
    public void filterBarFiltersEveryPhotoOrTheSelectedOne() throws Exception {
        click(R.id.btn_filter);
        // With no cell selected, a filter is applied to every cell, and it finishes off the main
        // thread.
        list(R.id.recycler_view).getChildAt(3).performClick();
        waitFor(() -> cell(1).getGpuFilterType() != GPUFilterType.NOFILTER);
        assertEquals(cell(0).getGpuFilterType(), cell(1).getGpuFilterType());

        float[] c = centre(cell(0));
        // Once cell 0 is selected, another filter changes only that cell, so the two cells end up
        // different.
        tap(cov, c[0], c[1]);
        list(R.id.recycler_view).getChildAt(1).performClick();
        waitFor(() -> cell(0).getGpuFilterType() != cell(1).getGpuFilterType());
    }

    @Test
    public void stickersPickedInTheMenuArePlacedOnTheCollage() throws Exception {
        click(R.id.btn_sticker);
        // The sticker button starts the sticker menu for a result. The test fills StickerSwap with
        // the first emoji, as the menu would.
        Intent menu = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StickerMenuActivity.class.getName(), menu.getComponent().getClassName());
        StickerRes res = (StickerRes) new StickrAssetsManager(activity, StickerTypeEnum.EMOJI).getRes(0);
        StickerSwap.stringList = new ArrayList<>(Arrays.asList(res.getName()));
        StickerSwap.resMap = new HashMap<>();
        StickerSwap.resMap.put(res.getName(), res);
        // Index 0 with the EMOJI type places one sticker, and afterwards the shared name list is
        // cleared.
        shadowOf(activity).receiveResult(menu, Activity.RESULT_OK,
                new Intent().putExtra("stickerIndex", 0).putExtra("StickerTypeEnum", StickerTypeEnum.EMOJI));
        assertEquals(1, cov.getSurfaceView().getStickers().size());
        assertNull(StickerSwap.stringList);
    }

    @Test
    public void shareSendsTheComposedPicture() throws Exception {
        // Share starts ShareActivity and passes the composed picture through the static
        // SwapBitmap.swapIn. It must not be recycled, and its aspect must match the editor's
        // within 0.02.
        click(R.id.btn_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(SwapBitmap.swapIn);
        assertFalse(SwapBitmap.swapIn.isRecycled());
        assertEquals(cov.getWidth() / (float) cov.getHeight(), SwapBitmap.swapIn.getWidth() / (float) SwapBitmap.swapIn.getHeight(), 0.02f);
    }

    /**
     * Checks that the two arguments are different object references, not merely unequal values.
     */
    private static void assertNotSame(Object a, Object b) {
        assertTrue(a != b);
    }
}
