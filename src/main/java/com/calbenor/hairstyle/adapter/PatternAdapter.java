/*
 * RecyclerView adapter that shows each drawable resource id in patterns as the background of an
 * image tile, with a check icon on one selected position. Tapping a tile moves the selection and
 * rebinds just the previous and the new tile.
 */
package com.calbenor.hairstyle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbenor.hairstyle.R;

public class PatternAdapter extends RecyclerView.Adapter
{
    int defaultPosition = 0;
    private int[] patterns;
    /**
     * Starts at 0, so the first pattern is checked until another is tapped.
     */
    private int selectedPosition = 0;
    private boolean useBackground = false;

    public PatternAdapter(Context context, int[] patterns, boolean useBackground)
    {
        this.patterns = patterns;
        this.useBackground = useBackground;
    }

    @Override
    public int getItemCount()
    {
        return patterns.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return createPatternViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position)
    {
        bindView((PatternViewHolder) viewHolder, position);
    }

    public void bindView(final PatternViewHolder viewHolder, final int position)
    {
        // Entries must be drawable resource ids; setBackgroundResource loads the drawable again on
        // every bind.
        viewHolder.patternView.setBackgroundResource(patterns[position]);
        if (position == selectedPosition)
        {
            viewHolder.selectionIcon.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.selectionIcon.setVisibility(View.GONE);
        }
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the selected tile does nothing. Example: with 0 selected, tapping 3
                // rebinds positions 0 and 3, moving the check.
                if (selectedPosition != position)
                {
                    int olderPosition = selectedPosition;
                    selectedPosition = position;
                    notifyItemChanged(olderPosition);
                    notifyItemChanged(position);
                }
            }
        });
    }

    public PatternAdapter.PatternViewHolder createPatternViewHolder(ViewGroup parent, int viewType)
    {
        // Tiles reuse the gallery_item layout, inflated without a parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, null);
        PatternAdapter.PatternViewHolder holder = new PatternAdapter.PatternViewHolder(view);
        return holder;
    }

    public static class PatternViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView patternView;
        public ImageView selectionIcon;
        public RelativeLayout rootLayout;

        public PatternViewHolder(View itemView)
        {
            super(itemView);
            patternView = (ImageView) itemView.findViewById(R.id.gallery_item);
            selectionIcon = (ImageView) itemView.findViewById(R.id.galleryImageSelection);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.galleryRoot);
        }
    }
}
