/*
 * Lets the user place goggle, hair and beard stickers over a photo named by the "imagePath" extra,
 * tint a chosen hair pattern, bake each sticker into the photo, then save and share the result.
 * onCreate loads the photo, creates the first StickerView and wires the views in initViews.
 * onClick switches the recycler between icon sets and hair colors through drawableIds,
 * usePatternMode, hairMode and patternSelected. Each item tap replaces stickerView while keeping
 * its placement, and captureSticker snapshots stickerFrame into resultBitmap, which becomes the
 * new base image. Interstitial ads are shown after the share screen returns and on exit.
 */
package com.calbenor.hairstyle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbenor.hairstyle.adapter.ColorAdapter;
import com.calbenor.hairstyle.adapter.PatternAdapter;
import com.calbenor.hairstyle.sticker.StickerView;
import com.calbenor.hairstyle.utils.BitmapLoader;
import com.calbenor.hairstyle.utils.ItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.calbenor.hairstyle.utils.AppConfig.BEARD_ICONS;
import static com.calbenor.hairstyle.utils.AppConfig.BEARD_ICONS_SELECTED;
import static com.calbenor.hairstyle.utils.AppConfig.FONT_NAME_BOLD;
import static com.calbenor.hairstyle.utils.AppConfig.FONT_NAME_REGULAR;
import static com.calbenor.hairstyle.utils.AppConfig.GOGGLE_ICONS;
import static com.calbenor.hairstyle.utils.AppConfig.GOGGLE_ICONS_SELECTED;
import static com.calbenor.hairstyle.utils.AppConfig.HAIR_COLOR;
import static com.calbenor.hairstyle.utils.AppConfig.HAIR_ICONS;
import static com.calbenor.hairstyle.utils.AppConfig.HAIR_ICONS_SELECTED;
import static com.calbenor.hairstyle.utils.AppConfig.INTERSTITIAL_AD_UNIT_ID;
import static com.calbenor.hairstyle.utils.AppConfig.NATIVE_AD_UNIT_ID;
import static com.calbenor.hairstyle.utils.AppConfig.SAVE_FOLDER;

public class AccessoriesActivity extends Activity implements View.OnClickListener {

	private Context      context;
	private ImageView    sourceImage;
	private LinearLayout gogglesLayout, hairLayout, crownLayout, accessoriesDoneLayout, hairColorLayout, hairPatternLayout, colorPatternLayout, closeStickerLayout, saveStickerLayout,stickersLayout;
	private RelativeLayout bottomLayout, accessoriesLayout;
	private ImageView    goggleImage, hairImage, crownImage;
	private TextView     goggleText, hairText, crownText;
	private TextView     titleText, hairColorText, patternText;
	/**
	 * Read from color resources in initViews; the active tab's icon and label get activeColor and
	 * the others get inactiveColor.
	 */
	private int          activeColor, inactiveColor;

	private RecyclerView    recyclerView;
	private PatternAdapter   patternAdapter;
	private ColorAdapter colorAdapter;
	private InterstitialAd interstitialAd;
	/**
	 * Static, so showToast can cancel a toast still on screen, even one from an earlier instance
	 * of this activity, before showing the next.
	 */
	private static Toast          currentToast;

	private InterstitialAd exitInterstitialAd;
	/**
	 * Built in onCreate and reused by openShareScreen to load interstitialAd.
	 */
	AdRequest adRequest;

	private Bitmap sourceBitmap = null;
	/**
	 * Set when a share starts and cleared one second later by a posted Runnable, so taps within
	 * that second open no second share screen.
	 */
	private boolean isSaving = false;
	/**
	 * Current composed image: it starts as the same object as sourceBitmap and is replaced by each
	 * captureSticker snapshot.
	 */
	private Bitmap resultBitmap = null;

	/**
	 * Icons decoded when the item at the same position is tapped; after a tab switch the adapter
	 * shows the matching _SELECTED array instead.
	 */
	private int[] drawableIds;

	StickerView stickerView;
	private FrameLayout stickerFrame;
	/**
	 * Last decoded pattern. Color mode tints a copy of it, and it is recycled when a new pattern
	 * is picked or the sticker is closed, saved or shared.
	 */
	private Bitmap stickerBitmap = null;
	/**
	 * true: item taps add the icon at drawableIds[position]; false: they tint stickerBitmap with
	 * HAIR_COLOR[position].
	 */
	boolean usePatternMode = true;
	/**
	 * true only while hair patterns are listed; a pattern tap in this mode sets patternSelected,
	 * which unlocks the color list.
	 */
	Boolean hairMode = false;
	/**
	 * Placement handed from one StickerView to the next, so a replacement sticker appears where
	 * the last one was.
	 */
	private Matrix stickerMatrix = new Matrix();
	private int shareRequestCode = 700;

	Boolean patternSelected =false;

	/**
	 * Skips null or already recycled bitmaps, so a bitmap shared by two fields can be passed
	 * twice.
	 */
	private void recycleBitmap(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			System.gc();
		}
	}

	/**
	 * Loads interstitialAd so onActivityResult can show it, then opens Photoshare for a result. If
	 * the save failed and its file was deleted, only a retry toast appears.
	 */
	private void openShareScreen(String saveFilePath) {
		File imgFile = new File(saveFilePath);

		if (imgFile.exists()) {

			interstitialAd.loadAd(adRequest);

			Uri screenshotUri = Uri.fromFile(imgFile);

			Intent intent = new Intent(AccessoriesActivity.this, Photoshare.class);
			intent.setData(screenshotUri);
			intent.putExtra("NativeAdId", NATIVE_AD_UNIT_ID);

			startActivityForResult(intent, shareRequestCode);


		}else{
			showToast("Please try again.");
		}
	}


	/**
	 * postScale acts about the origin and so also scales the translation. For a 1000x800 image,
	 * the translate of (500,400) becomes (125,100) at quarter size.
	 */
	private void resetStickerMatrix(){
		stickerMatrix.reset();
		stickerMatrix.postTranslate(resultBitmap.getWidth()/2,resultBitmap.getHeight()/2);
		stickerMatrix.postScale(0.25f, 0.25f);
	}

	private void showToast(String msg) {
		if (currentToast != null) {
			currentToast.cancel();
		}
		currentToast = Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT);
		currentToast.show();
	}



	/**
	 * Needs sourceBitmap, context and stickerView already set, as onCreate does before calling it.
	 */
	private void initViews(){
		stickerFrame = (FrameLayout) findViewById(R.id.stickersView);
		stickerFrame.setOnClickListener(this);

		sourceImage = (ImageView) findViewById(R.id.sourceImageView);
		sourceImage.setImageBitmap(sourceBitmap);

		// The frame takes the photo's pixel size, so the drawing cache that captureSticker copies
		// has that size too.
		ViewGroup.LayoutParams params = stickerFrame.getLayoutParams();


		params.width = sourceBitmap.getWidth();
		params.height = sourceBitmap.getHeight();
		stickerFrame.setLayoutParams(params);

		activeColor = getResources().getColor(R.color.drawable_active);
		inactiveColor = getResources().getColor(R.color.drawable_deactive);

		hairColorLayout = (LinearLayout) findViewById(R.id.HairColorLayout);
		hairPatternLayout = (LinearLayout) findViewById(R.id.HairPatternLayout);
		colorPatternLayout = (LinearLayout) findViewById(R.id.ColorPatternLayout);
		gogglesLayout = (LinearLayout) findViewById(R.id.gogglesLayout);
		hairLayout = (LinearLayout) findViewById(R.id.hairLayout);
		crownLayout = (LinearLayout) findViewById(R.id.crownLayout);
		accessoriesDoneLayout = (LinearLayout) findViewById(R.id.accessoriesDone);
		stickersLayout = (LinearLayout) findViewById(R.id.stickersLayout);
		ImageView imageColor = (ImageView) findViewById(R.id.imageColor);
		imageColor.setColorFilter(getResources().getColor(R.color.stripColor));

		gogglesLayout.setOnClickListener(this);
		hairLayout.setOnClickListener(this);
		crownLayout.setOnClickListener(this);

		accessoriesDoneLayout.setOnClickListener(this);
		hairColorLayout.setOnClickListener(this);
		hairPatternLayout.setOnClickListener(this);


		goggleImage = (ImageView) findViewById(R.id.img_goggles);
		hairImage = (ImageView) findViewById(R.id.img_hair);
		crownImage = (ImageView) findViewById(R.id.img_crown);

		goggleText = (TextView) findViewById(R.id.txt_goggles);
		hairText = (TextView) findViewById(R.id.txt_hair);
		crownText = (TextView) findViewById(R.id.txt_crown);
		titleText = (TextView) findViewById(R.id.txt_Accessories);

		hairColorText = (TextView) findViewById(R.id.haircolortext);
		patternText = (TextView) findViewById(R.id.patterntext);

		Typeface regularFace = Typeface.createFromAsset(getAssets(), FONT_NAME_REGULAR);
		Typeface boldFace = Typeface.createFromAsset(getAssets(), FONT_NAME_BOLD);

		goggleText.setTypeface(regularFace);
		hairText.setTypeface(regularFace);
		crownText.setTypeface(regularFace);
		titleText.setTypeface(boldFace);

		hairColorText.setTypeface(regularFace);
		patternText.setTypeface(regularFace);

		LinearLayoutManager horizontalLayoutManager
				= new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		recyclerView = (RecyclerView) findViewById(R.id.stickersRecyclerView);
		recyclerView.setLayoutManager(horizontalLayoutManager);
		// Starts on goggles and lists GOGGLE_ICONS itself; tab clicks later list the _SELECTED
		// arrays.
		drawableIds = GOGGLE_ICONS;
		patternAdapter = new PatternAdapter(context, drawableIds, true);
		recyclerView.setAdapter(patternAdapter);

		recyclerView.addOnItemTouchListener(
				new ItemClickListener(context, new ItemClickListener.OnItemClickListener() {
					@Override public void onItemClick(View view, int position) {

						// Keeps the current sticker's placement, drops its view and builds a fresh
						// StickerView from it, so a tap replaces the sticker rather than adding a
						// second one.
						stickerMatrix = stickerView.getStickerMatrix();
						stickerFrame.removeView(stickerView);
						stickerView = new StickerView(context, stickerMatrix);

						if(usePatternMode){

							// Frees the previous pattern before decoding the new one.
							recycleBitmap(stickerBitmap);

							// Only a hair pattern unlocks the color list; goggles and beards clear
							// the flag.
							if(hairMode){
								patternSelected =true;
							}	else {
								patternSelected =false;
							}

							stickerBitmap =drawableToBitmap(getResources().getDrawable(drawableIds[position]));

							stickerView.addSticker(stickerBitmap);


							deselectSticker();
						}else{
						// Color mode needs a live pattern. After close, save or share,
						// stickerBitmap is recycled and this branch shows the toast.
						if( stickerBitmap != null && !stickerBitmap.isRecycled()){

							// Tint a copy of the current hair pattern with the chosen color
							Bitmap tintedBitmap = Bitmap.createBitmap(stickerBitmap, 0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight());

							Paint colorPaint = new Paint();
							// Multiplies each channel by the color's channel over 255 and adds 1
							// to blue. A grey (200,200,200) pixel under 0xFF8040 becomes about
							// (200,100,51).
							colorPaint.setColorFilter(new LightingColorFilter(HAIR_COLOR[position],1));
							Canvas canvas = new Canvas(tintedBitmap);
							canvas.drawBitmap(tintedBitmap, 0, 0, colorPaint);

							stickerView.addSticker(tintedBitmap);

						}else{
							showToast("select hair pattern first");
						}}
						// Added in both branches; after the toast the new view holds no sticker.
						stickerFrame.addView(stickerView);
					}
				})
		);



		closeStickerLayout = (LinearLayout) findViewById(R.id.closeSticker);
		closeStickerLayout.setOnClickListener(this);

		saveStickerLayout = (LinearLayout) findViewById(R.id.saveSticker);
		saveStickerLayout.setOnClickListener(this);
		findViewById(R.id.expandLayout).setOnClickListener(this);


		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);

		accessoriesLayout = (RelativeLayout) findViewById(R.id.accessoriesrelative);

		ViewGroup.LayoutParams accessoriesParams = accessoriesLayout.getLayoutParams();

		// The outer layout also takes the photo's size, and tapping it deselects the sticker.
		accessoriesParams.width = sourceBitmap.getWidth();
		accessoriesParams.height = sourceBitmap.getHeight();
		accessoriesLayout.setLayoutParams(accessoriesParams);

		accessoriesLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				deselectSticker();

			}
		});
	}


	/**
	 * Names the file by current time in milliseconds. A failed write is logged and its file
	 * deleted, so openShareScreen asks the user to try again.
	 */
	private String saveBitmapToFile(){
		// The timestamp is appended straight to SAVE_FOLDER, so it lands inside that folder only
		// if SAVE_FOLDER ends with a separator.
		String imagePath = SAVE_FOLDER+System.currentTimeMillis()+".png";

		File photo = new File(imagePath);

		photo.getParentFile().mkdirs();

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imagePath);

			// compress returning false is handled like an I/O error, so the partial file is
			// deleted.
			if (!resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				throw new IOException("image not written");
			}
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			photo.delete();
		}

		// The path is returned even after a failure; openShareScreen checks that the file exists.
		return imagePath;

	}

	/**
	 * Bakes the sticker into the image. It deselects first, copies stickerFrame's drawing cache
	 * into a new resultBitmap and shows it, then removes the sticker view.
	 */
	private void captureSticker(){

		deselectSticker();

		titleText.setText(getText(R.string.Styles));
		stickerFrame.refreshDrawableState();
		stickerFrame.setDrawingCacheEnabled(true);
		// A copy is needed because destroyDrawingCache below frees the cache bitmap.
		resultBitmap = Bitmap.createBitmap(stickerFrame.getDrawingCache());
		sourceImage.setImageBitmap(resultBitmap);

		stickerFrame.removeView(stickerView);
		stickerFrame.destroyDrawingCache();
	}

	/**
	 * Titles the screen and marks the goggles icon and label active and the other two inactive;
	 * showHairTab and showCrownTab do the same for their tabs.
	 */
	private void showGogglesTab(){
		titleText.setText(getText(R.string.Goggles));
		goggleImage.setColorFilter(activeColor);
		crownImage.setColorFilter(inactiveColor);
		hairImage.setColorFilter(inactiveColor);
		goggleText.setTextColor(activeColor);
		crownText.setTextColor(inactiveColor);
		hairText.setTextColor(inactiveColor);
	}

	private void showHairTab(){
		titleText.setText(getText(R.string.Hair));
		goggleImage.setColorFilter(inactiveColor);
		crownImage.setColorFilter(inactiveColor);
		hairImage.setColorFilter(activeColor);
		goggleText.setTextColor(inactiveColor);
		crownText.setTextColor(inactiveColor);
		hairText.setTextColor(activeColor);
	}


	private void showCrownTab(){
		titleText.setText(getText(R.string.Beard));
		goggleImage.setColorFilter(inactiveColor);
		crownImage.setColorFilter(activeColor);
		hairImage.setColorFilter(inactiveColor);
		goggleText.setTextColor(inactiveColor);
		crownText.setTextColor(activeColor);
		hairText.setTextColor(inactiveColor);
	}

	/**
	 * Highlights the color label over the pattern label; showPatternTab does the reverse.
	 */
	private void showHairColorTab(){
		hairColorText.setTextColor(activeColor);
		patternText.setTextColor(inactiveColor);
	}

	private void showPatternTab(){
		hairColorText.setTextColor(inactiveColor);
		patternText.setTextColor(activeColor);
	}


	/**
	 * Renders at intrinsic size into an ARGB_8888 bitmap; a drawable with no intrinsic size (-1)
	 * makes createBitmap throw.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(c);
		return bmp;
	}

	public void deselectSticker() {

		stickerView.deselect();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Shows the ad loaded in openShareScreen once it has finished loading.
		if (requestCode == shareRequestCode || resultCode == shareRequestCode) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		}
	}
	/**
	 * super finishes the activity first. The exit ad is shown if ready, and then the photo view is
	 * cleared, so the exit transition draws no freed bitmap, and the bitmaps are freed.
	 */
	@Override public void onBackPressed() {
		super.onBackPressed();

		if (exitInterstitialAd.isLoaded()) {
			exitInterstitialAd.show();
		}
		sourceImage.setImageDrawable(null);
		// sourceBitmap and resultBitmap may be one object; the second recycle is skipped.
		recycleBitmap(sourceBitmap);
		recycleBitmap(resultBitmap);
	}




	/**
	 * Each branch sets the mode flags and drawableIds before swapping adapters, so the next item
	 * tap decodes from the matching list.
	 */
	@Override public void onClick(View view) {

		switch (view.getId()) {



			case R.id.stickersView:
				deselectSticker();
			break;

			case R.id.gogglesLayout:

				hairMode = false;

				// Hides the hair color/pattern switch, which only the hair tab shows.
				colorPatternLayout.setVisibility(View.GONE);
				accessoriesDoneLayout.setVisibility(View.INVISIBLE);

				usePatternMode = true;
				drawableIds = GOGGLE_ICONS;
				patternAdapter = new PatternAdapter(context, GOGGLE_ICONS_SELECTED, true);
				recyclerView.setAdapter(patternAdapter);

				showGogglesTab();
				bottomLayout.setVisibility(View.VISIBLE);
				stickersLayout.setVisibility(View.INVISIBLE);
				break;

			case R.id.hairLayout:
				// Opens hair in pattern mode; colors stay locked until a pattern is tapped.
				showPatternTab();
				hairMode = true;

				colorPatternLayout.setVisibility(View.VISIBLE);
				accessoriesDoneLayout.setVisibility(View.INVISIBLE);

				usePatternMode = true;
				drawableIds = HAIR_ICONS;
				patternAdapter = new PatternAdapter(context, HAIR_ICONS_SELECTED, true);
				recyclerView.setAdapter(patternAdapter);

				showHairTab();
				bottomLayout.setVisibility(View.VISIBLE);
				stickersLayout.setVisibility(View.INVISIBLE);
				break;

			case R.id.crownLayout:
				hairMode = false;

				colorPatternLayout.setVisibility(View.GONE);
				accessoriesDoneLayout.setVisibility(View.INVISIBLE);

				usePatternMode = true;
				drawableIds = BEARD_ICONS;
				patternAdapter = new PatternAdapter(context, BEARD_ICONS_SELECTED, true);
				recyclerView.setAdapter(patternAdapter);

				showCrownTab();
				bottomLayout.setVisibility(View.VISIBLE);
				stickersLayout.setVisibility(View.INVISIBLE);
				break;

			case R.id.expandLayout:
				// Hides the tool panel and shows the sticker category bar.
				hairMode = false;

				bottomLayout.setVisibility(View.GONE);
				stickersLayout.setVisibility(View.VISIBLE);
				break;

			// Discards the sticker without capturing it, recenters the placement for the next
			// sticker and frees the pattern.
			case R.id.closeSticker:
				hairMode = false;
				patternSelected =false;

				titleText.setText(getText(R.string.Styles));
				stickerFrame.removeView(stickerView);
				accessoriesDoneLayout.setVisibility(View.VISIBLE);

				resetStickerMatrix();

				bottomLayout.setVisibility(View.GONE);
				stickersLayout.setVisibility(View.VISIBLE);
				recycleBitmap(stickerBitmap);
				break;


			// Bakes the sticker in but keeps its placement, which the next item tap reads from the
			// removed view.
			case R.id.saveSticker:
				hairMode = false;
				patternSelected =false;
				captureSticker();
				accessoriesDoneLayout.setVisibility(View.VISIBLE);

				bottomLayout.setVisibility(View.GONE);
				stickersLayout.setVisibility(View.VISIBLE);
				recycleBitmap(stickerBitmap);
				break;



			case R.id.accessoriesDone:

				patternSelected =false;
				hairMode = false;
				captureSticker();
				bottomLayout.setVisibility(View.GONE);
				stickersLayout.setVisibility(View.VISIBLE);

				// The file is written before the isSaving check, so a quick repeat tap still
				// writes a file but opens no share screen.
				final String saveFilePath = saveBitmapToFile();

				// Ignore repeated taps within one second
				if (!isSaving) {
					isSaving = true;

					view.postDelayed(new Runnable() {
						@Override public void run() {
							isSaving = false;
						}
					}, 1000);

					openShareScreen(saveFilePath);
					recycleBitmap(stickerBitmap);
				}



				break;

			case R.id.HairPatternLayout:
				showPatternTab();
				// Patterns again, with patternSelected kept, so colors stay available.
				hairMode = true;

				usePatternMode = true;
				drawableIds = HAIR_ICONS;
				patternAdapter = new PatternAdapter(context, HAIR_ICONS_SELECTED, true);
				recyclerView.setAdapter(patternAdapter);
				break;

			case R.id.HairColorLayout:

				// Color mode needs a pattern picked since the last close, save or share.
				if(patternSelected) {
					showHairColorTab();
					usePatternMode = false;
					colorAdapter = new ColorAdapter(context, HAIR_COLOR, false);
					recyclerView.setAdapter(colorAdapter);
				}else{
					showToast("select hair pattern first");
				}
				break;

			default:
				break;
		}
	}



	@Override
	protected void onCreate(Bundle arg0) {
		// requestWindowFeature must run before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(arg0);

		context = this;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		BitmapLoader loader = new BitmapLoader();
		String imagePath = getIntent().getStringExtra("imagePath");

		try {
			// Passes the screen width in pixels to BitmapLoader along with the path.
			sourceBitmap = loader.load(imagePath, displayMetrics.widthPixels);
			// resetStickerMatrix reads resultBitmap, so it is assigned first.
			resultBitmap = sourceBitmap;
			resetStickerMatrix();

		}
		catch (Exception e) {
			showToast("unsupported image file");

			recycleBitmap(sourceBitmap);
			recycleBitmap(resultBitmap);
			finish();
			return;
		}

		// Created before initViews because item clicks and deselectSticker read stickerView.
		stickerView = new StickerView(context, stickerMatrix);

		setContentView(R.layout.activity_accessories);

		initViews();


		adRequest = new AdRequest.Builder().build();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);

		// Load ads into Interstitial Ads
		AdRequest adRequest = new AdRequest.Builder().build();
		// Prepare the Interstitial Ad
		exitInterstitialAd = new InterstitialAd(this);

		// Insert the Ad Unit ID
		exitInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		exitInterstitialAd.loadAd(adRequest);


	}

}
