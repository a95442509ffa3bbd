/*
 * Lists the app's saved creations in a two-column grid and gives each item thumbnail, wallpaper,
 * share and delete actions. onCreate builds the grid, one reusable full-screen dialog holding an
 * image view, and both ads; loadCreationPaths fills the adapter from the app's external Pictures
 * folder, keeping only files accepted by JpgFilenameFilter, sorted with ReverseStringComparator.
 * The item listeners get the adapter and the bound position, and reach the activity through the
 * static accessors for the dialog, file URIs, a reloaded path list and the grid. A back press
 * shows the interstitial instead of closing whenever one has loaded.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.cache.ui.CreationsActivityCallback;
import app.cache.ui.DeleteImageClickListener;
import app.cache.ui.JpgFilenameFilter;
import app.cache.ui.ReverseStringComparator;
import app.cache.ui.SetWallpaperClickListener;
import app.cache.ui.ShareImageClickListener;
import app.cache.ui.ShowImageClickListener;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreationsActivity extends AppCompatActivity {


    public RecyclerView recyclerView;

    /**
     * Replaced by a new list on every loadCreationPaths call, so an adapter built earlier keeps
     * the list it was given rather than this field's current value.
     */
    public List<String> creationPaths;

    public AdView adView;

    /*fullscreen ad*/
    public InterstitialAd interstitialAd;

    /**
     * Belongs to the dialog's layout, not the activity's, so it is looked up through the dialog
     * once in onCreate.
     */
    public ImageView selectedImageView;

    /**
     * One dialog is shared by every grid item; showing another image reuses it instead of creating
     * a new one.
     */
    public Dialog dialog;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here skips the rest of setup, so fields assigned after the failing step
        // stay null: the screen then says so and closes.
        try {
            if (getSupportActionBar() != null) getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_creations);


            recyclerView = findViewById(R.id.creations_recyclerview);
            // Two columns; the card size set in CreationViewHolder is a little under half the
            // screen width, so each pair of cards fits one row.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // A transparent window background lets only the dialog layout's own content show
            // around the image.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.creation_dialog_layout);

            selectedImageView = dialog.findViewById(R.id.selectedImag);

            // The folder is read on the main thread while the screen is being created, and that
            // call also sets creationPaths.
            recyclerView.setAdapter(new CreationsAdapter(loadCreationPaths()));


            adView = findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());


            interstitialAd = new InterstitialAd(CreationsActivity.this);
            // Defined in res/values/strings.xml
            interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitialid));

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new CreationsActivityCallback(CreationsActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to load creations", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    // Accessors used by the item click listeners
    public static Dialog getDialog(CreationsActivity activity) {
        return activity.dialog;
    }

    /**
     * Yields null when the file at path no longer exists, so callers must check before sharing or
     * setting a wallpaper.
     */
    public static Uri getFileUri(CreationsActivity activity, String path) {
        return activity.toFileUri(path);
    }

    /**
     * Always returns a freshly built list; the grid changes only if the caller hands that list to
     * a new adapter.
     */
    public static List reloadCreationPaths(CreationsActivity activity) {
        return activity.loadCreationPaths();
    }

    public static RecyclerView getRecyclerView(CreationsActivity activity) {
        return activity.recyclerView;
    }

    /**
     * Above API 22 the file is exposed as a content URI through the FileProvider authority named
     * in resources, otherwise as a plain file URI; a missing file gives null.
     */
    public final Uri toFileUri(String path) {
        Uri result = null;

        File file = new File(path);

        if (file.exists()) {
            if (Build.VERSION.SDK_INT > 22) {
                result = FileProvider.getUriForFile(this,
                        getString(R.string.fileprovider_authorities), file);
            } else {
                result = Uri.fromFile(file);
            }
        }

        return result;
    }



      public final List<String> loadCreationPaths() {
        // make a new List
        creationPaths = new ArrayList<>();

        File appDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        if (appDir.exists()) {

            // A null result (an I/O error) and an empty array both leave the list empty.
            File[] files = appDir.listFiles(new JpgFilenameFilter(this));

            if (files != null && files.length != 0) {
                for (File file : files) {
                    creationPaths.add(file.getAbsolutePath());
                }
            }
        } else {
            // A missing folder is created so later saves have somewhere to go; the list stays
            // empty this time.
            appDir.mkdirs();
        }

        // The order is applied to full absolute paths.
        Collections.sort(creationPaths, new ReverseStringComparator(this));

        return creationPaths;
    }

    public class CreationsAdapter extends RecyclerView.Adapter<CreationsAdapter.CreationViewHolder> {

        public final CreationsActivity creationsActivity = CreationsActivity.this;
        public final List<String> paths;

        public CreationsAdapter(List<String> paths) {
            this.paths = paths;
        }

        @NonNull
        @Override
        public CreationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CreationsActivity.this)
                    .inflate(R.layout.creations_item, parent, false);
            return new CreationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CreationViewHolder viewHolder, int position) {
            // Glide loads straight from the file path and crops to fill the square card.
            Glide.with(CreationsActivity.this).load(paths.get(position))
                    .centerCrop().into(viewHolder.thumbnailView);
            // A new listener is made on every bind, replacing the one left by the holder's
            // previous position when the holder is recycled.
            viewHolder.thumbnailView.setOnClickListener(new ShowImageClickListener(this, position));

            viewHolder.setWallpaperButton.setOnClickListener(new SetWallpaperClickListener(this, position));

            viewHolder.shareButton.setOnClickListener(new ShareImageClickListener(this, position));
            viewHolder.deleteButton.setOnClickListener(new DeleteImageClickListener(this, position));

        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        public class CreationViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnailView;
            public ImageButton deleteButton, shareButton, setWallpaperButton;
            public CardView cardView;

            public CreationViewHolder(View itemView) {
                super(itemView);

                thumbnailView = itemView.findViewById(R.id.cretion_img_itemview);
                deleteButton = itemView.findViewById(R.id.delete_img);
                shareButton = itemView.findViewById(R.id.share_img);
                setWallpaperButton = itemView.findViewById(R.id.setwall_img);
                cardView = itemView.findViewById(R.id.cv);

                // Square cards sized from the screen width, e.g. 1080 / 2.3 = 469.56, cast to 469
                // by 469; the 13-pixel top and bottom margins are raw pixels, not dp.
                int width = (int) (getResources().getDisplayMetrics().widthPixels / 2.3f);
                int height = width;
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(width, height);
                imgParams.setMargins(0, 13, 0, 13);
                cardView.setLayoutParams(imgParams);
            }
        }

    }


    @Override
    public void onBackPressed() {

        // When interstitialAd.isLoaded() returns true, the back press calls interstitialAd.show() and the
        // activity stays open.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

}
