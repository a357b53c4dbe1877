/*
 * Shows the images of one directory in a grid. The arguments carry a folder name and one image
 * path from that directory. A background task reads every external image path from MediaStore,
 * newest first, and keeps the non-GIF paths whose parent path equals that sample's parent path. On
 * a tap, the file is first decoded for its bounds only. If that gives a valid size, the path goes
 * to the host SelectImagesActivity, which replaces the thumbnail at singleSelection when that is
 * positive and otherwise adds the image. The static thumbnailAdapter is set when loading finishes
 * and is read by the click listener.
 */
package com.calbenor.hairstyle;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment {
	
	/**
	 * Static, so every instance shares it; each finished load replaces it, and the grid's click
	 * listener reads items from it.
	 */
	public static ThumbnailAdapter thumbnailAdapter;
	private GridView gridView;
	private String folderName;
	private Uri folderUri;
	
	/**
	 * Cast in onCreateView, so the host activity must be a SelectImagesActivity or a
	 * ClassCastException is thrown there.
	 */
	private SelectImagesActivity activity;
	
	class LoadImagesTask extends AsyncTask<Void, Void, List<Uri>> {
		@Override
		protected List<Uri> doInBackground(Void... params) {
			Cursor mImageCursor = null;
			List<Uri> imageUris = null;
			try {
				 imageUris = new ArrayList<Uri>();
				String[] mImageDisplayProjection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
				mImageCursor = getActivity().getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
						mImageDisplayProjection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
				
				while (mImageCursor.moveToNext()) {
					String sImagePath = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					if (sImagePath == null) continue;
				    Uri currentImageUri = Uri.parse(sImagePath);
				    // For "/sdcard/DCIM/Camera/a.jpg" this yields "/sdcard/DCIM/Camera".
				    String matchingFolderPath=folderUri.toString().substring(0,folderUri.toString().lastIndexOf("/"));
				    String selectedImageFolderPath=currentImageUri.toString().substring(0, currentImageUri.toString().lastIndexOf("/"));
				    // The match is on the exact parent path, so images in subdirectories of the
				    // folder are not included.
				    if(selectedImageFolderPath.contentEquals(matchingFolderPath)&&!isGif(currentImageUri.toString()))
				    imageUris.add(currentImageUri);
	            }
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// Close the cursor
				if(mImageCursor != null && !mImageCursor.isClosed())
					mImageCursor.close();
			}
			// After a caught exception this is the list gathered up to that point, which may be
			// empty.
			return imageUris;
		}
		
		@Override
		protected void onPostExecute(List<Uri> result) {
			super.onPostExecute(result);
			// With no matching images the grid gets no adapter and stays empty.
			if(result!=null&&result.size()>0){
				thumbnailAdapter=new ThumbnailAdapter(getActivity(), result);
			gridView.setAdapter(thumbnailAdapter);
			}
		}
		
	}
	/**
	 * Stored as the view's tag; boundUri records which image the recycled view already shows.
	 */
	class ThumbnailHolder {
		FrameLayout root;
		ImageView thumbnail;
		Uri boundUri;
		public ThumbnailHolder(View view) {
			root = (FrameLayout) view.findViewById(R.id.root);
			thumbnail = (ImageView)view.findViewById(R.id.thumbnail_image);
		}
	}
	public class ThumbnailAdapter extends ArrayAdapter<Uri> {
		Context context;
		public ThumbnailAdapter(Context c, List<Uri> imageUris) {
			super(c, 0, imageUris);
			context = c;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThumbnailHolder thumbnailHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.gallery_fragment_thumbnail, null);
				thumbnailHolder = new ThumbnailHolder(convertView);
				convertView.setTag(thumbnailHolder);
			}
			else {
				thumbnailHolder = (ThumbnailHolder)convertView.getTag();
			}
			Uri imageUri = getItem(position);
			// Skips the Glide request when the recycled view already shows this image, so repeated
			// getView calls for one position do not reload it.
			if (thumbnailHolder.boundUri == null || !thumbnailHolder.boundUri.equals(imageUri)) {
				// thumbnail(0.1f) shows a tenth-size version until the full image arrives; the
				// placeholder shows until then and no_image on failure.
				Glide.with(context).load(imageUri.toString()).thumbnail(0.1f).centerCrop().dontAnimate().placeholder(R.drawable.place_holder_gallery).error(R.drawable.no_image).into(thumbnailHolder.thumbnail);
				thumbnailHolder.boundUri = imageUri;
			}
			return convertView;
		}
	}
	
	/**
	 * Reads only the image header (inJustDecodeBounds), so no pixels are allocated. A missing file
	 * throws FileNotFoundException, which is caught and leaves the default size of 0. A file that
	 * cannot be decoded gets -1. Either one makes the result false.
	 */
	private boolean isSupportedImage(String imagePath){
        
	    boolean supported = true;
	    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
	    bmpFactoryOptions.inJustDecodeBounds = true;
	    try {
	        FileInputStream stream = new FileInputStream(imagePath);
	        BitmapFactory.decodeStream(stream, null, bmpFactoryOptions);
	        stream.close();
	    } catch (IOException e) {
	         e.printStackTrace();
	    }

	    if (bmpFactoryOptions.outWidth == 0
	            || bmpFactoryOptions.outWidth == -1
	            || bmpFactoryOptions.outHeight == 0
	            || bmpFactoryOptions.outHeight == -1) {
	        supported = false;
	    }
	    return supported;
	}
	
	public boolean isGif(String uri) {
	  return uri.endsWith(".GIF") || uri.endsWith(".gif");
	    
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must have been set by the caller; with none, getArguments() returns null
		// and the next line throws.
		Bundle args= this.getArguments();
		folderName = args.getString("foldername");
		folderUri = args.getParcelable("uri");
		activity=(SelectImagesActivity) getActivity();
		View rootView = inflater.inflate(R.layout.gallery_fragment, container, false);
		gridView = (GridView)rootView.findViewById(R.id.gallery_grid);
		LoadImagesTask task = new LoadImagesTask();
		task.execute();
		TextView title=(TextView)getActivity().findViewById(R.id.titleActionBar);
		title.setText(folderName);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Uri uri = thumbnailAdapter.getItem(position);
				if(isSupportedImage(uri.toString()))
				{
					// A positive singleSelection chooses the slot to overwrite; zero or less
					// appends instead.
					if(activity.singleSelection>0)
					{
						
						activity.replaceThumbnail(uri,activity.singleSelection);
					}
					else
					activity.addImage(uri);
					
				}
				else
				{
					Toast.makeText(getActivity(), "Image format not supported.Please select other image", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return rootView;
	}
	
}
