/*
 * Shows a saved image, passed in by path, with buttons that send it to other apps, go back or go
 * home, plus a banner ad and an interstitial ad. onCreate stores the path in savedImagePath. The
 * static helpers shareImage, getFileUri and isActivityPackageInstalled reach that state through
 * the activity they are given, so they need onCreate to have run first. Sharing turns the path
 * into a Uri and sends it with ACTION_SEND to a single package. While an interstitial is loaded,
 * the back key shows it instead of leaving.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.cache.ui.BackClickListener;
import app.cache.ui.FacebookClickListener;
import app.cache.ui.GplusClickListener;
import app.cache.ui.HikeClickListener;
import app.cache.ui.HomeClickListener;
import app.cache.ui.InstaClickListener;
import app.cache.ui.InterstitialAdListener;
import app.cache.ui.MoreAppsClickListener;
import app.cache.ui.WhatsAppClickListener;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.google.android.gms.ads.AdView;

import java.io.File;

public class ShareDemoActivity extends AppCompatActivity {

    /**
     * Created and loaded near the end of onCreate. It stays null if setup fails before that step,
     * and onBackPressed checks for that.
     */
    public InterstitialAd interstitialAd;

    public ImageView savedImageView;
    public ImageButton backButton, homeButton;
    public AdView adView;
    public LinearLayout whatsappButton, facebookButton, instaButton, hikeButton, gplusButton, moreAppsButton;
    /**
     * Path read from the SAVED_IMAGE_PATH extra. getImageUri builds the share Uri from it, so any
     * share call made before onCreate sets it has no path to work with.
     */
    public String savedImagePath;



    @Override
    public void  onBackPressed() {

        // A loaded interstitial takes this back press and the screen stays open. With no ad, or
        // one still loading, the screen closes as usual.
        if (interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show();
        else
            super.onBackPressed();

    }
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Setup runs as one sequence. Any exception ends it at that step and every later step is
        // skipped, so the screen says so and closes.
        try
        {

            if( getSupportActionBar() != null )
                getSupportActionBar().hide();
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
            setContentView( R.layout.activity_share_demo );

            savedImageView = findViewById( R.id.savedImageImgv );

            whatsappButton = findViewById( R.id.whatsapp_click );
            facebookButton = findViewById( R.id.fb_click );
            instaButton = findViewById( R.id.insta_click );
            hikeButton = findViewById( R.id.hike_click );
            moreAppsButton = findViewById( R.id.moreapps_click );
            gplusButton = findViewById( R.id.gplus_click );

            backButton = findViewById(R.id.backpress_btn);
            homeButton = findViewById(R.id.home_btn);

            backButton.setOnClickListener( new BackClickListener(this) );

            homeButton.setOnClickListener( new HomeClickListener(this) );

            // getExtras() returns null when the launching Intent has no extras. The
            // NullPointerException that follows is handled by the catch below, which shows the
            // toast and closes the screen.
            savedImagePath = getIntent().getExtras().getString("SAVED_IMAGE_PATH");

            Glide.with(this).load(savedImagePath).into(savedImageView);

            whatsappButton.setOnClickListener( new WhatsAppClickListener(this) );
            facebookButton.setOnClickListener( new FacebookClickListener(this) );
            instaButton.setOnClickListener( new InstaClickListener(this) );
            hikeButton.setOnClickListener( new HikeClickListener(this) );
            gplusButton.setOnClickListener( new GplusClickListener(this) );
            moreAppsButton.setOnClickListener( new MoreAppsClickListener(this) );

            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // The interstitial is requested here, during setup, so that it can be loaded by the
            // time back is pressed. The listener class is handed this activity.
            interstitialAd=new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitialid));
            AdRequest request = new AdRequest.Builder().build();
            interstitialAd.loadAd(request);
            interstitialAd.setAdListener(new InterstitialAdListener(ShareDemoActivity.this));


        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to show image", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Static accessor for the interstitial field. It returns null until onCreate has created the
     * ad.
     */
    public static InterstitialAd getInterstitialAd(ShareDemoActivity shareDemoActivity) {
        return shareDemoActivity.interstitialAd;
    }

    public static boolean isActivityPackageInstalled(ShareDemoActivity shareDemoActivity, String packageName) {
        return shareDemoActivity.isPackageInstalled(packageName);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * becomes false. Flags 0 asks for no extra package details.
     */
    public final boolean isPackageInstalled(String packageName){
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends the saved image to the app with this package when it is installed; otherwise a toast
     * says that appName is not installed. Used by the share button listeners.
     */
    public static void shareImage(ShareDemoActivity shareDemoActivity, String packageName, String appName) {
        if (isActivityPackageInstalled(shareDemoActivity, packageName)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // setPackage sends the Intent to that one app only, so no chooser appears. The MIME
            // type is image/jpeg whatever the file's real format is.
            intent.setPackage(packageName);
            intent.setType("image/jpeg");
            // getFileUri returns null when the saved file is missing. In that case the stream
            // extra carries null.
            intent.putExtra(Intent.EXTRA_STREAM, getFileUri(shareDemoActivity));
            // Lets the receiving app read a FileProvider content Uri that it could not otherwise
            // open.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareDemoActivity.startActivity(intent);
        } else {
            Toast.makeText(shareDemoActivity, appName + " is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    public static Uri getFileUri(ShareDemoActivity shareDemoActivity) {
        return shareDemoActivity.getImageUri();

    }
    public final Uri getImageUri() {
        // Only build a Uri when the saved file exists
        File savedFile = new File(savedImagePath);
        if (savedFile.exists()) {

            // Get the Uri of the file: a content Uri from API 23 on, a file Uri before.
            if(Build.VERSION.SDK_INT>=23){
                // The authority string must match a FileProvider declared for this app, and the
                // file must lie under one of its configured paths. Otherwise getUriForFile throws
                // IllegalArgumentException.
                return FileProvider.getUriForFile(this, getString(R.string.fileprovider_authorities), new File(savedImagePath));

            }else{
                return Uri.fromFile(new File(savedImagePath));

            }

        }

        // Callers get null when nothing exists at the saved path.
        return null;

} }
