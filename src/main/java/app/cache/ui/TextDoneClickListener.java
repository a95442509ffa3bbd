/*
 * Click handler that puts the typed text, selectedFont and selectedColor into a result intent for
 * whoever started TextActivity.
 */
package app.cache.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.TextActivity;

public class TextDoneClickListener implements View.OnClickListener {

    public final TextActivity activity;

    public TextDoneClickListener(TextActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the typed text with the chosen font file name and colour, and closes the text screen.
     */
    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("TEXT", TextActivity.getTextInput(activity).getText().toString());
        data.putExtra("TYPEFACE_NAME", activity.selectedFont);
        // Holds the colour TextColorItemClickListener stored last, or the activity's starting
        // value if no colour was tapped.
        data.putExtra("COLOR_CODE", activity.selectedColor);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
