/*
 * Holds app-wide state in static fields and offers two instance helpers, a connectivity check and
 * a stream copy. The name setters reject null. setPrefs then writes whichever names are held at
 * that moment into the given preferences, so the three name setters must run before it.
 */
package app.cache.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

/**
 * App-wide helpers: the shared preferences that the apps fetch and the error reports read, and the
 * app's details (package, name, version) that WelcomeActivity records into them.
 */
public final class AppUtils {
    public static SharedPreferences prefs;
    public static FileCache fileCache;
    public static String packageName, appName, versionName;

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    /** Keeps the preferences and stores the recorded app details in them. */
    public static void setPrefs(SharedPreferences sharedPreferences) {
        prefs = sharedPreferences;
        // Reads the static name fields at call time, so a name set after this call is not stored
        // until setPrefs runs again. apply() saves in the background.
        prefs.edit().putString("package", packageName).putString("appname", appName).putString("version", versionName).apply();
    }

    /**
     * requireNonNull throws NullPointerException on a null name, so this setter never leaves the
     * field null.
     */
    public static void setPackageName(String name) {
        packageName = Objects.requireNonNull(name);
    }

    public static void setAppName(String name) {
        appName = Objects.requireNonNull(name);
    }

    public static void setVersionName(String name) {
        versionName = Objects.requireNonNull(name);
    }

    public static void setFileCache(FileCache cache) {
        fileCache = cache;
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and the check below turns
        // that into false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Copies the whole input to the output. */
    public void copyStream(InputStream input, OutputStream output) throws IOException {
        // Reads up to 8192 bytes at a time. Only a return of -1 ends the loop, so a read of 0
        // bytes just loops again.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        // Neither stream is closed here; the caller keeps ownership of both.
        output.flush();
    }
}
