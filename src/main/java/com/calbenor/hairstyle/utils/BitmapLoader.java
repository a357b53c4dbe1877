/*
 * Loads an image file as a Bitmap exactly width pixels wide. It reads only the bounds first, then
 * decodes at a power-of-two sample size, then scales to the final size. A file that cannot be read
 * or is not an image raises IOException.
 */
package com.calbenor.hairstyle.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Decodes an image file scaled to a given width, keeping its aspect ratio.
 */
public class BitmapLoader
{
    public Bitmap load(String imagePath, int width) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // A failed bounds decode leaves the size unset, so a missing file and a non-image both
        // stop here.
        if (options.outWidth <= 0 || options.outHeight <= 0)
        {
            throw new IOException("Cannot decode " + imagePath);
        }
        // Decodes at a power-of-two reduction that still keeps at least the target width.
        options.inSampleSize = 1;
        // For a 1000x500 file at width 300, the sample size becomes 2, because 1000/4 = 250 would
        // fall below 300. It decodes at 500x250 and is scaled to 300x150. A 30-wide file stays at
        // sample size 1 and is scaled up.
        while (options.outWidth / (options.inSampleSize * 2) >= width)
        {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(imagePath, options);
        if (decoded == null)
        {
            throw new IOException("Cannot decode " + imagePath);
        }
        // Max keeps a very wide image at least one row tall. For 500x250 at width 300, this gives
        // 250*300/500 = 150.
        int height = Math.max(1, Math.round((float) decoded.getHeight() * width / decoded.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        // createScaledBitmap can return the same bitmap when no change is needed, so only a
        // separate intermediate is recycled.
        if (scaled != decoded)
        {
            decoded.recycle();
        }
        return scaled;
    }
}
