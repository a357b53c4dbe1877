/*
 * Lists the device's image folders: a background task reads every external image path from
 * MediaStore, newest first, and drops GIFs. showFolders then groups the paths by the name of the
 * directory that holds each file. The list shows one row per folder, with its image count and its
 * newest image as the thumbnail. The progress dialog opened in onPreExecute is closed in
 * onPostExecute. Tapping a row opens a GalleryFragment for that folder, passing the folder name
 * and that thumbnail path, and the swap is added to the back stack.
 */
package com.calbenor.hairstyle;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GalaryFolderListFragment extends Fragment {
	
	/**
	 * Set in onCreateView before the task starts; the task's dialog and query and the adapter's
	 * inflater and Glide calls all use it.
	 */
	private Context context;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Filled by showFolders with one path per folder, at the same index as the adapter row, so a
	 * clicked position selects the matching folder.
	 */
	private List<Uri> folderUris;
	
	private ListView folderListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		 View rootView = inflater.inflate(R.layout.galary_folder_fragment, container, false);
		 folderListView = (ListView)rootView.findViewById(R.id.listViewImageFolders);
		
	
		// Must be set before execute() below, because execute runs onPreExecute at once on this
		// thread and that builds the dialog from this context.
		context = getActivity();
		
		Typeface tf= Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		// The title view belongs to the activity's layout, so it is looked up through
		// getActivity() and not through rootView.
		TextView title = (TextView)getActivity().findViewById(R.id.titleActionBar);
		title.setText("Album");
		title.setTypeface(tf);
		LoadFoldersTask task = new LoadFoldersTask();
		task.execute();
		
		folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				GalleryFragment galleryFragment = new GalleryFragment();
				
				Bundle args = new Bundle();
				// For "/storage/emulated/0/DCIM/Camera/a.jpg" this passes "Camera".
				args.putString("foldername",getFolderName(folderUris.get(position)));
				
				// This is the folder's newest image path; GalleryFragment cuts it at the last "/"
				// to get the directory to show.
				args.putParcelable("uri", folderUris.get(position));
				
				galleryFragment.setArguments(args);
				
				
				getActivity().getFragmentManager().beginTransaction().replace(R.id.fragHolder, galleryFragment).addToBackStack("").commit();
			}
		});
		
		return rootView;
	}
	
	
	/**
	 * Checks only the exact suffixes ".gif" and ".GIF", so a path ending ".Gif" counts as not a
	 * GIF.
	 */
	public boolean isGif(String uri) {
	  return uri.endsWith(".GIF") || uri.endsWith(".gif");
	    
	}
	
	class LoadFoldersTask extends AsyncTask<Void, Void, List<Uri>>{
		
		@Override
		protected List<Uri> doInBackground(Void... params) {
			Cursor mImageCursor = null;
			List<Uri> imageUris= new ArrayList<Uri>();
			try {
				String[] mImageDisplayProjection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
				mImageCursor = context.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
						mImageDisplayProjection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
				// The DATA column holds the file's path; rows where it is null are skipped.
				while (mImageCursor.moveToNext()) {
					String sImagePath = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					if (sImagePath == null) continue;
				    Uri currentImageUri = Uri.parse(sImagePath);
				    if(!isGif(currentImageUri.toString()))
				    imageUris.add(currentImageUri);
	            }
			
			} catch (Exception e) {
				// Any failure, such as a null cursor making moveToNext throw, ends the loop, and
				// the paths gathered so far are still returned.
				e.printStackTrace();
			}
			finally {
				// Close the cursor
				if(mImageCursor != null && !mImageCursor.isClosed())
					mImageCursor.close();
			}
			return imageUris;	}
		
		@Override
		protected void onPostExecute(List<Uri> result) {
			super.onPostExecute(result);
			if(progressDialog!=null&&progressDialog.isShowing())
				progressDialog.dismiss();
			// An empty result leaves the list with no adapter, so the screen stays blank.
			if(result!=null&&result.size()>0)
				showFolders(result);
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Loading Gallery Images...");
			progressDialog.show();
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	// Name of the folder that directly contains the image
	private String getFolderName(Uri uri){
		// A path split on "/" gives its directory as the second-to-last piece; a path with no "/"
		// makes the index -1 and throws ArrayIndexOutOfBoundsException.
		String uriString=uri.toString();
		
		String arr[]=uriString.split("/");
		return arr[arr.length-2];
		
	}
	
	/**
	 * Because the input is sorted newest first, the first path seen for a name is that folder's
	 * newest image. That first path is the only one kept in folderUris; later paths only raise the
	 * count.
	 */
	private void showFolders(List<Uri> uris){
		
		List<String> folders= new ArrayList<String>();
		folderUris = new ArrayList<Uri>();
		Hashtable<String,Integer> counters=new Hashtable<String, Integer>();
		for(Uri uri:uris){
			String name= getFolderName(uri);
			if(name!=null){
				
				// Rows are keyed by the bare directory name, so two directories with the same name
				// in different parents share one row and one count.
				if(folders.contains(name))
				{
					int i= counters.get(name)+1;
					counters.put(name, i);
				}
				else{
					
					folders.add(name);
					folderUris.add(uri);
					counters.put(name, 1);
				}
				
			}
		}
		
		// The adapter holds these same list and table objects, so each row index maps to the same
		// folder in all three.
		FolderAdapter adapter=new FolderAdapter(folders,folderUris,counters);
		folderListView.setAdapter(adapter);
	}
	
	class FolderAdapter extends BaseAdapter{
		
		List<String> folderNames;
		List<Uri> firstImageUris;
		Hashtable<String, Integer> imageCounts;
		public FolderAdapter(List<String> folders,List<Uri> uris,Hashtable<String,Integer> counters){
			this.folderNames=folders;
			this.firstImageUris=uris;
			this.imageCounts=counters;
		}

		@Override
		public int getCount() {
			return folderNames.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a folder.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			FolderViewHolder holder=null;
			View row= convertView;
			// A new row is inflated only when there is no recycled view; a recycled view already
			// carries its holder as its tag.
			if(row==null){
				
				 row = LayoutInflater.from(context).inflate(R.layout.galary_list_items, null);
				 holder= new FolderViewHolder();
				 holder.thumbnail=(ImageView)row.findViewById(R.id.imageViewThumbnail);
				 holder.folderName=(TextView)row.findViewById(R.id.textViewFolderName);
				row.setTag(holder);
				
			}
			else{
				holder=(FolderViewHolder)row.getTag();
			}
			
			// For example "Camera(12)": the name followed by the count from the table.
			holder.folderName.setText(folderNames.get(position)+"("+imageCounts.get(folderNames.get(position))+")");
			// The dimension is returned in pixels, and the same value is used for both sides,
			// giving a square thumbnail.
			final int width=(int)getResources().getDimension(R.dimen.picmaker_topbg_height);
			// Glide loads the file path scaled to width by width and centre-cropped, and shows
			// no_image if the load fails.
			Glide.with(context.getApplicationContext()).load(firstImageUris.get(position).toString()).override(width, width).centerCrop().dontAnimate().error(R.drawable.no_image).into(holder.thumbnail);
			return row;
		}
		
		class FolderViewHolder{
			TextView folderName;
			ImageView thumbnail;
		}
			
	}
	
}
