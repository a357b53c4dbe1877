/*
 * RecyclerView adapter that shows one circle per entry of an int array, with a check icon on a
 * single selected position. Entries are color values painted into a CircleView, or, when
 * useBackground is set, drawable resource ids set as the circle's background. Tapping a row moves
 * the selection and rebinds only the old and new rows.
 */
package com.calbenor.hairstyle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbenor.hairstyle.R;
import com.calbenor.hairstyle.utils.CircleView;

public class ColorAdapter extends RecyclerView.Adapter
{
    int defaultPosition = 0;
    private int[] colors;
    /**
     * Starts at 0, so the first item is checked until another is tapped.
     */
    private int selectedPosition = 0;
    /**
     * Decides how entries of colors are read: false treats them as ARGB colors, true as drawable
     * resource ids.
     */
    private boolean useBackground = false;

    public ColorAdapter(Context context, int[] colors, boolean useBackground)
    {
        this.colors = colors;
        this.useBackground = useBackground;
    }

    @Override
    public int getItemCount()
    {
        return colors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return createColorViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position)
    {
        bindView((ColorViewHolder) viewHolder, position);
    }

    public void bindView(ColorViewHolder viewHolder, final int position)
    {
        if (!useBackground)
        {
            viewHolder.colorView.paint.setColor(colors[position]);
        } else
        {
            // Alpha 00 makes the paint fully transparent, so only the background drawable shows.
            viewHolder.colorView.paint.setColor(Color.parseColor("#00ffffff"));
            viewHolder.colorView.setBackgroundResource(colors[position]);
        }
        // Changing the paint color does not redraw the view by itself, so invalidate forces the
        // new color onto the screen.
        viewHolder.colorView.invalidate();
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
                // Tapping the already selected item does nothing. Example: with 2 selected,
                // tapping 5 rebinds positions 2 and 5, so one check hides and the other shows.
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

    public ColorAdapter.ColorViewHolder createColorViewHolder(ViewGroup parent, int viewType)
    {
        // Each item view is inflated without a parent and wrapped in a new holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_imageview, null);
        ColorAdapter.ColorViewHolder holder = new ColorAdapter.ColorViewHolder(view);
        return holder;
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder
    {
        public CircleView colorView;
        public ImageView selectionIcon;
        public RelativeLayout rootLayout;

        public ColorViewHolder(View itemView)
        {
            super(itemView);
            colorView = (CircleView) itemView.findViewById(R.id.color_picker);
            selectionIcon = (ImageView) itemView.findViewById(R.id.imageSelection);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.filterRoot);
        }
    }
}
