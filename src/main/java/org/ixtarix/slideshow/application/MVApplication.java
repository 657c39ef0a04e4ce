/*
 * Sets up process-wide state once when the app process starts. It sorts the device into low,
 * medium or high memory tiers from the heap memory class, and points StoragePaths at folders named
 * after the app. It then preloads every non-null typeface from FontRepository into VTInstaTextView
 * and initializes the music and GIF resource libraries. Android calls attachBaseContext before
 * onCreate, so MultiDex is installed before any of this runs.
 */
package org.ixtarix.slideshow.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.view.WindowManager;

import com.andview.refreshview.d.a_2;
import com.videogo.musiclibrary.resource.ResourceLoader;
import com.videogo.slideshow.database.LVGifLibrary;

import java.util.LinkedList;
import java.util.List;

import org.ixtarix.instatextview.resource.manager.FontRepository;
import org.ixtarix.instatextview.textview.VTInstaTextView;
import org.ixtarix.slideshow.config.StoragePaths;

public class MVApplication extends Application {

    public static boolean enabled = true;
    public static boolean lowMemoryDevice;
    public static boolean mediumMemoryDevice;
    public static boolean highMemoryDevice;

    int memoryClass;

    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    /**
     * Static copy of the application context, assigned at the start of onCreate; it stays null
     * until then.
     */
    static Context appContext;

    @Override
    public void onCreate() {

        super.onCreate();
        appContext = getApplicationContext();

        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        memoryClass = am.getMemoryClass();
        // The memory class is the per-app heap limit in megabytes: 32 or less is low, 33 to 63 is
        // medium, and 64 or more is high. For example, 48 sets only mediumMemoryDevice;
        // mediumMemoryDevice is only ever set to true here, never back to false.
        lowMemoryDevice = am.getMemoryClass() <= 32?true:false;
        if (am.getMemoryClass() > 32 && am.getMemoryClass() < 64) {
            mediumMemoryDevice = true;
        }

        highMemoryDevice = am.getMemoryClass() < 64?false:true;

        // Replaces the default StoragePaths folders with app-named ones before the libraries
        // initialized below can read them.
        StoragePaths.initPaths(appContext);


        List<Typeface> tfList = new LinkedList<Typeface>();
        FontRepository fr = new FontRepository(this);
        int count = fr.getCount();
        // Fonts whose typeface comes back null are skipped, so a position in the list passed to
        // VTInstaTextView need not match the repository index.
        for (int i = 0; i < count; i++) {
            Typeface tf = fr.getFontItem(i).getTypeface(getApplicationContext());
            if (tf != null) tfList.add(tf);
        }

        VTInstaTextView.setTfList( tfList );

        ResourceLoader.init(this);
        LVGifLibrary.init(this);
        a_2.a(false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate uses them.
        android.support.multidex.MultiDex.install(base);
    }
}
