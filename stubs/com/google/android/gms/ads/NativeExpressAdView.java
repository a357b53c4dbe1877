// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt): an empty view that loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class NativeExpressAdView extends View
{
    public NativeExpressAdView(Context context)
    {
        super(context);
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdSize(AdSize adSize)
    {
    }

    /**
     * Loads nothing; the SDK view fetches an ad.
     */
    public void loadAd(AdRequest request)
    {
    }
}
