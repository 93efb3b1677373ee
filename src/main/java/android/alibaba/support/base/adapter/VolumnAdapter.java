/*
 * Shows a growing strip of level images, one per amplitude sample. getNewPulse maps each sample to
 * an index into the given drawable-id array, appends it and redraws; onBindViewHolder shows the
 * drawable at that index, and cleanUp drops all samples.
 */
package android.alibaba.support.base.adapter;

import android.alibaba.support.R;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class VolumnAdapter extends RecyclerView.Adapter<ViewHolder>{

    private Context mContext;

    private int[] mAudioResources;

    private ArrayList<Integer> mValues;

    public VolumnAdapter(final int[] mAudioResources, final Context mContext){
        this.mAudioResources = mAudioResources;
        this.mContext = mContext;
        mValues = new ArrayList<>();
    }

    public void cleanUp(){
        mValues = new ArrayList<>();
        notifyDataSetChanged();
    }

    public int getNewPulse(double pulse){
        // Scales a 0..32767 amplitude to 0..length-1 and clamps it, e.g. with 5 images a pulse of
        // 16384 gives round(4*16384/32767) = 2; with an empty array the index ends up 0.
        int size = (int)Math.round(((double)(mAudioResources.length-1))*pulse / 32767.0);
        if(size >= mAudioResources.length) size = mAudioResources.length - 1;
        if(size <= 0 ) size = 0;
        mValues.add(size);
        notifyDataSetChanged();
        // Returns the adapter position of the sample just added.
        return mValues.size() - 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.volumn_pulse, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // With no images every stored index is 0 and would be out of range, so binding is skipped.
        if (mAudioResources.length  > 0 ) {
            ImageViewHolder tempHolder = (ImageViewHolder) holder;
            tempHolder.mImageView.setImageResource(mAudioResources[mValues.get(position)]);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ImageViewHolder extends ViewHolder{
        ImageView mImageView;
        ImageViewHolder(final View itemView){
            super(itemView);
            // The layout root itself must be an ImageView, because the item view is cast directly.
            mImageView = (ImageView)itemView;
        }
    }
}
