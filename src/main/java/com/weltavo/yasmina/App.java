/*
 * Holds process-wide state in static fields so activities can share it without passing objects
 * around. onCreate stores this object as the shared context, creates the single GetData, opens the
 * preferences file, gets the analytics tracker and configures the global ImageLoader. The static
 * getters and fields are only filled once onCreate has run, so code reading them earlier sees
 * null. The list fields act as caches: other classes fill them and screens read them, as
 * CategoryActivity and CategoryListAdapter do with categoryArticles.
 */
package com.weltavo.yasmina;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.elrilor.ad.mobile.sdk.entity.SdkContext;
import com.weltavo.yasmina.model.Article;
import com.weltavo.yasmina.model.Category;
import com.weltavo.yasmina.model.Video;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

import java.util.List;

public class App extends SdkContext {
    private static final String APP_SHARED_PREFS = "com.weltavo.yasmina_preferences";
    private static BitmapManager bm;
    private static Context mContext;
    private static GetData gd;
    public static Tracker mGaTracker;
    public GoogleAnalytics mGaInstance;
    public static SharedPreferences appSharedPrefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * A null value here means the list has not been loaded. BaseActivity resets categories to null
     * each time one of its screens is created, so the sliding menu fetches the categories again.
     */
    public static List<Category> categories = null;
    public static List<Article> homeArticles = null;
    public static List<Article> categoryArticles = null;
    public static List<Article> searchArticles = null;
    public static List<Article> favoriteArticles = null;
    public static List<Video> videoArticles = null;
    public static List<Article> dodatniArticles = null;
    public static List<Article> dodatniCategoryArticles = null;
    public static List<Video> dodatnivideoArticles = null;
    public static boolean is42 = false;
    public static String analyticsImage = "<img src=\"//me.effectivemeasure.net/emnb_110_AD-SLOT-ID.gif\" height=\"1\" width=\"1\" style=\"position: absolute;\" />";
    /**
     * BaseActivity.addAnalytics loads this script into a hidden WebView. It requests a 1x1 image
     * using the page's protocol, and appends the current time so that each load is a distinct
     * request.
     */
    public static String EmTag = "<script type=\"text/javascript\">\n" +
            "  (function() {\n" +
            "    var nid = \"110\";         /* network id, do not change */\n" +
            "    var aid = \"AD-SLOT-ID\";  /* ad slot id */\n" +
            "    var region = \"me\";     /* region id, do not change*/\n" +
            "    var proto = (\"https:\" == document.location.protocol ? \"https:\" : \"http:\");\n" +
            "    var img = new Image(1,1);\n" +
            "    img.src = proto + \"//\" + region + \".effectivemeasure.net/emnb_\" + nid + \"_\" + aid + \".gif?_em_nmb=\" + (new Date()).getTime();\n" +
            "  })();\n" +
            "</script>\n   ";

    public static String shareSign = "تم إرسال من ياسمينة";
    /**
     * When true, CategoryActivity does not insert its ad banner into the article rows.
     */
    public static boolean isBanerNotOnUrl = false;

    public static enum Source {
        HOME, CATEGORY, SEARCH, FAVORITES
    }

    public void onCreate() {
        super.onCreate();
        mContext = this;
        gd = new GetData();
        appSharedPrefs = getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // The editor can only be created from the preferences object, so this line has to follow
        // the one above it.
        prefsEditor = appSharedPrefs.edit();
        mGaInstance = GoogleAnalytics.getInstance(this);
        mGaTracker = mGaInstance.getTracker("UA-00000000-0");

        // Images kept in memory are limited to 480x800, and disc copies are re-encoded as JPEG at
        // quality 75. Two FIFO loader threads feed a weak-reference memory cache of 2 MB and a 50
        // MB disc cache that holds up to 100 files named by hash code.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                // width, height
                .discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75)
                .threadPoolSize(2).threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache()).memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                .discCacheFileCount(100).discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDecoder(new BaseImageDecoder())
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .enableLogging().build();
        // This must run before any screen calls ImageLoader.getInstance().displayImage, as
        // CategoryActivity does when it builds its rows.
        ImageLoader.getInstance().init(config);

    }

    public static Context getContext() {
        return mContext;
    }

    public static GetData getGetData() {
        return gd;
    }

}
