/*
 * Builds one known test picture in memory and, through photoUri, saves that same bitmap as a PNG
 * in the context's cache directory, so activities can be handed a real file URI; photo needs no
 * context, while photoUri needs one for getCacheDir.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test photos: a coloured frame around a centre patch of another colour, saved as a PNG file. */
public final class TestImages {

    private TestImages() {
    }

    public static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // The red patch spans the middle half of each axis: for 200 by 150 it runs from (50, 37.5)
        // to (150, 112.5), so centre pixels are red and the border is blue.
        canvas.drawRect(width / 4f, height / 4f, width * 3 / 4f, height * 3 / 4f, paint);
        return bitmap;
    }

    /** Writes photo(width, height) to the cache directory and returns its file:// URI. */
    public static Uri photoUri(Context context, String name, int width, int height) throws IOException {
        // FileOutputStream truncates an existing file, so tests that reuse the name "pick.png"
        // each get a fresh copy.
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect and the decoded pixels equal
            // those of photo().
            photo(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
