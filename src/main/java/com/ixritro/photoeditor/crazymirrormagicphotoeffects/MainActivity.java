/*
 * Start screen that turns three buttons into activity launches and chains their results. Both crop
 * buttons open the gallery picker with a request code naming the flow. onActivityResult then
 * passes the picked content URI, as a string, to HandCropActivity or CropActivity. Only the
 * hand-crop flow reports back here, and its OK result opens EffectsActivity without extras.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixritro.HandCropWithMagnifier.HandCropActivity;

/**
 * Start screen: picks a photo from the gallery for the hand crop or the crop screen, or opens the
 * saved creations. A finished hand crop goes on to the effects editor.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int PICK_FOR_HAND_CROP = 1;
    public static final int PICK_FOR_CROP = 2;
    /**
     * HAND_CROP marks the result of HandCropActivity itself, not of a picker.
     */
    public static final int HAND_CROP = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.hand_crop_btn).setOnClickListener(this);
        findViewById(R.id.crop_btn).setOnClickListener(this);
        findViewById(R.id.creations_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.creations_btn) {
            startActivity(new Intent(this, CreationsActivity.class));
            return;
        }
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Any button other than hand_crop and creations falls through to PICK_FOR_CROP.
        startActivityForResult(pick, v.getId() == R.id.hand_crop_btn ? PICK_FOR_HAND_CROP : PICK_FOR_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop returns here without starting anything.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Checked before data because the hand-crop result needs no intent data; its OK alone
        // opens the effects screen.
        if (requestCode == HAND_CROP) {
            startActivity(new Intent(this, EffectsActivity.class));
        } else if (data != null && data.getData() != null) {
            String picked = data.getData().toString();
            if (requestCode == PICK_FOR_HAND_CROP) {
                startActivityForResult(new Intent(this, HandCropActivity.class).putExtra("imageforhandcrop", picked), HAND_CROP);
            } else if (requestCode == PICK_FOR_CROP) {
                // CropActivity is started without a request code, so its outcome never returns
                // here.
                startActivity(new Intent(this, CropActivity.class).putExtra("SELECTED_IMAGE_PATH", picked));
            }
        }
    }
}
