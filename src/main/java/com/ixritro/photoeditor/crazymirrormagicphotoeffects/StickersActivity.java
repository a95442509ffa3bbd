/*
 * Presents four sticker categories, each as a six-column grid of twenty drawables inside its own
 * panel. onCreate binds each grid to one id array through StickerAdapter and attaches a click
 * listener to each category tab. showStickersLayout makes one panel visible and hides the other
 * three, comparing against the stickersLayouts array. The static getters return the individual
 * panels so that a caller can pass one in. Taps on a sticker go to StickerItemClickListener, which
 * receives the adapter and the tapped position.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ui.StickerItemClickListener;
import app.cache.ui.AnimalStickersClickListener;
import app.cache.ui.BarbieStickersClickListener;
import app.cache.ui.BirthdayStickersClickListener;
import app.cache.ui.LoveStickersClickListener;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

public class StickersActivity extends AppCompatActivity {
    /**
     * One panel per category, in the order animal, barbie, birthday, love. They are all null until
     * onCreate looks them up.
     */
    public RelativeLayout stickersLayout1, stickersLayout2, stickersLayout3, stickersLayout4;


    /**
     * Tappable category tabs. Each gets the listener for its own category in onCreate.
     */
    public LinearLayout type1Layout;
    public LinearLayout type2Layout;
    public LinearLayout type3Layout;
    public LinearLayout type4Layout;
    /**
     * One grid per category. Each is paired in onCreate with the id array of the same number.
     */
    public RecyclerView stickers1Recycler;
    public RecyclerView stickers2Recycler;
    public RecyclerView stickers3Recycler;
    public RecyclerView stickers4Recycler;



    /**
     * Built in onCreate from the four panels. showStickersLayout walks it and compares entries by
     * reference, so it must contain the same objects the getters return.
     */
    public RelativeLayout[] stickersLayouts;


    /**
     * Twenty drawable ids. An adapter position indexes this array directly, so reordering the
     * entries changes which sticker each grid cell shows and reports on click.
     */
    public Integer[] animalStickers = new Integer[] {
            R.drawable.animals1,
            R.drawable.animals2,
            R.drawable.animals3,
            R.drawable.animals4,
            R.drawable.animals5,
            R.drawable.animals6,
            R.drawable.animals7,
            R.drawable.animals8,
            R.drawable.animals9,
            R.drawable.animals10,
            R.drawable.animals11,
            R.drawable.animals12,
            R.drawable.animals13,
            R.drawable.animals14,
            R.drawable.animals15,
            R.drawable.animals16,
            R.drawable.animals17,
            R.drawable.animals18,
            R.drawable.animals19,
            R.drawable.animals20,

    };

    /**
     * Same layout as animalStickers: twenty ids, with the index equal to the grid position.
     */
    public Integer[] barbieStickers = new Integer[] {
            R.drawable.barbie1,
            R.drawable.barbie2,
            R.drawable.barbie3,
            R.drawable.barbie4,
            R.drawable.barbie5,
            R.drawable.barbie6,
            R.drawable.barbie7,
            R.drawable.barbie8,
            R.drawable.barbie9,
            R.drawable.barbie10,
            R.drawable.barbie11,
            R.drawable.barbie12,
            R.drawable.barbie13,
            R.drawable.barbie14,
            R.drawable.barbie15,
            R.drawable.barbie16,
            R.drawable.barbie17,
            R.drawable.barbie18,
            R.drawable.barbie19,
            R.drawable.barbie20,

    };

    /**
     * Twenty birthday drawable ids, indexed by grid position.
     */
    public Integer[] birthdayStickers = new Integer[] {
            R.drawable.birthday1,
            R.drawable.birthday2,
            R.drawable.birthday3,
            R.drawable.birthday4,
            R.drawable.birthday5,
            R.drawable.birthday6,
            R.drawable.birthday7,
            R.drawable.birthday8,
            R.drawable.birthday9,
            R.drawable.birthday10,
            R.drawable.birthday11,
            R.drawable.birthday12,
            R.drawable.birthday13,
            R.drawable.birthday14,
            R.drawable.birthday15,
            R.drawable.birthday16,
            R.drawable.birthday17,
            R.drawable.birthday18,
            R.drawable.birthday19,
            R.drawable.birthday20,

    };

    /**
     * Twenty love drawable ids, indexed by grid position.
     */
    public Integer[] loveStickers = new Integer[] {
            R.drawable.love1,
            R.drawable.love2,
            R.drawable.love3,
            R.drawable.love4,
            R.drawable.love5,
            R.drawable.love6,
            R.drawable.love7,
            R.drawable.love8,
            R.drawable.love9,
            R.drawable.love10,
            R.drawable.love11,
            R.drawable.love12,
            R.drawable.love13,
            R.drawable.love14,
            R.drawable.love15,
            R.drawable.love16,
            R.drawable.love17,
            R.drawable.love18,
            R.drawable.love19,
            R.drawable.love20,

    };

    /**
     * Inner, non-static class: the view holder calls the enclosing activity's getResources(), so
     * an adapter can only exist alongside a StickersActivity.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        public Context context;
        /**
         * The array is stored as given. The item count and the drawable for each position both
         * come from it.
         */
        public Integer[] stickerIds;

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView stickerImage;
            public LinearLayout stickerParent;

            public StickerViewHolder(View view) {
                super(view);
                stickerImage = view.findViewById(R.id.stickerItemImgv);
                stickerParent = view.findViewById(R.id.stickerParent);


                // Each cell is a square one seventh of the screen width. On a 1080 px wide screen,
                // 1080/7 = 154.28 truncates to 154 px. Six columns then take 924 px, and
                // Gravity.CENTER centres each square in its column.
                int screenWidth = getResources().getDisplayMetrics().widthPixels;


                stickerParent.setLayoutParams(new FrameLayout.LayoutParams( (int)(screenWidth/7f), (int)(screenWidth/7f), Gravity.CENTER ));

            }
        }


        public StickerAdapter(Context context, Integer[] stickerIds) {
            this.context = context;
            this.stickerIds = stickerIds;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the item view itself. Passing parent
            // still lets the inflated root receive layout params.
            View itemView = LayoutInflater.from(context).inflate(R.layout.stickers_adapter_item, parent, false);

            return new StickerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, final int position) {

            // Glide loads the drawable resource id for this position into the cell's image.
            Glide.with(context).load(stickerIds[position]).into(holder.stickerImage);


            // A fresh listener on every bind keeps the position in step with the data now shown in
            // this recycled holder.
            holder.stickerImage.setOnClickListener( new StickerItemClickListener(this,position) );

        }

        @Override
        public int getItemCount() {
            // Twenty for each of the four arrays.
            return stickerIds.length;
        }
    }




    @Override
    public void onCreate( Bundle savedInstanceState )
    {

        super.onCreate( savedInstanceState  );
        if( getSupportActionBar() != null )
            getSupportActionBar().hide();
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView(R.layout.activity_stickers);


        stickersLayout1 = findViewById( R.id.stickersLayout1 );
        stickersLayout2 = findViewById( R.id.stickersLayout2 );
        stickersLayout3 = findViewById( R.id.stickersLayout3 );
        stickersLayout4 = findViewById( R.id.stickersLayout4 );

        type1Layout = findViewById( R.id.type1 );
        type2Layout = findViewById( R.id.type2 );
        type3Layout = findViewById( R.id.type3 );
        type4Layout = findViewById( R.id.type4 );

        // The order here matches the tabs and getters. Every entry must be set before
        // showStickersLayout is called.
        stickersLayouts = new RelativeLayout[]{stickersLayout1, stickersLayout2, stickersLayout3, stickersLayout4};

        stickers1Recycler = findViewById( R.id.stickers1Recyclerview );
        // Six spans per row. Twenty stickers fill rows of 6, 6, 6 and 2.
        stickers1Recycler.setLayoutManager( new GridLayoutManager(this, 6) );

        stickers2Recycler = findViewById( R.id.stickers2Recyclerview );
        stickers2Recycler.setLayoutManager( new GridLayoutManager(this, 6) );

        stickers3Recycler = findViewById( R.id.stickers3Recyclerview );
        stickers3Recycler.setLayoutManager( new GridLayoutManager(this, 6) );

        stickers4Recycler = findViewById( R.id.stickers4Recyclerview );
        stickers4Recycler.setLayoutManager( new GridLayoutManager(this, 6) );

        // Each grid gets its own adapter over its own array. The four adapters share only the
        // activity as context.
        stickers1Recycler.setAdapter( new StickersActivity.StickerAdapter( this, animalStickers) );
        stickers2Recycler.setAdapter( new StickersActivity.StickerAdapter( this, barbieStickers) );
        stickers3Recycler.setAdapter( new StickersActivity.StickerAdapter( this, birthdayStickers) );
        stickers4Recycler.setAdapter( new StickersActivity.StickerAdapter( this, loveStickers) );







        // The category tabs receive the activity, which lets their listeners reach the panels
        // through the static getters and showStickersLayout.
        type1Layout.setOnClickListener( new AnimalStickersClickListener(this) );
        type2Layout.setOnClickListener( new BarbieStickersClickListener(this) );
        type3Layout.setOnClickListener( new BirthdayStickersClickListener(this) );
        type4Layout.setOnClickListener( new LoveStickersClickListener(this) );


    }

    /**
     * Shows the panel that is the same object as relativeLayout and hides the rest with GONE, so
     * they take no space. Passing null or a view not in the array hides all four.
     */
    public static void showStickersLayout(StickersActivity stickersActivity, RelativeLayout relativeLayout) {
        for (int i = 0; i < stickersActivity.stickersLayouts.length; i++) {
            if (stickersActivity.stickersLayouts[i] == relativeLayout)
                stickersActivity.stickersLayouts[i].setVisibility(View.VISIBLE);
            else
                stickersActivity.stickersLayouts[i].setVisibility(View.GONE);
        }
    }


    /**
     * Static getters returning each panel. They return null until onCreate has run.
     */
    public static RelativeLayout getStickersLayout1(StickersActivity stickersActivity) {
        return stickersActivity.stickersLayout1;
    }

    public static RelativeLayout getStickersLayout2(StickersActivity stickersActivity) {
        return stickersActivity.stickersLayout2;
    }

    public static RelativeLayout getStickersLayout3(StickersActivity stickersActivity) {
        return stickersActivity.stickersLayout3;
    }

    public static RelativeLayout getStickersLayout4(StickersActivity stickersActivity) {
        return stickersActivity.stickersLayout4;
    }


}
