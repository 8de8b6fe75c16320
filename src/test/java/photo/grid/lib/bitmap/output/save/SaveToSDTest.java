/*
 * Saves small bitmaps through SaveToSD.saveImage and records every listener call in one list. A
 * successful save adds its path and then its URI; a failure adds the exception. The results are
 * read straight after the calls, so delivery is expected to be synchronous. The first test checks
 * each target folder and extension, and that two saves into one folder get different names. It
 * then decodes only the bounds of each file to confirm its width and format.
 */
package photo.grid.lib.bitmap.output.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveToSDTest {
    /**
     * Each success adds a pair of entries, so the save at call n leaves its path at index 2n and
     * its URI at 2n+1.
     */
    private final List<Object> results = new ArrayList<>();
    private final SaveDoneListener listener = new SaveDoneListener() {
        @Override
        public void onSaveDone(String path, Uri uri) {
            results.add(path);
            results.add(uri);
        }

        @Override
        public void onSavingException(Exception e) {
            results.add(e);
        }
    };

    @Test
    public void writesUniquelyNamedFilesInTheFolderAskedFor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        SaveToSD.saveImage(app, bitmap, SaveDIR.APPDIR, Bitmap.CompressFormat.JPEG, listener);
        SaveToSD.saveImage(app, bitmap, SaveDIR.APPDIR, Bitmap.CompressFormat.JPEG, listener);
        SaveToSD.saveImage(app, bitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.PNG, listener);

        // Three successes give six entries.
        assertEquals(6, results.size());
        File first = new File((String) results.get(0));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CollagePhotoMaker"), first.getParentFile());
        assertTrue(first.getName().endsWith(".jpg"));
        assertEquals(Uri.fromFile(first), results.get(1));
        assertNotEquals(results.get(0), results.get(2));
        File png = new File((String) results.get(4));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "CollagePhotoMaker"), png.getParentFile());
        assertTrue(png.getName().endsWith(".png"));
        // Steps over the path entries at 0, 2 and 4: the first two files are JPEG and the third is
        // PNG.
        for (int i = 0; i < 6; i += 2) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding only the bounds reads the file header, which is enough for the width and
            // MIME type.
            options.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream((String) results.get(i))) {
                BitmapFactory.decodeStream(in, null, options);
            }
            assertEquals(8, options.outWidth);
            assertEquals(i < 4 ? "image/jpeg" : "image/png", options.outMimeType);
        }
    }

    @Test
    public void reportsAFailedSave() {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // Compressing a recycled bitmap throws, so the save should report exactly one exception.
        bitmap.recycle();
        SaveToSD.saveImage(RuntimeEnvironment.getApplication(), bitmap, SaveDIR.DCIM, Bitmap.CompressFormat.JPEG, listener);
        assertEquals(1, results.size());
        assertNotNull((Exception) results.get(0));
    }
}
