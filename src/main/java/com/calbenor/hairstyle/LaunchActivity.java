/*
 * Launcher screen. If another activity already sits below it in the task, it finishes at once.
 * Otherwise it asks for storage access on Android 6 and later, shows a promo WebView when a
 * network is up, places a native ad and loads an interstitial. The gallery button opens
 * SelectImagesActivity for a result, after permission when needed. The first returned path opens
 * AccessoriesActivity, behind the interstitial when that is loaded. The pickerOpen and
 * galleryClickBusy flags stop a double tap from starting two pickers, and the back key shows an
 * exit dialog.
 */
package com.calbenor.hairstyle;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbenor.hairstyle.utils.AppConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

public class LaunchActivity extends Activity implements View.OnClickListener{

    private LinearLayout galleryButton = null;
    private WebView webView = null;
   
  
    private Context activityContext;
    
    /**
     * Pixel sizes from the default display, set in onCreate and used for the WebView and native ad
     * heights.
     */
    private int  screenWidth,screenHeight;
    
    /**
     * Sent with the picker request and matched in onActivityResult.
     */
    private static int REQUEST_CODE_PICKER = 99;
    
    /**
     * Extra key under which the current selection is handed to the picker.
     */
    private final String selectedImagesKey="selected_images_list";
    /**
     * Set when the picker starts and cleared on an OK or CANCELED result, so a second launch waits
     * for the first to return.
     */
    private boolean pickerOpen=false;
    //To avoid multiple onClick on buttons
    private boolean cameraClickBusy = false,galleryClickBusy=false;
    
    
    
    /**
     * Replaced by the list the picker returns; that may be null if the result carries no
     * "imagePathList".
     */
    private ArrayList<String> selectedImages;
    
    private TextView startText;
    
    private LinearLayout adContainer,nativeAdLayout;
    NativeExpressAdView nativeAdView;
   
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    
    /**
     * Set by setImageSizeByScreen to 100, 150, 200 or 250 by screen size class.
     */
    private int imageSize;
    
    /**
     * Multiplies by the system display density and truncates: 50 dp at density 2.75 is 137.5,
     * giving 137.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * (displayMetrics.density));
    }
    
    /**
     * Read is listed first because hasPermission is called with index 0.
     */
    private static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    
    /**
     * Set by a gallery tap, so a later permission grant opens the picker only when the user had
     * asked for it.
     */
    private boolean galleryRequested=false;

	/*Exit Popup*/
	  private void showExitDialog(String exitTextString) {
	        // Uses the reset dialog layout with new texts: the button labelled "No" just closes
	        // the app, while "Yes" opens the more-apps page and then closes.
	        final Dialog dialog = new Dialog(activityContext);
	        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        dialog.setContentView(R.layout.pic_reset_dialog);

	        TextView exitText = (TextView) dialog.findViewById(R.id.pic_reset_txt);
	    exitText.setText(exitTextString);
	        TextView sureText = (TextView) dialog.findViewById(R.id.pic_reset_confirm);
	    sureText.setText("Thanks for using this app");

	        TextView exitButton = (TextView) dialog.findViewById(R.id.pic_dialog_yes);
	        TextView moreAppsButton = (TextView) dialog.findViewById(R.id.pic_dialog_no);

	        exitButton.setText("No");
	        moreAppsButton.setText("Yes");
	        exitButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                dialog.dismiss();
	                finish();
	            }
	        });
	        moreAppsButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                dialog.dismiss();
	                openUrl(AppConfig.MORE_APPS_URL);
	                finish();
	            }
	        });
	        dialog.show();
	    }

    
    private void setImageSizeByScreen() {
		
		// The mask keeps only the size-class bits of screenLayout; an undefined class falls to the
		// default of 150.
		switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
	    case Configuration.SCREENLAYOUT_SIZE_SMALL:
	        imageSize = 100;
	        break;
	    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	        imageSize = 150;
	        break;
	    case Configuration.SCREENLAYOUT_SIZE_LARGE:
	    	imageSize = 200;
	        break;
	    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	    	imageSize = 250;
	        break;
	    default:
	    	imageSize = 150;
	        break;
			}
		
	}
    
    private void openUrl(String url){
    	// Without a connected network only a toast is shown. Any exception from starting the
    	// viewer, such as no app handling the URL, is swallowed.
    	if(isNetworkAvailable()){
		    	try {
		        Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setData(Uri.parse(url));
		        startActivity(intent);
		    } catch (Exception e) {
		    }
    	}
    	else{
    		Toast.makeText(activityContext, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
    	}
   }
    
    private void openAccessories(final String imagePath){
    	
    	// A loaded interstitial is shown first, and the editor starts only when it is closed; the
    	// listener also loads a fresh ad for the next pick. Otherwise the editor starts at once.
    	if(interstitialAd.isLoaded()){
    		interstitialAd.show();
    		interstitialAd.setAdListener(new AdListener() {
            	 @Override
            	 public void onAdClosed() {
            		 
            		 loadInterstitialAd();
         			Intent intent = new Intent(LaunchActivity.this,AccessoriesActivity.class);
                 	intent.putExtra("imagePath", imagePath);
                 	startActivity(intent);
            	 }
         });
    		
    	}
    	else
    	{
	   		Intent intent = new Intent(LaunchActivity.this,AccessoriesActivity.class);
            intent.putExtra("imagePath", imagePath);
            startActivity(intent);
    	}
   } 
    
    /**
     * True as soon as any network reports CONNECTED; a missing service, a null array or any
     * exception gives false.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null) {

                    for (int i = 0; i < netInfo.length; i++) {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }

                    }

                }

            }
        } catch (Exception ex) {
        }
        return false;
    }
    
    /**
     * Called after each interstitial closes so that another one can be ready for the next pick.
     */
    private void loadInterstitialAd(){
    	 AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
              .build();
		interstitialAd.loadAd(adRequest);
    }
    
    private boolean needsRuntimePermission(){
		
		// True only on API 23 and above, where dangerous permissions are granted at run time.
		return Build.VERSION.SDK_INT> Build.VERSION_CODES.LOLLIPOP_MR1;
		
	}
	
	private boolean hasPermission(String permission){
		
		// Below API 23 permissions are granted at install, so they count as held without a check.
		return (!needsRuntimePermission()||PackageManager.PERMISSION_GRANTED==ActivityCompat.checkSelfPermission(this, permission));
	}
	
	private void openGalleryPicker(){
		
		try {
			// Ignored while a picker launched from here has not yet returned.
			if(!pickerOpen)
{				pickerOpen =true;
				Intent intent = new Intent(activityContext,	SelectImagesActivity.class);
				intent.putStringArrayListExtra(selectedImagesKey, selectedImages);
				startActivityForResult(intent, REQUEST_CODE_PICKER);
}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    
    void setupNativeAd() {

		nativeAdLayout=(LinearLayout)findViewById(R.id.nativeFBAdLayout);
		ViewGroup.LayoutParams params=nativeAdLayout.getLayoutParams();
		int padding=dpToPx(50);
		// Example: with density 3, padding is 150 px; on a 1920 px high screen the height is 75 +
		// 640 + 150 + 15 = 880 px.
		params.height= padding/2+screenHeight/3+padding+15;
		
		adContainer = (LinearLayout) findViewById(R.id.adView);
		nativeAdView = new NativeExpressAdView(this);
		nativeAdView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		nativeAdView.setAdUnitId(AppConfig.NATIVE_AD_UNIT_ID);
		// A width of MATCH_PARENT (-1) is the value AdSize reads as full width; the height is 80
		// dp.
		nativeAdView.setAdSize(new AdSize(ViewGroup.LayoutParams.MATCH_PARENT,80));
        // Add the AdView to the view hierarchy.
        adContainer.addView(nativeAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        nativeAdView.loadAd(adRequest);
		

    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode == REQUEST_CODE_PICKER
    	     && resultCode == RESULT_OK) {
    		
    		if(data!=null)
    	{
    		// The old list is cleared, then replaced by the returned one, which the next line
    		// checks for null and empty.
    		selectedImages.clear();
    		selectedImages = data.getStringArrayListExtra("imagePathList");
    		if(selectedImages!=null&&selectedImages.size()>0){
    			openAccessories(selectedImages.get(0));
    		}
    		
        }
    		
    		pickerOpen=false;
    	}
    	else if(resultCode==RESULT_CANCELED){
    		pickerOpen=false;
    	}
    		
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutGallery:
            	// Set before the busy check, so a repeated tap still records the request.
            	galleryRequested=true;
                if (galleryClickBusy)
                    return;
                galleryClickBusy = true;
                // Ignores further taps for 1000 ms after one is handled.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        galleryClickBusy = false;
                    }
                }, 1000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if(hasPermission(PERMISSIONS[0])){
						openGalleryPicker();
					}
					else{
						// READ is listed first, as in onCreate, so grantResults[0] in
						// onRequestPermissionsResult is the read permission the picker needs.
						ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
					}
				}
				else{
					
					openGalleryPicker();
				}
                break;
            
           default:
        	   break;
           
            }
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);
       
       // When this activity is not the root of its task, it finishes and skips all setup below,
       // leaving its fields unset.
       if(!isTaskRoot())
    	{
    		finish();
    	}
       else{

	        activityContext = this;
	        // The grant arrives in onRequestPermissionsResult; because galleryRequested is still
	        // false, no picker opens from it.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
	                !hasPermission(PERMISSIONS[0])) {
	            ActivityCompat.requestPermissions(LaunchActivity.this, PERMISSIONS, 1);
	        }
	        selectedImages = new ArrayList<String>() ;
	        WindowManager wm = (WindowManager) activityContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
	       
	        webView = (WebView) findViewById(R.id.webView);
	        /*Start Text*/
	        startText=(TextView)findViewById(R.id.txtStart);
	        Typeface tf= Typeface.createFromAsset(getAssets(), AppConfig.FONT_PATH);
	        startText.setTypeface(tf);
	        
	        
	        galleryButton = (LinearLayout) findViewById(R.id.layoutGallery);
	        galleryButton.setOnClickListener(this);
	        /*Bottom Web View*/
	        try {
	            if (isNetworkAvailable()) {
	                ViewGroup.LayoutParams  lp= webView.getLayoutParams();
	                // The WebView is made 72 percent of the screen width tall.
	                lp.height =screenWidth*72/100;
	                
	                webView.setLayoutParams(lp);
	                webView.getSettings().setJavaScriptEnabled(true);
	                webView.getSettings().setLoadWithOverviewMode(true);
	                webView.getSettings().setUseWideViewPort(true);
	                webView.loadUrl(AppConfig.PROMO_PAGE_URL);
	                webView.setBackgroundColor(Color.TRANSPARENT);
	                webView.setVisibility(View.VISIBLE);

	                webView.setWebViewClient(new WebViewClient() {
	                    // Reloads the page and opens the tapped link as a store page
	                    @Override
	                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                        String appId = url.replace("market://details?id=", "");
	                        // Reloads the promo page so the WebView keeps showing it rather than
	                        // the tapped page.
	                        webView.loadUrl(AppConfig.PROMO_PAGE_URL);
	                        openUrl("market://details?id=" + appId);
	                        // Returning true stops the WebView from loading the tapped URL itself.
	                        return true;
	                    }
	                });
	            } else {
	                webView.setVisibility(View.GONE);
	            }

	        } catch (Exception e) {

	        }
	        
	        setImageSizeByScreen();
	        
	        setupNativeAd();
 		    
 		    // Create an ad request.
 		     adRequest =  new AdRequest.Builder()
 		                .build();
 		    
 		    // Loaded once here; openAccessories reloads it after each time it is closed.
 		    interstitialAd = new InterstitialAd(this);
 		   interstitialAd.setAdUnitId(AppConfig.INTERSTITIAL_AD_UNIT_ID);
 		  interstitialAd.loadAd(adRequest);
 		 
   
	    }
	     
        
    }
    
    

    @Override
    public void onPause() {
        super.onPause();
    }

   


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Both permission requests use code 1, so the grant from onCreate and the one from a
            // gallery tap both arrive here.
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (galleryRequested){
                    	
                    	openGalleryPicker();
                }

                }
                return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first press acts, so holding the key does not stack
        // up dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            //Back key pressed
        	showExitDialog("Would you like to try more?");
        	// Returning true consumes the back press, so the activity stays open until a dialog
        	// button is chosen.
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }
    
    
}
