/*
 * Picks a cache directory for the app. It uses the internal cache directory, creating it if
 * absent, and switches to the external cache directory when the internal one still does not exist
 * afterwards. Failures inside the try are sent through ErrorReportTask rather than thrown.
 * cacheDir can therefore end up naming a directory that does not exist.
 */
package app.cache.ui;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class FileCache {

        public File cacheDir;

    public FileCache(Context context) {
        // A null context is rejected with a NullPointerException before any directory work starts.
        if (context == null) {
            Intrinsics.throwJavaNpe("context");
            throw null;
        }
        try {
            cacheDir = new File(context.getCacheDir().getAbsolutePath());
            if (cacheDir != null) {
                if (!cacheDir.exists()) {
                    File mycacheDir = cacheDir;
                    if (mycacheDir != null) {
                        mycacheDir.mkdirs();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("cacheDir");
                        throw null;
                    }
                }
                if (cacheDir == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cacheDir");
                    throw null;
                } else if (!cacheDir.exists()) {
                    // The internal cache could not be created: report it and fall back to the external cache
                    new ErrorReportTask().execute(new String[]{"FileCache -cacheDir not exist ", cacheDir.getAbsolutePath()});
                    // If getExternalCacheDir returns null, this call throws, and the catch below
                    // reports the exception while cacheDir still holds the internal path.
                    cacheDir = new File(context.getExternalCacheDir().getAbsolutePath());
                    if (cacheDir == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cacheDir");
                        throw null;
                    } else if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    if (cacheDir == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cacheDir");
                        throw null;
                    } else if (!cacheDir.exists()) {
                        new ErrorReportTask().execute(new String[]{"FileCache -cacheDirs not exist ", cacheDir.getAbsolutePath()});
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("cacheDir");
                throw null;
            }
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"FileCache -constructor ", e.getLocalizedMessage()});
        }
    }
}
