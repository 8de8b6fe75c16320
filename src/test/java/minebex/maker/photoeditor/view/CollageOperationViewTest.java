package minebex.maker.photoeditor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import photo.grid.lib.collage.CircularDrawExecutor;
import photo.grid.lib.collage.CollageConfig;
import photo.grid.lib.collage.core.ImageLayout;
import photo.grid.lib.collage.create.DefaultLayoutBuilder;
import photo.grid.lib.collage.create.LayoutFactory;
import photo.grid.lib.collage.create.LayoutPuzzle;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.resource.BgImageManager;
import minebex.maker.photoeditor.resource.BgImageRes;
import minebex.maker.photoeditor.resource.BgResType;
import minebex.maker.photoeditor.resource.BlurImageRes;
import minebex.maker.photoeditor.resource.LayoutPuzzleManage;
import minebex.maker.photoeditor.widget.BgImageListView;
import minebex.maker.photoeditor.widget.SnapEditView;

/**
 * The collage editor view in the collage screen's layout, as TemplateCollageActivity drives it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageOperationViewTest {
    private Activity activity;
    private CollageOperationView cov;
    private List<Uri> uris = new ArrayList<>();
    private List<Boolean> selectEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_template_collage);
        cov = (CollageOperationView) activity.findViewById(R.id.collage_operation);
        cov.setSelectedEditListener(selectEvents::add);
        uris.add(photo("red", Color.RED));
        uris.add(photo("blue", Color.BLUE));
        cov.setPuzzle(puzzle(0));
        cov.initBackground((BgImageRes) BgImageManager.getInstance(activity).getRes(0));
        cov.setImages(uris);
        waitFor(() -> cov.getPuzzle().getImageLayouts().get(1).getmBitmap() != null);
    }

    private Uri photo(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(activity.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(f);
    }

    private LayoutPuzzle puzzle(int template) {
        DefaultLayoutBuilder builder = new DefaultLayoutBuilder(activity.getApplication());
        new LayoutFactory().buildLayouts(LayoutPuzzleManage.getSingletManager(activity.getApplication())
                .getPuzzleRess(2).get(template).getJsonObject(), builder);
        return builder.getResult();
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    private ImageLayout cell(int i) {
        return cov.getPuzzle().getImageLayouts().get(i);
    }

    /** A pixel of the composed picture at a point given in editor view coordinates. */
    private int resultPixel(Bitmap result, float x, float y) {
        float s = (float) result.getWidth() / cov.getWidth();
        return result.getPixel((int) (x * s), (int) (y * s));
    }

    private float[] centre(ImageLayout layout) {
        RectF r = new RectF();
        layout.getShowLocationRect(r);
        View collage = (View) layout.getParent();
        float[] p = {r.centerX(), r.centerY()};
        collage.getMatrix().mapPoints(p);
        return new float[]{p[0] + collage.getLeft(), p[1] + collage.getTop()};
    }

    private void tap(float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
            cov.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    @Test
    public void showsEachPhotoInItsCellOnTheBackgroundAndComposesThePicture() {
        int side = (int) CollageConfig.getSingleton(null).getScreenWidth();
        assertEquals(side, cov.getWidth());
        assertEquals(uris.get(0), cell(0).getOriImageUri());
        assertEquals(uris.get(1), cell(1).getOriImageUri());
        Bitmap result = cov.getResultBitmap();
        float[] c0 = centre(cell(0)), c1 = centre(cell(1));
        assertTrue(near(resultPixel(result, c0[0], c0[1]), Color.RED));
        assertTrue(near(resultPixel(result, c1[0], c1[1]), Color.BLUE));
        assertTrue(near(resultPixel(result, 1, 1), Color.WHITE));
    }

    @Test
    public void templateSwitchKeepsAPresetOrBlurredBackground() throws Exception {
        BgImageRes tile = (BgImageRes) BgImageManager.getInstance(activity).getRes(0, BgResType.TILE);
        cov.setBackground(tile);
        cov.setPuzzle(puzzle(1));
        assertSame(tile, cov.getcurBackgroundRes());
        assertSame(tile, cov.getBackgroundRes());
        cov.setBlurBackground(uris.get(1));
        cov.setPuzzle(puzzle(2));
        cov.setImages(uris);
        waitFor(() -> cell(1).getmBitmap() != null);
        assertTrue(cov.getBackgroundRes() instanceof BlurImageRes);
        assertTrue(near(resultPixel(cov.getResultBitmap(), 1, 1), Color.BLUE));
    }

    @Test
    public void backgroundBarPicksAPresetAndABlurredPhoto() {
        BgImageListView bar = new BgImageListView(activity, cov.getPuzzle());
        bar.setBgItemClickListener(cov::setBackground);
        bar.setClickBlurListener(cov::setBlurBackground);
        ((ViewGroup) activity.findViewById(R.id.secondary_menu)).addView(bar);
        bar.findViewById(R.id.btn_color_bg).performClick();
        RecyclerView list = (RecyclerView) bar.findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();
        assertSame(BgImageManager.getInstance(activity).getRes(1, BgResType.COLOR), cov.getBackgroundRes());
        assertTrue(near(resultPixel(cov.getResultBitmap(), 1, 1), Color.BLACK));
        bar.hideList();
        bar.findViewById(R.id.btn_blur_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        assertEquals(uris.get(1), ((BlurImageRes) cov.getBackgroundRes()).getUriPath());
        assertTrue(near(resultPixel(cov.getResultBitmap(), 1, 1), Color.BLUE));
    }

    @Test
    public void shadowSpacingCornersAndOuterMargin() {
        cov.setShadow(true);
        assertTrue(cov.isShadow());
        int shadowed = resultPixel(cov.getResultBitmap(), centre(cell(0))[0], centre(cell(0))[1] + cell(0).getHeight() / 2f + 2);
        cov.setShadow(false);
        int flat = resultPixel(cov.getResultBitmap(), centre(cell(0))[0], centre(cell(0))[1] + cell(0).getHeight() / 2f + 2);
        assertTrue(Color.red(shadowed) < Color.red(flat));

        int before = cell(0).getWidth();
        cov.setAllpadding(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10f, cov.getPaddingLayout(), 0.001f);
        assertTrue(cell(0).getWidth() < before - 10);
        cov.setLayoutRound(0.25f);
        assertEquals(0.25f, cov.getLayoutRound(), 0.001f);
        assertTrue(near(resultPixel(cov.getResultBitmap(), 1, 1), Color.WHITE));
        cov.nonuseCollagePadding();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cov.isUseCollagePadding);
        assertFalse(near(resultPixel(cov.getResultBitmap(), cov.getWidth() / 4f, 1), Color.WHITE));
        cov.useCollagePadding();
        assertTrue(cov.isUseCollagePadding);
    }

    @Test
    public void eachRatioReshapesTheEditorAndIsRemembered() {
        int side = (int) CollageConfig.getSingleton(null).getScreenWidth();
        Runnable[] changes = {cov::changeScale45, cov::changeScale54, cov::changeScale34, cov::changeScale43, cov::changeScale11};
        int[][] sizes = {{side * 4 / 5, side}, {side, side * 4 / 5}, {side * 3 / 4, side}, {side, side * 3 / 4}, {side, side}};
        int[] nums = {2, 3, 4, 5, 1};
        for (int i = 0; i < changes.length; i++) {
            changes[i].run();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(nums[i], cov.selectScaleBtnNum);
            assertEquals(sizes[i][0], cov.getWidth(), 1);
            assertEquals(sizes[i][1], cov.getHeight(), 1);
            RectF r = new RectF();
            cell(1).getLocationRect(r);
            assertEquals(cov.getHeight() - 2 * cov.getPaddingLayout(), r.bottom, 2);
        }
    }

    @Test
    public void snapCaptionAddedReEditedFadedAndRemoved() {
        List<TextView> doubleClicked = new ArrayList<>();
        cov.setSnapListener(new DragSnapView.SnapListener() {
            @Override
            public void removeSnap() {
            }

            @Override
            public void doubleClick(TextView textView) {
                doubleClicked.add(textView);
            }
        });
        cov.hideSnapView();
        cov.addSnapText("Hello");
        cov.showSnapView();
        cov.setSnapAlpha(200);
        shadowOf(Looper.getMainLooper()).idle();
        DragSnapView snap = null;
        for (int i = 0; i < cov.getChildCount(); i++) {
            if (cov.getChildAt(i) instanceof DragSnapView) snap = (DragSnapView) cov.getChildAt(i);
        }
        assertEquals("Hello", snap.getText().toString());
        assertEquals(200, ((ColorDrawable) snap.getBackground()).getAlpha());

        float y = snap.getY() + snap.getHeight() / 2f;
        tap(10, y);
        tap(10, y);
        assertEquals(Arrays.asList((TextView) snap), doubleClicked);
        SnapEditView edit = new SnapEditView(activity);
        List<Integer> changed = new ArrayList<>();
        edit.setListener(new SnapEditView.SnapEditListener() {
            @Override
            public void doneEdit(CharSequence charSequence, int progress) {
            }

            @Override
            public void changeText(int progress) {
                changed.add(progress);
                cov.setSnapAlpha(progress);
            }

            @Override
            public void remove() {
            }
        });
        edit.setSelectText(snap);
        ((TextView) edit.findViewById(R.id.snap_edit_text)).setText("Bye");
        ((android.widget.SeekBar) edit.findViewById(R.id.snap_alpha_bar)).setProgress(50);
        edit.findViewById(R.id.snap_done).performClick();
        assertEquals("Bye", snap.getText().toString());
        assertEquals(Arrays.asList(50), changed);
        assertEquals(50, ((ColorDrawable) snap.getBackground()).getAlpha());

        tap(10, y);
        tap(10, y);
        cov.removeSelectSnap();
        assertEquals(-1, cov.indexOfChild(snap));
    }

    @Test
    public void selectedPhotoReplacedFlippedMirroredRotatedMadeRoundZoomed() {
        float[] c = centre(cell(0));
        tap(c[0], c[1]);
        assertEquals(Arrays.asList(true), selectEvents);
        ImageLayout selected = cov.getSelectedLayout().getSelectedImageLayout();
        assertSame(cell(0), selected);

        Bitmap replacement = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        replacement.eraseColor(Color.YELLOW);
        replacement.setPixel(0, 0, Color.GREEN);
        cov.setSelectedLayoutImage(replacement, uris.get(1));
        assertSame(replacement, selected.getmBitmap());
        assertEquals(uris.get(1), selected.getOriImageUri());

        cov.flipHorizontal();
        Bitmap mirrored = selected.getmBitmap();
        assertEquals(Color.GREEN, mirrored.getPixel(mirrored.getWidth() - 1, 0));
        cov.flipVertical();
        Bitmap flipped = selected.getmBitmap();
        assertEquals(Color.GREEN, flipped.getPixel(flipped.getWidth() - 1, flipped.getHeight() - 1));
        int w = flipped.getWidth(), h = flipped.getHeight();
        cov.rotationSelectLayout();
        assertEquals(h, selected.getmBitmap().getWidth());
        assertEquals(w, selected.getmBitmap().getHeight());

        cov.changeShapeSelectLayout();
        assertTrue(selected.getLayoutDraw() instanceof CircularDrawExecutor);
        cov.changeShapeSelectLayout();
        assertNull(selected.getLayoutDraw());

        shadowOf(Looper.getMainLooper()).idle();
        float scale = selected.getScale();
        cov.imageZoomIn();
        assertTrue(selected.getScale() > scale);
        cov.imageZoomOut();
        assertEquals(scale, selected.getScale(), 0.01f);

        cov.cancelSelectLayout();
        assertNull(cov.getSelectedLayout().getSelectedImageLayout());
        assertEquals(Arrays.asList(true), selectEvents);
    }

    @Test
    public void stickersOnTheSurfaceAreInThePicture() {
        Bitmap sticker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.GREEN);
        int[] loc = new int[2];
        cov.getLocationOnScreen(loc);
        cov.addSticker(sticker, loc[0] + cov.getWidth() / 2f, loc[1] + cov.getHeight() / 2f);
        assertEquals(1, cov.getSurfaceView().getStickers().size());
        Bitmap result = cov.getResultBitmap();
        assertTrue(near(resultPixel(result, cov.getWidth() / 2f, cov.getHeight() / 2f), Color.GREEN));
        cov.hideStickerView();
        assertEquals(View.INVISIBLE, cov.getSurfaceView().getVisibility());
        cov.showStickerView();
        assertEquals(View.VISIBLE, cov.getSurfaceView().getVisibility());
        assertNotNull(result);
        assertNotEquals(0, result.getWidth());
    }
}
