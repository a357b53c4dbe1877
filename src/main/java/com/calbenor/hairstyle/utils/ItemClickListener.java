/*
 * Turns touches on a RecyclerView into item taps. Every event seen during interception is fed to a
 * GestureDetector, and only the up event of a tap makes it report true. The child under that event
 * is then resolved to its adapter position and passed to the listener. The listener only observes,
 * so the RecyclerView keeps its own scrolling and the items keep their clicks.
 */
package com.calbenor.hairstyle.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a RecyclerView item with its view and adapter position. Touches are not
 * intercepted, so the item's own click listeners still run.
 */
public class ItemClickListener implements RecyclerView.OnItemTouchListener
{
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public ItemClickListener(Context context, OnItemClickListener listener)
    {
        this.listener = listener;
        // Returning true here is what makes onTouchEvent report true, so only the up event of a
        // single tap counts, not the down or a move.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                return true;
            }
        });
        // Taps in quick succession are separate item taps, not a double tap.
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e)
    {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e))
        {
            int position = view.getChildAdapterPosition(child);
            // NO_POSITION occurs while the adapter has changes that are not yet laid out, and such
            // taps are dropped.
            if (position != RecyclerView.NO_POSITION)
            {
                listener.onItemClick(child, position);
            }
        }
        return false;
    }

    /**
     * Never called, because onInterceptTouchEvent always returns false.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e)
    {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
    }
}
