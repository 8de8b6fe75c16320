/*
 * Checks the preference helper's string, boolean and map accessors against named preference files.
 * An absent key reads as null or false, values are kept apart by file name, and saving a map
 * replaces the file's whole contents instead of merging into them.
 */
package photo.grid.lib.sysutillib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void absentKeyIsNullAndFalse() {
        assertNull(PreferencesUtil.get(context, "rate_pics", "liked"));
        assertFalse(PreferencesUtil.getBoolean(context, "STICKER", "pack"));
        // A file with nothing in it yields an empty map, not null.
        assertEquals(0, PreferencesUtil.getAll(context, "clip").size());
        PreferencesUtil.save(context, "rate_pics", "liked", "true");
        assertEquals("true", PreferencesUtil.get(context, "rate_pics", "liked"));
        // A key saved in "rate_pics" is not visible in another file.
        assertNull(PreferencesUtil.get(context, "home", "liked"));
    }

    @Test
    public void mapSaveReplacesTheFile() {
        HashMap<String, String> first = new HashMap<String, String>();
        first.put("0", "a");
        first.put("1", "b");
        PreferencesUtil.save(context, "clip", first);
        HashMap<String, String> second = new HashMap<String, String>();
        second.put("0", "c");
        // Saving a second map to the same file drops key "1" from the first map.
        PreferencesUtil.save(context, "clip", second);

        // The map is cast to HashMap; the test relies on that runtime type.
        HashMap<String, String> read = (HashMap<String, String>) PreferencesUtil.getAll(context, "clip");
        assertEquals(second, read);
        assertNull(PreferencesUtil.get(context, "clip", "1"));
    }
}
