/*
 * Sets up process-wide state when the app starts. onCreate stores this object for the static
 * getInstance() that the tool classes use for a Context, builds the shared display options, and
 * sets up the image loader with an unlimited disk cache in the app's own "imageloader/Cache"
 * directory.
 */
package doit.dy.play.utils.services;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import doit.dy.play.R;

/**
 * The application: sets up the image loader, whose disk cache is the folder the settings screen
 * measures and clears.
 */
public class App extends Application {

    /**
     * Stays null until onCreate runs, so getInstance() is only usable after the application has
     * been created.
     */
    private static App instance;

    // 卡片及图集的图片显示参数
    public static DisplayImageOptions options;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_large_icon_defalut)
                .showImageOnFail(R.drawable.app_large_icon_defalut)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(
                        StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache")))
                .build();
        // ImageLoader has to be initialised once before any image is displayed, and doing it here
        // comes before any screen starts.
        ImageLoader.getInstance().init(config);
    }
}
