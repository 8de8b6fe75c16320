/*
 * Tests the photo picker against TestMediaProvider, an in-memory SQLite images table registered
 * under the "media" authority, and against real JPEG files written by addPhoto. setUp lists four
 * photos: a (date 1) and c (date 3) in DCIM/Camera, b (date 2) in Download, and d (date 4), only
 * 1000 bytes, in Pictures/Small. The tests expect the tabs all, Camera and Download, with d shown
 * nowhere. The all page is ordered c, b, a, that is, newest first. start() opens GalleryActivity
 * in one mode with an optional cap; grid, pick and tab reach into the current pager page and the
 * tab strip. The expected uri lists are built from addPhoto's return values, in pick order.
 */
package minebex.maker.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.widget.adapters.GallerySelectedListAdapter;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** MediaStore images as the gallery reads them, from an in-memory table. */
    public static class TestMediaProvider extends ContentProvider {
        /**
         * The field is static so addPhoto can insert rows directly; each setupContentProvider call
         * runs onCreate and replaces the database with an empty one.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database that disappears with the object.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, _data text, date_added integer, _size integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The Uri is ignored and every query reads the images table, while the caller's
            // projection, selection and sort order pass straight through, so the gallery's own
            // filtering and ordering apply.
            return db.query("images", projection, selection, args, null, null, order);
        }

        /**
         * Nothing is written through the provider; all rows come from addPhoto.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Writes a photo file and lists it in the media table; returns its Uri as the gallery hands it on. */
    public static String addPhoto(String folder, String name, long dateAdded, long size) throws Exception {
        // Files sit under the external storage root, so each _data path points to a file that can
        // be decoded into a thumbnail.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The photo is a real 40x30 JPEG; the _size value stored below is independent of the
            // file's actual length.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("date_added", dateAdded);
        values.put("_size", size);
        TestMediaProvider.db.insert("images", null, values);
        // The gallery's result extras are compared with this same file Uri string.
        return Uri.fromFile(file).toString();
    }

    private String camera1;
    private String download;
    private String camera2;

    @Before
    public void setUp() throws Exception {
        // As on every phone, so the gallery shows its AdMob banner.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        // "media" is the MediaStore authority, so the gallery's MediaStore image queries resolve
        // to TestMediaProvider.
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        // The date_added values 1 to 4 set the newest-first order of the all page: c, b, a.
        camera1 = addPhoto("DCIM/Camera", "a.jpg", 1, 200000);
        download = addPhoto("Download", "b.jpg", 2, 200000);
        camera2 = addPhoto("DCIM/Camera", "c.jpg", 3, 200000);
        addPhoto("Pictures/Small", "d.jpg", 4, 1000);
    }

    private static GalleryActivity start(int key, int max, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra(GalleryActivity.START_ACTIVITY_KEY, key);
        // With max at 0, neither the cap nor the id is put in the intent.
        if (max > 0) {
            intent.putExtra(GalleryActivity.MAX_SELECT_PIC_KEY, max).putExtra(GalleryActivity.SELECT_ID_KEY, id);
        }
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up the page's fragment by the "android:switcher:<pager id>:<position>" tag that
     * FragmentPagerAdapter assigns, and takes its root view as the grid.
     */
    private static GridView grid(GalleryActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        return (GridView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem()).getView();
    }

    /** Taps the photo at position in the grid of the page shown. */
    private static void pick(GalleryActivity activity, int position) {
        GridView grid = grid(activity);
        // The position also serves as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    private static TextView tab(GalleryActivity activity, int position) {
        // The indicator's first child holds one TextView per tab, with index 0 for all.
        LinearLayout tabs = (LinearLayout) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        return (TextView) tabs.getChildAt(position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void foldersBecomeTabsCameraFirstAndAPickMarksItsTab() throws Exception {
        GalleryActivity activity = start(GalleryActivity.COLLAGE_ACTIVITY, 0, 0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The ad container is expected to hold one child, which depends on the WebView feature set
        // in setUp.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.admob_ad)).getChildCount());
        assertTrue(pager.getHeight() > 0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("all", tab(activity, 0).getText().toString());
        assertEquals("Camera", tab(activity, 1).getText().toString());
        assertEquals("Download", tab(activity, 2).getText().toString());

        tab(activity, 2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        ImageView thumbnail = (ImageView) grid(activity).getChildAt(0);
        // Waits up to 100 rounds of 20 ms, two seconds in all, for the thumbnail decoded off the
        // main thread.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, grid(activity).getAdapter().getCount());
        assertNotNull(thumbnail.getDrawable());
        pick(activity, 0);
        // Index 2 of the compound drawables is the right-hand one; it marks the Download tab that
        // now holds a pick, while the all tab is expected to stay unmarked.
        assertNotNull(tab(activity, 2).getCompoundDrawables()[2]);
        assertNull(tab(activity, 0).getCompoundDrawables()[2]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_next).getVisibility());
        assertEquals("1", text(activity, R.id.gallery_num));

        pager.setCurrentItem(1);
        idle();
        assertTrue(tab(activity, 1).isSelected() && !tab(activity, 2).isSelected());
        // The Camera page lists c and then a, so position 1 is camera1; the pick order then gives
        // [download, camera1].
        pick(activity, 1);
        activity.findViewById(R.id.gallery_next).performClick();
        Intent collage = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateCollageActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals(Arrays.asList(download, camera1), collage.getStringArrayListExtra("uris"));
        assertEquals(2, collage.getIntExtra("image_Number", 0));
        // In collage mode the gallery is expected to stay open after Next; the magazine test
        // expects the opposite.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPickPastTheCapIsRefusedAndNextOpensTheMagazine() {
        // The cap is 2 and the id is 7; the id is expected back as magzine_id.
        GalleryActivity activity = start(GalleryActivity.MAGZINE_ACTIVITY, 2, 7);
        pick(activity, 0);
        pick(activity, 1);
        // The third pick goes past the cap, so only the toast changes and the count stays at 2.
        pick(activity, 2);
        assertEquals("You can pick at most 2 photos", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(activity, R.id.gallery_num));
        activity.findViewById(R.id.gallery_next).performClick();
        Intent magazine = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagzineActivity.class.getName(), magazine.getComponent().getClassName());
        // Positions 0 and 1 on the all page are c and b.
        assertEquals(Arrays.asList(camera2, download), magazine.getStringArrayListExtra("uris"));
        assertEquals(7, magazine.getIntExtra("magzine_id", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStripRemovesOneOrClearsAll() {
        // With a cap of 9, the three picks are c, b and a; deleting strip row 1 removes b and
        // leaves [camera2, camera1].
        GalleryActivity activity = start(GalleryActivity.SCRAP_ACTIVITY, 9, 0);
        pick(activity, 0);
        pick(activity, 1);
        pick(activity, 2);
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.gallery_recycler_view);
        assertEquals(3, strip.getAdapter().getItemCount());
        strip.getChildAt(1).findViewById(R.id.item_delete).performClick();
        idle();
        assertEquals("2", text(activity, R.id.gallery_num));
        activity.findViewById(R.id.gallery_next).performClick();
        Intent scrap = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScrapBookActivity.class.getName(), scrap.getComponent().getClassName());
        assertEquals(Arrays.asList(camera2, camera1), scrap.getStringArrayListExtra("uris"));
        assertEquals(2, scrap.getIntExtra("image_number", 0));

        // Disposing the strip leaves the shared delete icon drawable for the next strip.
        ((GallerySelectedListAdapter) strip.getAdapter()).dispose();
        // A freshly inflated row gets the shared delete icon, which must not be recycled.
        ImageView delete = (ImageView) View.inflate(activity, R.layout.view_gallery_selected_item, null).findViewById(R.id.item_delete);
        assertFalse(((BitmapDrawable) delete.getDrawable()).getBitmap().isRecycled());

        // The clear-all button empties the strip, hides Next and removes the all tab's mark.
        activity.findViewById(R.id.gallery_delete).performClick();
        idle();
        assertEquals("0", text(activity, R.id.gallery_num));
        assertEquals(0, strip.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_next).getVisibility());
        assertNull(tab(activity, 0).getCompoundDrawables()[2]);
    }

    @Test
    public void aThumbnailLoadedLateStaysOffARowShowingAnotherPhoto() throws Exception {
        idle();
        // Builds the adapter on its own, with two rows, to test a late thumbnail load without the
        // activity.
        GallerySelectedListAdapter adapter = new GallerySelectedListAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(Uri.parse(camera1), Uri.parse(download))));
        GallerySelectedListAdapter.SelectedListHolder row = adapter.onCreateViewHolder(new RecyclerView(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        // Waits up to two seconds while the main looper is idle, that is, until the first row's
        // load has posted its result.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        adapter.onBindViewHolder(row, 1);                   // scrolled on before the first load lands
        // Runs only that stale posted result; since the row now shows position 1, the test expects
        // it to leave no drawable.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNull(((ImageView) row.itemView.findViewById(R.id.bg_icon_image)).getDrawable());
    }

    @Test
    public void singlePickReturnsTheTappedPhoto() {
        GalleryActivity activity = start(GalleryActivity.SELECT_SINGLE, 0, 0);
        // Single-pick mode hides the bottom bar and gives the pager no bottom margin.
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_bottom_bar).getVisibility());
        assertEquals(0, ((RelativeLayout.LayoutParams) activity.findViewById(R.id.pager).getLayoutParams()).bottomMargin);
        // Position 1 on the all page is b, the Download photo, which comes back as the result.
        pick(activity, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(download, shadowOf(activity).getResultIntent().getStringExtra(GalleryActivity.SELECT_SINGLE_RESULT_URI_KEY));
        assertTrue(activity.isFinishing());
    }
}
