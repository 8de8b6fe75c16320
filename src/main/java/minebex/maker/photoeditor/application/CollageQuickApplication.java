/*
 * An application class that at startup starts Crashlytics and Flurry and publishes the application
 * context in a static field for other classes. It then classifies the device by memory class into
 * low, middle and large flags, loads two typefaces from assets, and gives InstaTextView the list
 * of typefaces from FontManager. SysConfig and the activities read these statics, so they rely on
 * this onCreate having run first.
 */
package minebex.maker.photoeditor.application;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import photo.grid.lib.instatextview.resource.FontRes;
import photo.grid.lib.instatextview.resource.manager.FontManager;
import photo.grid.lib.instatextview.textview.InstaTextView;

import minebex.maker.photoeditor.activity.SysConfig;

public class CollageQuickApplication extends MultiDexApplication {
    public static Context context;
    public static Typeface TextFont;
    public static Typeface HomeFont;
    public static boolean isLowMemoryDevice = false;
    public static boolean islargeMemoryDevice = false;
    public static boolean isMiddleMemoryDevice = false;
    public static List<String> stringList = new ArrayList<String>();

    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, SysConfig.FLURRY_ID);
        // This is set before the font setup and before any SysConfig helper can read it.
        context = getApplicationContext();
        ActivityManager am = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        // The memory class splits into three ranges in MB: ≤32 is low, 33–63 is middle, ≥64 is
        // large. Exactly one flag ends up true, e.g. 48 sets only the middle flag.
        isLowMemoryDevice = am.getMemoryClass() <= 32;

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        /**
         * 按应用最大可用内存分级:小于等于32M为低内存设备
         */
        if (am.getMemoryClass() > 32 && am.getMemoryClass() < 64) {
            isMiddleMemoryDevice = true;
        }

        if (am.getMemoryClass() >= 64) {
            islargeMemoryDevice = true;
        } else {
            islargeMemoryDevice = false;
        }

        // If an asset fails to load, the exception is printed and any typeface not yet assigned
        // stays null.
        try {
            TextFont = Typeface.createFromAsset(getAssets(), "fonts/Gotham.otf");
            HomeFont = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Medium.otf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<Typeface> tfList = new LinkedList<Typeface>();
        FontManager fManager = new FontManager();
        int count = fManager.getCount();
        // Typefaces are collected in FontManager index order, so position i in the list matches
        // resource i.
        for (int i = 0; i < count; i++) {
            FontRes res = fManager.getRes(i);
            Typeface tf = res.getFontTypeface(getApplicationContext());
            tfList.add(tf);
        }
        InstaTextView.setTfList(tfList);
    }
}
