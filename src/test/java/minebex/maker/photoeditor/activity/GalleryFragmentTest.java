package minebex.maker.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import minebex.maker.photoeditor.widget.PagerSlidingTabStrip;
import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaSelectedListener;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryFragmentTest {

    /** MediaStore images as the gallery reads them, from an in-memory table. */
    public static class TestMediaProvider extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, _data text, date_added integer, _size integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Writes a photo file and lists it in the media table. */
    public static String addPhoto(String folder, String name, long dateAdded, long size) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("date_added", dateAdded);
        values.put("_size", size);
        TestMediaProvider.db.insert("images", null, values);
        return file.getAbsolutePath();
    }

    public static class Host extends FragmentActivity implements MediaSelectedListener {
        final List<MediaItem> picked = new ArrayList<>();

        @Override
        public void onHasNoSelected() {
        }

        @Override
        public void onHasSelected(List<MediaItem> list) {
            picked.addAll(list);
        }
    }

    private String camera1;
    private String camera2;
    private String download;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        camera1 = addPhoto("DCIM/Camera", "a.jpg", 1, 200000);
        download = addPhoto("Download", "b.jpg", 2, 200000);
        camera2 = addPhoto("DCIM/Camera", "c.jpg", 3, 200000);
        addPhoto("DCIM/Camera", "small.jpg", 4, 1000);
    }

    private GridView show(Host host, String folder) {
        GalleryFragment fragment = GalleryFragment.newInstance(null, folder, 15, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return (GridView) fragment.getView();
    }

    @Test
    public void listsTheBigPhotosOfAFolderOrOfAllNewestFirstAndReportsATap() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        GridView all = show(host, "all");
        assertEquals(3, all.getAdapter().getCount());
        assertEquals(Uri.fromFile(new File(camera2)), all.getAdapter().getItem(0));
        GridView camera = show(host, new File(camera1).getParent());
        assertEquals(2, camera.getAdapter().getCount());

        camera.performItemClick(camera.getChildAt(1), 1, 1);
        camera.performItemClick(camera.getChildAt(0), 0, 0);
        assertEquals(2, host.picked.size());
        assertEquals(Uri.fromFile(new File(camera1)), host.picked.get(0).getUriOrigin());
        assertEquals(Uri.fromFile(new File(camera2)), host.picked.get(1).getUriOrigin());
    }

    @Test
    public void tabStripFollowsThePagerAndMarksATab() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final String[] titles = {"all", "Camera", "Download"};
        ViewPager pager = new ViewPager(host);
        pager.setId(android.R.id.list);
        pager.setAdapter(new FragmentPagerAdapter(host.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new Fragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(host);
        strip.setViewPager(pager);
        LinearLayout tabs = (LinearLayout) strip.getChildAt(0);
        assertEquals("Download", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());

        strip.setDotsPosition(1);
        assertNotNull(((TextView) tabs.getChildAt(1)).getCompoundDrawables()[2]);
        assertNull(((TextView) tabs.getChildAt(2)).getCompoundDrawables()[2]);
        strip.setDotsPosition(-1);
        assertNull(((TextView) tabs.getChildAt(1)).getCompoundDrawables()[2]);
    }
}
