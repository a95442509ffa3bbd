/*
 * Downloads an XML list on a background thread, saves the app name and link it finds into shared
 * preferences under newappname and newappurl, writes the icon it names to the cache directory, and
 * then posts a form with this app's name, version and package and the device brand and model.
 * onPreExecute must run first, because every later step reads preferences through
 * AppUtils.getPrefs(). The icon download happens inline while parsing. Each step reports its own
 * failure through ErrorReportTask instead of throwing.
 */
package app.cache.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.WelcomeActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches the apps XML file, parses it and stores the new app's data in the preferences,
 * then reports a view of this app.
 */
public final class AppsXmlFetchTask extends AsyncTask<String, String, Boolean> {

    /**
     * Supplies the context for the preferences in onPreExecute and for the cache directory used by
     * the icon download.
     */
    public final WelcomeActivity activity;

    public AppsXmlFetchTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the private preferences, named after the
        // package, are handed to AppUtils before any background read of AppUtils.getPrefs().
        AppUtils.setPrefs(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE));
    }

    @Override
    public Boolean doInBackground(String... strings) {
        // The varargs passed to execute are not read. parseAppsXml and sendViewRequest catch their
        // own exceptions, so the result turns false only for an exception that escapes them, and
        // the view report is sent even when parsing fails.
        boolean result=true;

        try {
            String xmlData = "https://apps.example/data/appnew.xml";

            parseAppsXml(xmlData);

            sendViewRequest();

        }catch (Exception e){
            result=false;
        }

        return result;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        // Only the base behaviour runs; the Boolean result is not acted on.
        super.onPostExecute(aBoolean);
    }

    /**
     * Streams the document from the URL through a namespace-aware pull parser. Parsing stops at
     * the end of the document or at the closing apps tag. Each appname or appurl element
     * overwrites the same key, so when there are several app entries the last one's values remain.
     */
    public void parseAppsXml(String Url) {

        InputStreamReader reader = null;
        try {

            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser=  parserFactory.newPullParser();
            URL url = new URL(Url);

            URLConnection conn = url.openConnection();
            reader = new InputStreamReader(conn.getInputStream());
            parser.setInput(reader);
            int eventType = parser.getEventType();
            String currentTag="";
            boolean done = false;
            // For <apps><app><appname>A</appname></app></apps>, the apps and app start tags do
            // nothing, appname stores A, the app end tag does nothing, and the apps end tag sets
            // done, which ends the loop.
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:

                        currentTag = parser.getName();
                        if(currentTag.equals("apps") || currentTag.equals("app"))
                        {

                        }
                        else if(currentTag.equals("appname"))
                        {
                            // nextText reads the element's text and leaves the parser on its
                            // END_TAG, so parser.next() steps past that end tag and it never
                            // reaches the END_TAG case below.
                            AppUtils.getPrefs().edit().putString("newappname",parser.nextText()).apply();
                        }
                        else if(currentTag.equals("appurl"))
                        {
                            AppUtils.getPrefs().edit().putString("newappurl",parser.nextText()).apply();
                        }
                        else if(currentTag.equals("iconurl"))
                        {
                            String iconUrl = parser.nextText();
                            // The icon is fetched synchronously here, so parsing pauses until the
                            // download finishes or fails.
                            downloadIcon(iconUrl,activity);
                        }
                        break;

                    case XmlPullParser.END_TAG:

                        if(parser.getName() != null)
                        {
                            currentTag = parser.getName();
                        }
                        if(currentTag.equals("app"))
                        {

                        }
                        else if(currentTag.equals("apps"))
                        {
                            done =true;
                        }
                        break;

                }
                eventType = parser.next();
            }
        }catch(Exception e){

            // Any parse or connection error ends the loop and is reported with this label and the
            // exception message; values already stored stay in preferences.
            ErrorReportTask task=new ErrorReportTask();
            task.execute("AppsXmlDataParser - parseXmlDataNewApp",e.getLocalizedMessage());
        } finally {
            // The reader is closed whether parsing finished or failed; an error while closing is
            // ignored.
            if (reader != null) {
                try { reader.close(); } catch (IOException ignored) { }
            }
        }
    }

    /**
     * Copies the bytes at path into icon.jpg in the cache directory through AppUtils.copyStream,
     * reading with an 8192-byte buffer; FileOutputStream truncates the file, so each download
     * replaces the last icon.
     */
    public void downloadIcon(String path, Context context) {

        try {
            URL url = new URL(path);
            URLConnection connection = url.openConnection();
            connection.connect();

            int lengthOfFile = connection.getContentLength();
            BufferedInputStream input = new BufferedInputStream(url.openStream(), 8192);
            FileOutputStream output = new FileOutputStream(context.getCacheDir().getAbsolutePath() + "/icon.jpg");
            new AppUtils().copyStream(input,output);
            input.close();
            output.close();
        }catch (Exception e){
            ErrorReportTask task=new ErrorReportTask();
            task.execute("AppsXmlDataParser - download",e.getLocalizedMessage());
        }
    }


    /**
     * Builds a URL-encoded form body, sends it with setDoOutput(true), which makes an HTTP request
     * a POST, and waits for the response without reading its body. Missing preferences fall back
     * to empty strings.
     */
    public void sendViewRequest() {
        try{
            // The value joins the stored name and version: name Foo with version 1.2 encodes to
            // appname=Foo+%281.2%29, and with neither set it becomes appname=+%28%29.
            String data  = URLEncoder.encode("appname", "UTF-8") + "=" +
                    URLEncoder.encode(AppUtils.getPrefs().getString("appname", "")+" ("+AppUtils.getPrefs().getString("version", "")+")", "UTF-8");
            data += "&" + URLEncoder.encode("packagename", "UTF-8") + "=" +
                    URLEncoder.encode(AppUtils.getPrefs().getString("package", ""), "UTF-8");
            data += "&" + URLEncoder.encode("brand", "UTF-8") + "=" +
                    URLEncoder.encode(Build.BRAND, "UTF-8");
            data += "&" + URLEncoder.encode("model", "UTF-8") + "=" +
                    URLEncoder.encode(Build.MODEL, "UTF-8");
            java.net.URL url = new java.net.URL("https://apps.example/data/view.php");
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            // Asking for the input stream completes the request and fetches the response before
            // both streams are closed.
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            wr.close();
            rd.close();

        }catch (Exception e){
            ErrorReportTask task=new ErrorReportTask();
            task.execute("AppsXmlDataParser - SendView",e.getLocalizedMessage());
        }
    }
}
