/*
 * Text entry screen: an EditText plus two grids, one of colour swatches and one of font previews,
 * each shown at half the screen height. The colour grid comes from buildColorPalette, which
 * generates ARGB values from hue, saturation and value steps. The font grid loads each typeface
 * from the assets fonts folder. Taps on swatches, fonts, the colour and font tabs and the done
 * button all go to listener classes that receive this activity or its adapters. selectedColor and
 * selectedFont hold the current choice, and onCreate turns the default colour from a resource id
 * into a colour value before use.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ui.ColorsClickListener;
import app.cache.ui.FontsClickListener;
import app.cache.ui.TextColorItemClickListener;
import app.cache.ui.TextDoneClickListener;
import app.cache.ui.TypefaceClickListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class TextActivity extends AppCompatActivity {


    public EditText textInput;
    public RecyclerView colorsRecycler;
    public RecyclerView fontsRecycler;
    public LinearLayout doneLayout;
    public LinearLayout colorsLayout;
    public LinearLayout fontsLayout;

    /**
     * Packs the three components into the array Color.HSVToColor expects: hue in degrees,
     * saturation and value in 0..1. The result is always fully opaque. For example,
     * hsvToColor(120f, 1f, 1f) gives pure green, 0xFF00FF00.
     */
    public static int hsvToColor( float hue, float saturation, float value ) {

        float[] hsv = new float[3];

        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = value;

        return Color.HSVToColor( hsv );

    }

    /**
     * Builds the swatch list in a fixed order, and a swatch's grid position is its index here.
     * Each hue loop includes 360 because of <=, so it runs 19 times (0, 20, ..., 360). That gives
     * 19 full-strength colours, then 57 paler tints, then 38 darker shades: 114 hue-based entries
     * before the grey ramp.
     */
    public ArrayList<Integer> buildColorPalette() {

        ArrayList<Integer> colors = new ArrayList<>();

        for( int hue=0; hue<=360; hue+=20 )
            colors.add( hsvToColor((float)hue, 1f, 1f) );

        // For each hue, three tints at full brightness, from palest (0.25) to strongest (0.75).
        for( int hue=0; hue<=360; hue+=20 ) {
            colors.add( hsvToColor((float)hue, 0.25f, 1f) );
            colors.add( hsvToColor((float)hue, 0.5f, 1f) );
            colors.add( hsvToColor((float)hue, 0.75f, 1f) );
        }

        // For each hue, two darker shades at full saturation, value 0.5 and 0.75.
        for( int hue=0; hue<=360; hue+=20 ) {
            colors.add( hsvToColor((float) hue, 1f, 0.5f) );
            colors.add( hsvToColor((float) hue, 1f, 0.75f) );
        }

        // Saturation 0 makes hue irrelevant, so this appends greys rising from black in steps of
        // 0.1f in value.
        for( float value=0; value<=1f; value+=0.1f )
            colors.add( hsvToColor(0f, 0f, value) );

        return colors;

    }

    /**
     * Shows one swatch per entry of a list of ARGB colour values. Unlike colorValues, these are
     * not resource ids.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            public ImageView colorImage;


            public ColorViewHolder( View view ) {

                super( view );

                colorImage = view.findViewById( R.id.color_item_imgv );

            }

        }


        public final Context context;
        public final ArrayList<Integer> colors;

        public ColorAdapter( Context context, ArrayList<Integer> colors) {
            this.context = context;
            this.colors = colors;
        }

        @Override
        public ColorViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {

            final View itemView = LayoutInflater.from(context).inflate(R.layout.textcolor_adapter_item, parent, false);

            return new ColorViewHolder( itemView );

        }

        @Override
        public void onBindViewHolder( ColorViewHolder holder, final int position ) {


            // setBackgroundColor takes a colour value, which is why the palette holds resolved
            // ARGB ints.
            holder.colorImage.setBackgroundColor(colors.get(position));
            System.out.println("CCCCCCCCCCCCCCCC   " + colors.get(position));


            // The listener gets the adapter and position, through which it can reach
            // colors.get(position).
            holder.itemView.setOnClickListener( new TextColorItemClickListener(this, position) );

        }

        @Override
        public int getItemCount() {

            return colors.size();

        }
    }

    /**
     * Previews each font file by drawing the item's text in that typeface.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

        public class FontViewHolder extends RecyclerView.ViewHolder {
            public TextView fontTextView;

            public FontViewHolder(View view) {
                super(view);
                fontTextView = view.findViewById( R.id.fontsItemTextv );
            }
        }


        public final Context context;
        public final String[] fontNames;

        public FontAdapter(Context context, String[] fontNames) {
            this.context = context;
            this.fontNames = fontNames;
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(context).inflate(R.layout.fonts_adapter_item, parent, false);

            return new FontViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder( FontViewHolder holder, final int position ) {

            // The name is resolved under the assets fonts folder. createFromAsset throws a
            // RuntimeException if the file is not there. The same Typeface is passed to the click
            // listener, so a tap applies exactly the face that was previewed.
            final Typeface tf = Typeface.createFromAsset( getAssets(), "fonts/" + fontNames[position] );
            holder.fontTextView.setTypeface(tf);


            holder.itemView.setOnClickListener( new TypefaceClickListener(this, tf, position) );

        }

        @Override
        public int getItemCount() {
            return fontNames.length;
        }
    }


    /**
     * Colour resource ids, seven groups of nine, 63 in all. Within this class only the first entry
     * is read, as the starting text colour.
     */
    public int[] colorValues = new int[]{ R.color.red10, R.color.red20, R.color.red30, R.color.red40, R.color.red50, R.color.red60, R.color.red70, R.color.red80, R.color.red90,
            R.color.pink10, R.color.pink20, R.color.pink30, R.color.pink40, R.color.pink50, R.color.pink60, R.color.pink70, R.color.pink80, R.color.pink90,
            R.color.purple10, R.color.purple20, R.color.purple30, R.color.purple40, R.color.purple50, R.color.purple60, R.color.purple70, R.color.purple80, R.color.purple90,
            R.color.deepPurple10, R.color.deepPurple20, R.color.deepPurple30, R.color.deepPurple40, R.color.deepPurple50, R.color.deepPurple60, R.color.deepPurple70, R.color.deepPurple80, R.color.deepPurple90,
            R.color.teal10, R.color.teal20, R.color.teal30, R.color.teal40, R.color.teal50, R.color.teal60, R.color.teal70, R.color.teal80, R.color.teal90,
            R.color.green10, R.color.green20, R.color.green30, R.color.green40, R.color.green50, R.color.green60, R.color.green70, R.color.green80, R.color.green90,
            R.color.orange10, R.color.orange20, R.color.orange30, R.color.orange40, R.color.orange50, R.color.orange60, R.color.orange70, R.color.orange80, R.color.orange90,
    };



    /**
     * Fourteen font file names. Each name's index is its position in the font grid, and every name
     * must exist under the assets fonts folder.
     */
    public String[] fontFileNames = new String[]{ "Courgette-Regular.ttf", "GreatVibes-Regular.ttf", "LilitaOne-Regular.ttf",
            "Lobster-Regular.ttf", "Margarine-Regular.ttf", "Monoton-Regular.ttf",
            "MontserratAlternates-Black.ttf", "Orbitron-Black.ttf", "Pacifico-Regular.ttf",
            "PermanentMarker-Regular.ttf", "Poppins-Black.ttf", "PressStart2P-Regular.ttf",
            "ShadowsIntoLight.ttf", "Srisakdi-Regular.ttf"

    };

    /**
     * Field initialisers run before onCreate, so at this point selectedColor holds a resource id,
     * not a colour.
     */
    public int selectedColor = colorValues[0];
    /**
     * The starting font is the first name in fontFileNames. This class never changes it
     * afterwards.
     */
    public String selectedFont = fontFileNames[0];



    @Override
    public void onCreate( Bundle savedInstanceState )
    {

        super.onCreate( savedInstanceState );
        if( getSupportActionBar() != null )
            getSupportActionBar().hide();
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView( R.layout.activity_text);


        textInput = findViewById( R.id.edittextForText );

        colorsRecycler = findViewById( R.id.colorsRecyclerview );
        fontsRecycler = findViewById( R.id.fontsRecyclerview );


        doneLayout = findViewById( R.id.done );

        colorsLayout = findViewById( R.id.colors );
        fontsLayout = findViewById( R.id.fonts );


        // colorValues holds resource ids: resolve the default to the colour value that the palette
        // clicks and the result carry.
        selectedColor = ContextCompat.getColor( this, selectedColor );
        // The text starts in the resolved default colour, so the preview and selectedColor agree.
        textInput.setTextColor( selectedColor );

        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Half the screen height, for example 1920 / 2 = 960 px. The two grids share this one
        // params object, so a later change to it affects both.
        LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 2 );

        colorsRecycler.setLayoutParams( recyclerParams );
        fontsRecycler.setLayoutParams( recyclerParams );


        // Nine swatches per row.
        colorsRecycler.setLayoutManager( new GridLayoutManager( this, 9 ) );
        colorsRecycler.setAdapter( new TextActivity.ColorAdapter( this, buildColorPalette() ) );

        // Two previews per row: fourteen fonts make seven rows.
        fontsRecycler.setLayoutManager( new GridLayoutManager( this, 2 ) );
        fontsRecycler.setAdapter( new TextActivity.FontAdapter(this, fontFileNames) );




        // These listeners receive the activity and reach its views through the static getters.
        doneLayout.setOnClickListener( new TextDoneClickListener(this) );

        colorsLayout.setOnClickListener( new ColorsClickListener(this) );
        fontsLayout.setOnClickListener( new FontsClickListener(this) );



    }

    /**
     * Static getters for the views. They return null until onCreate has looked them up.
     */
    public static EditText getTextInput(TextActivity textActivity) {
        return textActivity.textInput;
    }

    public static RecyclerView getFontsRecycler(TextActivity textActivity) {
        return textActivity.fontsRecycler;
    }

    public static RecyclerView getColorsRecycler(TextActivity textActivity) {
        return textActivity.colorsRecycler;
    }

}
