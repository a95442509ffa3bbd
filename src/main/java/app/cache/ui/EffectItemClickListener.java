/*
 * Click handler for one item of an effects list: a click records that item's position as the
 * activity's chosen effect index and starts a MirrorTask for the same position.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.EffectsActivity;

public class EffectItemClickListener implements View.OnClickListener {

    public final EffectsActivity.MirrorAdapter owner;
    public final int position;

    public EffectItemClickListener(EffectsActivity.MirrorAdapter owner, int pos) {
        this.owner = owner;
        this.position = pos;
    }

    @Override
    public void onClick(View view) {
        ((EffectsActivity) this.owner.context).effectIndex = this.position;
        ((EffectsActivity) this.owner.context).new MirrorTask(this.position).execute();
    }
}
