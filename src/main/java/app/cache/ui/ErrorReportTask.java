/*
 * Sends an error report in the background. It builds a URL-encoded form from the stored app name
 * and version, the two strings passed to execute, and the device brand and model. It posts that
 * form to a fixed HTTPS endpoint and yields true once the server responds, or false on any
 * exception.
 */
package app.cache.ui;

import android.os.AsyncTask;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public final class ErrorReportTask extends AsyncTask<String, Object, Object> {
    @Override
    public Object doInBackground(String... strings) {
        Object obj;
        // strings[0] is the class name and strings[1] the error text, so at least two entries are
        // needed. A null entry makes encode throw, and the task then returns false.
        if (strings == null) {
            Intrinsics.throwJavaNpe("strings");
            throw null;
        }
        try {
            String appName = AppUtils.getPrefs().getString("appname", "");
            // Stored values default to empty strings, so app name Foo and version 1.2 encode as
            // Foo+%281.2%29, while missing values give +%28%29.
            String data = URLEncoder.encode("appname", "UTF-8") + "=" + URLEncoder.encode(appName + " (" + AppUtils.getPrefs().getString("version", "") + ")", "UTF-8");
            data += "&" + URLEncoder.encode("classname", "UTF-8") + "=" + URLEncoder.encode(strings[0], "UTF-8");
            data += "&" + URLEncoder.encode("error", "UTF-8") + "=" + URLEncoder.encode(strings[1], "UTF-8");
            data += "&" + URLEncoder.encode("brand", "UTF-8") + "=" + URLEncoder.encode(Build.BRAND, "UTF-8");
            data += "&" + URLEncoder.encode("model", "UTF-8") + "=" + URLEncoder.encode(Build.MODEL, "UTF-8");
            URLConnection openConnection = new URL("https://reports.example/api/error.php").openConnection();
            // 25000 ms limits only the connection attempt; no read timeout is set.
            openConnection.setConnectTimeout(25000);
            openConnection.setDoOutput(true);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openConnection.getOutputStream());
            outputStreamWriter.write(data);
            outputStreamWriter.flush();
            // Opening the input stream waits for the server's reply, but the body itself is never
            // read.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openConnection.getInputStream()));
            outputStreamWriter.close();
            bufferedReader.close();
            obj = true;
        } catch (Exception e) {
            obj = false;
        }
        return obj;
    }
}
