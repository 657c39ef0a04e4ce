/*
 * A RecyclerView adapter over its own EffectList. onBindViewHolder sets each row's name and asset
 * thumbnail and wires its touch callbacks to the listener. Positions index both the list and,
 * through getEffect, outside callers, so the two agree.
 */
package com.pribelio.videogo.video.preview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.videogo.R;
import com.pribelio.videogo.video.effect.EffectList;
import com.pribelio.videogo.video.ui.VGEffectItemImageView;
import com.videogo.base.util.image.FileBitmaps;

import org.ixtarix.slideshow.filtereffect.LVEffectRes;

/**
 * The effect catalogue as a row of thumbnails: holding one down starts its effect on the timeline,
 * letting go stops it. Each effect's position picks its timeline colour.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {

    public interface EffectSelectListener {
        void startEffect(LVEffectRes res, int color);

        void stopEffect();
    }

    private final Context context;
    private final EffectList effects = new EffectList();
    /**
     * Checked at each touch, not at bind, so it can be set or cleared after rows are shown; while
     * it is null, presses do nothing.
     */
    private EffectSelectListener listener;

    public EffectAdapter(Context context) {
        this.context = context;
    }

    public void setOnEffectSelectListener(EffectSelectListener listener) {
        this.listener = listener;
    }

    public LVEffectRes getEffect(int position) {
        return effects.getEffect(position);
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectHolder(LayoutInflater.from(context).inflate(R.layout.vg_effect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final EffectHolder holder, int position) {
        final LVEffectRes res = effects.getEffect(position);
        holder.name.setText(res.getName());
        // The label serves as the asset path; the bitmap is decoded again on every bind.
        holder.icon.setImageBitmap(FileBitmaps.loadAssetBitmap(context.getResources(), res.getLabel()));
        // Binding replaces the view's previous callback, so a recycled row reports only the effect
        // it now shows.
        holder.icon.setFingerAction(new VGEffectItemImageView.FingerActionListener() {
            @Override
            public void onFingerDown() {
                if (listener != null) {
                    // The colour argument is the position read at press time, not an ARGB value;
                    // during layout changes RecyclerView can return NO_POSITION, which is -1.
                    listener.startEffect(res, holder.getAdapterPosition());
                }
            }

            @Override
            public void onFingerUp() {
                if (listener != null) {
                    // No resource is passed; the listener decides what to stop.
                    listener.stopEffect();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    static class EffectHolder extends RecyclerView.ViewHolder {
        final VGEffectItemImageView icon;
        final TextView name;

        EffectHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.effect_item_icon);
            name = itemView.findViewById(R.id.effect_item_name);
        }
    }
}
