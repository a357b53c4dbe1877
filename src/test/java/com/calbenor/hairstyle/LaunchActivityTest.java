/*
 * Checks LaunchActivity under Robolectric: its start-screen layout, how the promo WebView handles
 * links online and offline, how a second instance is handled, and the back-key exit dialog.
 * Network state is switched through the ConnectivityManager shadow, and storage permission through
 * the application shadow, before the activity is built, because the start-up checks depend on
 * both. Started intents, toasts and dialogs are read back from Robolectric's shadows.
 */
package com.calbenor.hairstyle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.calbenor.hairstyle.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start screen, its promo page links and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private static LaunchActivity launchWithStoragePermission() {
        // Granting both storage permissions before the build keeps the activity from requesting
        // them on start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    private static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active default network, the activity hides the promo page and its links only
        // show a toast.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    @Test
    public void startScreenShowsFontGalleryPromoAndAdAndAsksPermission() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        TextView start = activity.findViewById(R.id.txtStart);
        assertEquals(Typeface.createFromAsset(activity.getAssets(), AppConfig.FONT_PATH), start.getTypeface());
        assertTrue(activity.findViewById(R.id.layoutGallery).hasOnClickListeners());

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(AppConfig.PROMO_PAGE_URL, shadowOf(web).getLastLoadedUrl());
        // The promo page is 72% of the screen width tall, using integer maths, so a 320 px wide
        // screen gives 230.
        assertEquals(width * 72 / 100, web.getLayoutParams().height);

        int padding = LaunchActivity.dpToPx(50);
        // The ad container height is half of 50 dp in px, plus a third of the screen height, plus
        // 50 dp again, plus 15. LaunchActivity.dpToPx does the dp conversion.
        assertEquals(padding / 2 + height / 3 + padding + 15,
                activity.findViewById(R.id.nativeFBAdLayout).getLayoutParams().height);
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.adView)).getChildCount());

        // Without an earlier grant, the start screen asks for both storage permissions.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void offlineHidesPromoAndExtraInstanceFinishes() {
        goOffline();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());

        ActivityController<LaunchActivity> second = Robolectric.buildActivity(LaunchActivity.class);
        // A LaunchActivity that is not the root of its task finishes inside onCreate, before it
        // reaches the permission request.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        assertNull(shadowOf(second.get()).getLastRequestedPermission());
    }

    @Test
    public void promoLinkReloadsPageAndOpensStorePage() {
        LaunchActivity activity = launchWithStoragePermission();
        WebView web = activity.findViewById(R.id.webView);
        // Loading a blank page first lets the later check prove that the link reloaded the promo
        // page, rather than the page simply being left over from start-up.
        web.loadUrl("about:blank");

        // Links clicked in the promo page reach the activity through its WebViewClient. A market
        // link both reloads the promo page and is opened with ACTION_VIEW.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.app");

        assertEquals(AppConfig.PROMO_PAGE_URL, shadowOf(web).getLastLoadedUrl());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.app", view.getDataString());
    }

    @Test
    public void promoLinkOfflineOnlyToasts() {
        LaunchActivity activity = launchWithStoragePermission();
        WebView web = activity.findViewById(R.id.webView);
        goOffline();

        // When offline, any link only shows a toast and starts nothing.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "com.example.app");

        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Dialog backToExitDialog(LaunchActivity activity) {
        // A full down and up of the back key opens the exit dialog instead of finishing the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Would you like to try more?", ((TextView) dialog.findViewById(R.id.pic_reset_txt)).getText().toString());
        assertEquals("Thanks for using this app", ((TextView) dialog.findViewById(R.id.pic_reset_confirm)).getText().toString());
        return dialog;
    }

    private static TextView button(Dialog dialog, String text) {
        // Buttons are found by label, so the test works whichever of the two ids carries Yes and
        // which carries No.
        for (int id : new int[]{R.id.pic_dialog_yes, R.id.pic_dialog_no}) {
            TextView view = dialog.findViewById(id);
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void exitDialogNoClosesTheApp() {
        LaunchActivity activity = launchWithStoragePermission();
        Dialog dialog = backToExitDialog(activity);

        // No finishes the activity without starting anything.
        button(dialog, "No").performClick();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exitDialogYesOpensMoreAppsAndCloses() {
        LaunchActivity activity = launchWithStoragePermission();
        Dialog dialog = backToExitDialog(activity);

        // Yes opens the more-apps store search, closes the dialog and finishes the activity.
        button(dialog, "Yes").performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppConfig.MORE_APPS_URL, view.getDataString());
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
