/*
 * Sticker drawn from a Bitmap through its transform matrix. It also carries a position that
 * StickerView uses as the centre of the close and scale icons when hit-testing touches. release
 * frees the bitmap, after which draw paints nothing.
 */
package com.calbenor.hairstyle.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapSticker extends Sticker
{

    private Bitmap bitmap;
    /**
     * Not used by draw; set and read by StickerView for its icon hit tests.
     */
    private float posX;
    private float posY;


    public BitmapSticker(Bitmap bitmap,Matrix matrix)
    {
        this.bitmap = bitmap;
        this.matrix=matrix;
    }

    public float getPosY()
    {
        return posY;
    }

    public void setPosY(float posY)
    {
        this.posY=posY;
    }

    @Override
    public void draw(Canvas canvas, Paint paint)
    {
        // After release the bitmap is null, and a recycled bitmap cannot be drawn, so both cases
        // draw nothing.
        if ((bitmap!=null) && (!bitmap.isRecycled()))
        {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    public float getPosX()
    {
        return posX;
    }

    public void setPosX(float posX)
    {
        this.posX=posX;
    }
    @Override
    public int getWidth()
    {
        return (bitmap.getWidth());
    }

    @Override
    public int getHeight()
    {
        return (bitmap.getHeight());
    }

    @Override
    public void release()
    {
            super.release();
            if (bitmap!= null)
            {
                // Recycling frees the pixels, so the bitmap given to the constructor must not be
                // used elsewhere afterwards.
                bitmap.recycle();
                bitmap =null;
            }
    }


}
