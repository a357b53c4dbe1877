/*
 * Draws a centred circle as wide as the shorter side of the view, in whatever colour callers set
 * on the public paint. EditorTest reads paint.getColor() to check a colour item.
 */
package com.calbenor.hairstyle.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle in the colour of its public paint.
 */
public class CircleView extends View
{
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
