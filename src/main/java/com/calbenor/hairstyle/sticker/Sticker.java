/*
 * Base for drawable items positioned by a Matrix. The matrix maps local coordinates, where the
 * item spans (0,0) to its getWidth/getHeight size, into view coordinates. Subclasses supply
 * drawing and size, and the corner, bounds and centre helpers all pass through that one matrix.
 */
package com.calbenor.hairstyle.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public abstract class Sticker
{
    /**
     * getTransformMatrix and getMatrix both return this same object. release resets and nulls it,
     * after which the mapping methods cannot be used.
     */
    protected Matrix matrix;


    public abstract void draw(Canvas canvas,Paint paint);
    public abstract int getWidth();
    public abstract int getHeight();

    public void release()
    {
        if (matrix!=null)
        {
            matrix.reset();
            matrix=null;
        }
    }
    public Matrix getTransformMatrix()
    {
        return matrix;
    }

    public float[] getMappedCorners()
    {
        float[] corners = getCorners();
        float[] dst = new float[8];
        matrix.mapPoints(dst,corners);

        return dst;
    }
    public float[] getCorners()
    {
        // Order is top-left, top-right, bottom-left, bottom-right, as x,y pairs; StickerView
        // relies on this order to draw the border and place its icons.
        return new float[]{
                0,0,
                getWidth(),0,
                0,getHeight(),
                getWidth(),getHeight()};
    }
    public RectF getMappedBounds()
    {
        // Returns the axis-aligned box around the mapped rectangle, so a sticker turned 45° gets a
        // box larger than itself.
        RectF dst = new RectF();
        RectF bound = getBoundsRect();
        matrix.mapRect(dst, bound);
        return dst;
    }

    private RectF getBoundsRect()
    {

        return new RectF(0,0,getWidth(),getHeight());
    }

    public Matrix getMatrix()
    {
        return matrix;
    }

    public PointF getCenter()
    {
        // Integer division: a width of 101 gives a centre x of 50.
        return new PointF(getWidth()/2,getHeight()/2);
    }
    public PointF getMappedCenter()
    {
        float[] dst = new float[2];
        PointF center = new PointF();
        PointF localCenter = getCenter();
        matrix.mapPoints(dst,new float[]{localCenter.x,localCenter.y});
        center.x = dst[0];
        center.y=dst[1];

        return center;

    }
}
