// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt): an ad slot's size.
package com.google.android.gms.ads;

public class AdSize
{
    /**
     * Drops both sizes, which the SDK keeps.
     */
    public AdSize(int width, int height)
    {
    }
}
