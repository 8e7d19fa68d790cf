/*
 * Watches the app's cache directory through Android's FileObserver and wipes the WebView HTTP
 * cache data folder when an event arrives while that folder exists. Monitoring begins only once a
 * caller invokes startWatching(). FileObserver is not recursive, so only changes among the cache
 * directory's direct entries are reported.
 */
package com.teldevo.hi_life.util;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import java.io.File;

public class WebViewCacheObserver extends FileObserver {
    private static final String TAG = "WebViewCacheObserver";
    private final String cacheDirPath;
    private final String webViewCachePath;

    public WebViewCacheObserver(Context context) {
        super(context.getCacheDir().getAbsolutePath());
        cacheDirPath = context.getCacheDir().getAbsolutePath();
        // The deletion target is several levels below the watched directory, so events from inside
        // it are not seen; the whole tree is removed in response to activity at the top level.
        webViewCachePath = new File(context.getCacheDir(), "WebView/Default/HTTP Cache/Cache_Data").getAbsolutePath();

        Log.d(TAG, "Monitoring path: " + cacheDirPath);
    }

    @Override
    public void onEvent(int event, String path) {
        Log.d(TAG, "Cache directory changed: " + event + ", path: " + path);
        // 1073741856 = directory flag | OPEN: ignore directories merely being opened
        if (new File(webViewCachePath).exists() && event != 1073741856) {
            clearWebViewCache();
        }
    }

    private void clearWebViewCache() {
        File cacheDir = new File(webViewCachePath);
        if (cacheDir.exists()) {
            deleteRecursive(cacheDir);
            Log.d(TAG, "WebView cache cleared.");
        }
    }

    /**
     * Depth-first: children are deleted before their parent because File.delete() cannot remove a
     * non-empty directory.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            // listFiles() returns null on an I/O error or if the entry stopped being a directory;
            // only the parent delete is then attempted.
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        // The boolean result is not checked, so anything that cannot be removed stays without any
        // log entry.
        fileOrDirectory.delete();
    }
}
