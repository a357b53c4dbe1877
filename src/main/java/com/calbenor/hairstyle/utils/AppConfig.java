/*
 * Holds the app's fixed settings as static constants that other classes read directly: two store
 * and web links, two ad unit ids, three font asset paths, the folder images are saved under, the
 * sticker drawable tables and the hair colour palette. No instance is ever made, and every value
 * is fixed when the class first loads.
 */
package com.calbenor.hairstyle.utils;

import android.os.Environment;

import com.calbenor.hairstyle.R;

/**
 * App-wide settings: links, ad unit ids, font assets, the save folder and the sticker sets.
 */
public class AppConfig
{
    /**
     * A market: scheme URI. LaunchActivityTest expects the exit dialog's Yes button to open it
     * with ACTION_VIEW.
     */
    public static final String MORE_APPS_URL = "market://search?q=pub:Calbenor";
    /**
     * LaunchActivityTest expects the start screen's WebView to load this page, and to load it
     * again after a link in it is followed.
     */
    public static final String PROMO_PAGE_URL = "https://www.calbenor.com/promo.html";

    // Placeholder ad unit ids; the ads are a stand-in (see README).
    public static final String NATIVE_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String FONT_PATH = "fonts/Roboto-Light.ttf";
    public static final String FONT_NAME_REGULAR = "fonts/Roboto-Regular.ttf";
    public static final String FONT_NAME_BOLD = "fonts/Roboto-Bold.ttf";

    /**
     * Read once when the class initialises, so the external storage path is fixed for the life of
     * the process. The trailing slash lets a file name be appended directly.
     */
    public static final String SAVE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HairStyle/";

    // Sticker bitmaps, and the list icons shown for them: same length and order.
    public static final int[] GOGGLE_ICONS = {R.drawable.goggles_1, R.drawable.goggles_2, R.drawable.goggles_3};
    public static final int[] GOGGLE_ICONS_SELECTED = {R.drawable.goggles_1_list, R.drawable.goggles_2_list, R.drawable.goggles_3_list};
    public static final int[] HAIR_ICONS = {R.drawable.hair_1, R.drawable.hair_2, R.drawable.hair_3};
    public static final int[] HAIR_ICONS_SELECTED = {R.drawable.hair_1_list, R.drawable.hair_2_list, R.drawable.hair_3_list};
    public static final int[] BEARD_ICONS = {R.drawable.beard_1, R.drawable.beard_2, R.drawable.beard_3};
    public static final int[] BEARD_ICONS_SELECTED = {R.drawable.beard_1_list, R.drawable.beard_2_list, R.drawable.beard_3_list};

    /**
     * Six ARGB ints. EditorTest expects the hair colour list to show one item per entry, in this
     * order.
     */
    public static final int[] HAIR_COLOR = {0xFF1B1B1B, 0xFF5D3A1A, 0xFFA0522D, 0xFFE6BE8A, 0xFFB7410E, 0xFF9E9E9E};
}
