/*
 * ImageView that paints a list of stickers over its image and lets the user move, scale, rotate
 * and delete the selected one by touch. onTouchEvent picks a mode on the first or second finger
 * down. Each move then rebuilds the transform from savedMatrix, the snapshot taken at gesture
 * start, and writes it both into the selected sticker and into stickerMatrix. onDraw copies
 * stickerMatrix into every sticker before drawing, so all stickers share one transform. It then
 * draws the selected sticker's border with a close icon at the top-left corner and a scale icon at
 * the bottom-right. The icon positions saved while drawing are what the next touch down hit-tests
 * against.
 */
package com.calbenor.hairstyle.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.calbenor.hairstyle.R;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends ImageView
{
    /**
     * Transform applied to every sticker at draw time. The two-argument constructor makes it the
     * caller's own Matrix object, so gesture changes show up through that same reference.
     */
    private Matrix stickerMatrix = new Matrix();
    private Paint bitmapPaint;
    private Paint borderPaint;
    private List<Sticker> stickers = new ArrayList<>();
    /**
     * Selected sticker, or null; only it gets a border and icons and responds to drag, zoom and
     * delete.
     */
    private Sticker handlingSticker;

    private Matrix centerMatrix;

    private Bitmap closeIcon;
    /**
     * Replaced in init by the icon's full width, which then serves as the hit radius around the
     * icon's centre.
     */
    private float closeIconRadius = 30;
    private BitmapSticker closeSticker;
    private Bitmap scaleIcon;
    private float scaleIconRadius=30;
    private BitmapSticker scaleSticker;
    /**
     * Extra pixels added to each icon's hit radius.
     */
    private float touchPadding = 2;

    private TouchMode mode = TouchMode.NONE;

    /**
     * Fixed centre for scaling and rotating during a gesture: the sticker's centre for the scale
     * icon, the midpoint of the two fingers otherwise.
     */
    private PointF pivot;
    /**
     * Finger distance and angle at gesture start; moves scale by current/initial distance and
     * rotate by the change in angle.
     */
    private float initialDistance;
    private float initialAngle;

    private Matrix tempMatrix;
    /**
     * Selected sticker's matrix at gesture start; moves always build from it, so changes do not
     * pile up across events.
     */
    private Matrix savedMatrix;
    /**
     * First finger position at ACTION_DOWN, used for drag offsets, sticker hit tests and icon hit
     * tests.
     */
    private float downX;
    private float downY;


    /**
     * Constructor for callers that share their Matrix with the view; the other constructors keep a
     * fresh identity matrix.
     */
    public StickerView(Context context, Matrix stickerMatrix)
    {
        this(context,null,0);
        this.stickerMatrix= stickerMatrix;

    }

    public StickerView(Context context, AttributeSet attrs)
    {
        this(context,attrs,0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context,attrs,defStyleAttr);

        init(context);
    }



    private float distance(float x0, float y0, float x1, float y1)
    {
        return (float)Math.sqrt((x1-x0)*(x1-x0)+(y1-y0)*(y1-y0));
    }
    private PointF midPoint(MotionEvent event)
    {
        float x = (event.getX(0) + event.getX(1))/2;
        float y = (event.getY(0) + event.getY(1))/2;
        return new PointF(x, y);
    }


    /**
     * Paints and matrices are created once here and reused on every draw and touch. The icons are
     * decoded from resources and wrapped in BitmapStickers to hold their positions and matrices.
     */
    private void init(Context context)
    {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.BLACK);
        // Black at alpha 160 out of 255 gives a semi-transparent border.
        borderPaint.setAlpha(160);

        centerMatrix = new Matrix();
        savedMatrix=new Matrix();
        tempMatrix=new Matrix();

        closeIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.close);
        closeIconRadius = closeIcon.getWidth();
        closeSticker = new BitmapSticker(closeIcon,new Matrix());
        scaleIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.scale);
        scaleIconRadius = scaleIcon.getWidth();
        scaleSticker = new BitmapSticker(scaleIcon,new Matrix());
    }
    private boolean containsPoint(Sticker sticker,float x,float y)
    {
        return sticker.getMappedBounds().contains(x,y);
    }
    /**
     * Angle in degrees, between -180 and 180, of the vector from (x1,y1) to (x0,y0). Callers only
     * use the difference between two such angles, so the direction convention cancels out.
     */
    private float angle(float x0, float y0, float x1, float y1)
    {
        double delta_x = (x0-x1);
        double delta_y = (y0-y1);
        double radians = Math.atan2(delta_y,delta_x);

        return (float) Math.toDegrees(radians);
    }
    private float rotation(MotionEvent event)
    {
        // Same convention as angle, taken from pointer 1 to pointer 0; needs at least two
        // pointers.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
    private boolean containsTouch(Sticker sticker)
    {
        return sticker.getMappedBounds().contains(downX,downY);
    }
    private float spacing(MotionEvent event)
    {
        // Distance between the first two pointers; needs at least two.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * Throws NullPointerException when nothing is selected; ACTION_DOWN calls it only with a
     * selection.
     */
    private PointF getStickerCenter()
    {
        return handlingSticker.getMappedCenter();
    }

    /**
     * Centres the sticker, then scales it so its side along the view's shorter dimension is half
     * that dimension. Example: a 1080×1920 view and a 500×400 sticker give a translation of (290,
     * 760). The scale is 1080/500 = 2.16, halved to 1.08 and applied about the view centre (540,
     * 960), which leaves the sticker 540 px wide.
     */
    private void fitSticker(Sticker sticker)
    {
        if (sticker == null)
        {
            return;
        }
        if (centerMatrix != null)
        {
            centerMatrix.reset(); // reset, instead of new object
        }


        // Integer arithmetic: an odd size difference drops the half pixel.
        float dx = (getWidth() - sticker.getWidth()) / 2;
        float dy = (getHeight() - sticker.getHeight()) / 2;
        centerMatrix.postTranslate(dx, dy);

        //scale
        float scale;
        if (getWidth() < getHeight())
        {
            scale = (float) getWidth() / sticker.getWidth();
        } else
        {
            scale = (float) getHeight() / sticker.getHeight();
        }
        centerMatrix.postScale(scale / 2, scale / 2, getWidth() / 2, getHeight() / 2);

        // Writes into the sticker's existing Matrix, so anyone holding that object sees the new
        // value.
        sticker.getMatrix().reset();
        sticker.getMatrix().set(centerMatrix);
        invalidate();
    }
    private Sticker findStickerAtTouch()
    {
        // Walks from the end because later stickers are drawn on top, so the topmost one under the
        // finger wins; returns null when the touch misses every sticker's mapped bounds.
        for(int i = stickers.size() -1 ; i>=0 ; i--)
        {
            if (containsTouch(stickers.get(i)))
            {
                return stickers.get(i);
            }
        }

        return null;
    }

    private boolean isOnScaleIcon()
    {
        float xa = scaleSticker.getPosX() - downX;
        float ya = scaleSticker.getPosY() - downY;

        // Compares the squared distance with the squared radius, avoiding a square root. Example:
        // a 48 px radius plus padding 2 gives a 50 px circle around the icon's saved centre.
        return xa * xa + ya * ya <= (scaleIconRadius + touchPadding) * (scaleIconRadius + touchPadding);
    }

    private boolean isOnCloseIcon()
    {
        float xa = closeSticker.getPosX() - downX;
        float ya = closeSticker.getPosY() - downY;

        return xa * xa + ya * ya <= (closeIconRadius + touchPadding) * (closeIconRadius + touchPadding);
    }

    public void deselect()
    {
        // Drops only the selection; the sticker stays in the list and is still drawn.
        handlingSticker = null;
        invalidate();
    }
    /**
     * The new sticker takes the bitmap, which is recycled if the sticker is later deleted through
     * the close icon. The sticker starts with an identity matrix and becomes the selection at
     * once.
     */
    public void addSticker(Bitmap bitmap)
    {
        Matrix initialMatrix = new Matrix();
        handlingSticker = new BitmapSticker(bitmap,initialMatrix);
        stickers.add(handlingSticker);
        invalidate();
    }
    public float[] getStickerPoints(Sticker sticker)
    {
        // Returns eight zeros when sticker is null, otherwise its four mapped corners.
        return sticker == null ? new float[8]: sticker.getMappedCorners();
    }

    public Matrix getStickerMatrix(){ return  stickerMatrix;}
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        for(int i=0 ; i<stickers.size();i++)
        {
            Sticker sticker = stickers.get(i);
            if (sticker != null)
            {
                // Every sticker receives stickerMatrix's values before drawing, so the selected
                // sticker's border below matches what was just drawn.
                sticker.getMatrix().set(stickerMatrix);
                sticker.draw(canvas, bitmapPaint);
            }
        }

        if (handlingSticker!=null)
        {
            // Corners arrive as top-left (x1,y1), top-right (x2,y2), bottom-left (x3,y3),
            // bottom-right (x4,y4).
            float arr[] = getStickerPoints(handlingSticker);
            float x1= arr[0];
            float y1= arr[1];
            float x2= arr[2];
            float y2 = arr[3];
            float x3= arr[4];
            float y3= arr[5];
            float x4= arr[6];
            float y4= arr[7];

            //draw the border
            canvas.drawLine(x1,y1,x2,y2,borderPaint);
            canvas.drawLine(x1,y1,x3,y3,borderPaint);
            canvas.drawLine(x2,y2,x4,y4,borderPaint);
            canvas.drawLine(x3,y3,x4,y4,borderPaint);

            // Angle from the bottom-left corner to the bottom-right corner; an unrotated sticker
            // gives 0.
            float rotation = angle(x4,y4,x3,y3);
            // These saved centres are what isOnCloseIcon and isOnScaleIcon test on the next touch
            // down.
            closeSticker.setPosX(x1);
            closeSticker.setPosY(y1);
            scaleSticker.setPosX(x4);
            scaleSticker.setPosY(y4);

            // draw the icon
            Matrix closeMatrix = closeSticker.getTransformMatrix();
            // Rotates each icon about its own centre, then moves that centre onto the corner, so
            // the icons turn with the sticker.
            closeMatrix.reset();
            closeMatrix.postRotate(rotation, closeIcon.getWidth()/2, closeIcon.getHeight()/2);
            closeMatrix.postTranslate(x1 - closeIcon.getWidth()/2, y1 - closeIcon.getHeight()/2);
            canvas.drawBitmap(closeIcon, closeMatrix, new Paint());
            Matrix scaleMatrix = scaleSticker.getTransformMatrix();
            scaleMatrix.reset();
            scaleMatrix.postRotate(rotation, scaleIcon.getWidth()/2, scaleIcon.getHeight()/2);
            scaleMatrix.postTranslate(x4 - scaleIcon.getWidth()/2, y4 - scaleIcon.getHeight()/2);
            canvas.drawBitmap(scaleIcon, scaleMatrix, new Paint());


        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits each sticker whenever the view's size changes.
        for(int i=0 ; i<stickers.size();i++)
        {
            Sticker sticker = stickers.get(i);
            if (sticker != null)
            {
                fitSticker(sticker);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        switch (MotionEventCompat.getActionMasked(event))
        {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // DRAG is the default mode; it moves nothing unless a sticker ends up selected.
                mode = TouchMode.DRAG;


                // Icons are checked first while a sticker is selected, so tapping an icon keeps the
                // selection instead of hit-testing the stickers again.
                if (handlingSticker != null && isOnCloseIcon())
                {
                    mode = TouchMode.DELETE;
                } else if (handlingSticker != null && isOnScaleIcon())
                {
                    mode = TouchMode.ZOOM_WITH_ICON;
                    pivot = getStickerCenter();
                    initialDistance= distance(pivot.x,pivot.y,downX,downY);
                    initialAngle = angle(pivot.x,pivot.y,downX,downY);
                } else
                {
                    // A tap on empty space sets the selection to null, which deselects.
                    handlingSticker = findStickerAtTouch();
                }
                if (handlingSticker != null)
                {
                    // Snapshot for the gesture; the move handlers apply offsets to this copy
                    // rather than to the current matrix.
                    savedMatrix.set(handlingSticker.getMatrix());
                }

                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // Measured for any second finger, but only used if the mode switches below.
                initialDistance = spacing(event);
                initialAngle = rotation(event);
                pivot = midPoint(event);

                // Switches mode only when the second finger lands inside the selected sticker's
                // axis-aligned bounds and the first finger did not land on the close icon;
                // otherwise the previous mode continues.
                if (handlingSticker!= null && containsPoint(handlingSticker,event.getX(1),event.getY(1)) && !isOnCloseIcon())
                {
                    mode = TouchMode.ZOOM_WITH_TWO_FINGER;
                    // Starts from where a one-finger drag has left the sticker.
                    savedMatrix.set(handlingSticker.getMatrix());
                }

                break;

            case MotionEvent.ACTION_MOVE:
                switch (mode)
                {
                    case DRAG:
                        if (handlingSticker != null)
                        {
                            tempMatrix.set(savedMatrix);
                            // The offset is the total movement since ACTION_DOWN. Example: down at
                            // (100,100) and now at (130,90) moves the snapshot by (30,-10).
                            tempMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                            handlingSticker.getTransformMatrix().set(tempMatrix);
                            stickerMatrix.reset();
                            stickerMatrix.set(tempMatrix);
                            invalidate();



                        }
                        break;
                    case ZOOM_WITH_ICON:
                        if (handlingSticker != null)
                        {
                            float distance = distance(pivot.x,pivot.y,event.getX(),event.getY());
                            float angle = angle(pivot.x, pivot.y, event.getX(), event.getY());
                            tempMatrix.set(savedMatrix);
                            // Example: a finger first 100 px from the centre and now 150 px away
                            // gives a 1.5× scale; the change in angle turns the sticker with the
                            // finger around the centre.
                            tempMatrix.postScale(distance/initialDistance,distance/ initialDistance, pivot.x, pivot.y);
                            tempMatrix.postRotate(angle - initialAngle, pivot.x, pivot.y);
                            handlingSticker.getTransformMatrix().reset();
                            handlingSticker.getTransformMatrix().set(tempMatrix);
                            stickerMatrix.reset();
                            stickerMatrix.set(tempMatrix);
                            invalidate();
                        }
                        break;
                    case ZOOM_WITH_TWO_FINGER:
                        if (handlingSticker != null)
                        {
                            float newDistance = spacing(event);
                            float newRotation = rotation(event);

                            tempMatrix.set(savedMatrix);
                            // The pivot stays at the midpoint recorded when the second finger went
                            // down.
                            tempMatrix.postScale(newDistance/initialDistance,newDistance/initialDistance,pivot.x,pivot.y);
                            tempMatrix.postRotate(newRotation-initialAngle,pivot.x,pivot.y);
                            handlingSticker.getTransformMatrix().set(tempMatrix);
                            stickerMatrix.reset();
                            stickerMatrix.set(tempMatrix);
                            invalidate();

                        }

                        break;
                }


                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture; further moves do nothing until the next
                // ACTION_DOWN.
                mode = TouchMode.NONE;
                break;
            case MotionEvent.ACTION_UP:
                switch (mode)
                {
                    // Deletion happens on release, not on touch down, and only when the gesture
                    // began on the close icon.
                    case DELETE:
                        if (handlingSticker != null)
                        {
                            stickers.remove(handlingSticker);
                            // release recycles the sticker's bitmap and clears its matrix.
                            handlingSticker.release();
                            handlingSticker = null;
                            invalidate();
                        }
                        break;
                    case NONE:
                        break;
                    case DRAG:
                        break;
                }
                mode = TouchMode.NONE;
                break;
        }


        // Returning true for ACTION_DOWN is what makes Android deliver the rest of the gesture to
        // this view.
        return true;
    }


    /**
     * Gesture state, set on the first or second finger down, read by ACTION_MOVE and ACTION_UP,
     * and reset to NONE when any finger lifts.
     */
    private enum TouchMode
    {
        NONE,DRAG,ZOOM_WITH_ICON,ZOOM_WITH_TWO_FINGER,DELETE
    }
}
