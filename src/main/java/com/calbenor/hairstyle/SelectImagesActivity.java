/*
 * Full-screen picker screen that keeps an ordered list of chosen image URI strings, capped at
 * maxSelectionCount, and mirrors that list as a row of thumbnails in selectedPhotosContainer. A
 * folder-list fragment goes into fragHolder once storage read permission is available. The
 * transaction begun in onCreate is committed on at most one path: directly in onCreate, or from
 * onRequestPermissionsResult after a grant. The public addImage, replaceThumbnail and removeImage
 * methods each keep three things in step: the list, the thumbnail views (tagged with their Uri)
 * and the count label. The done and tick buttons, and back from the folder list, finish the
 * activity with the list under "imagePathList".
 */
package com.calbenor.hairstyle;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SelectImagesActivity extends Activity implements View.OnClickListener
{

    /**
     * When positive, thumbnails built by addThumbnail have their close button hidden, so they
     * cannot be removed by tapping.
     */
    int singleSelection;
    /**
     * Upper bound of the selection: addImage appends below it and swaps out the last entry once it
     * is reached. The shown code only ever sets it to 1.
     */
    private int maxSelectionCount = 1;
    private TextView countText;
    /**
     * Ordered URI strings of the chosen images; entry i matches the i-th child of
     * selectedPhotosContainer, which replaceThumbnail and addImage rely on when they address a
     * thumbnail by index.
     */
    private ArrayList<String> selectedImagePaths;
    private LinearLayout doneLayout;
    private LinearLayout selectedPhotosContainer;
    private final String selectedImagesListKey = "selected_images_list";
    /**
     * Begun in onCreate and kept so the permission callback can commit it later; a
     * FragmentTransaction may be committed only once.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_images_activity);
        Intent intent = getIntent();
        // Any extras at all take this branch; a list found under the key is emptied, so in both
        // branches the screen starts with nothing selected.
        if (intent.getExtras() != null)
        {
            selectedImagePaths = intent.getStringArrayListExtra(selectedImagesListKey);
            if (selectedImagePaths == null)
            {
                selectedImagePaths = new ArrayList<>();
            }
            selectedImagePaths.clear();
        } else
        {
            maxSelectionCount = 1;
            selectedImagePaths = new ArrayList<>();
        }
        fragmentTransaction = getFragmentManager().beginTransaction();
        // Below Android 6.0 the storage permission is granted at install time, so the folder list
        // is shown at once; from 6.0 on it must be requested at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
            {
                // Request code 1 is the one matched in onRequestPermissionsResult, which shows the
                // folder list on grant or closes the screen on denial.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            } else
            {
                fragmentTransaction.replace(R.id.fragHolder, new GalaryFolderListFragment(), "FOLDER_FRAGMENT");
                fragmentTransaction.addToBackStack("");
                fragmentTransaction.commit();
            }
        } else
        {
            fragmentTransaction.replace(R.id.fragHolder, new GalaryFolderListFragment(), "FOLDER_FRAGMENT");
            fragmentTransaction.addToBackStack("");
            fragmentTransaction.commit();
        }
        // init views
        selectedPhotosContainer = (LinearLayout) findViewById(R.id.selected_photos_container);
        countText = (TextView) findViewById(R.id.tvImageCount);
        // With an empty list and a cap of 1 the label starts as "0/1".
        updateCountText();
        LinearLayout tickLayout = (LinearLayout) findViewById(R.id.buttonTick);
        tickLayout.setOnClickListener(this);

        doneLayout = (LinearLayout) findViewById(R.id.doneLayout);
        doneLayout.setOnClickListener(this);
        // add thumbnails for images that are already selected
        if (selectedImagePaths.size() > 0)
        {
            // Builds one thumbnail per stored path in list order, so child indexes line up with
            // list indexes.
            for (int i = 0; i < selectedImagePaths.size(); i++)
            {
                addThumbnail(Uri.parse(selectedImagePaths.get(i)));
            }
        }
    }

    /**
     * Shows "DONE" once the list is exactly at the cap, otherwise "count/cap"; with a cap of 3 and
     * two images the label reads "2/3".
     */
    private void updateCountText()
    {

        if (selectedImagePaths.size() == maxSelectionCount)
        {
            countText.setText("DONE");
        } else
        {
            countText.setText(selectedImagePaths.size() + "/" + maxSelectionCount);
        }
    }

    /**
     * Hands the current list back as RESULT_OK under "imagePathList", then disables the tick
     * button before finishing so further taps on it are ignored.
     */
    private void returnResult(int errorCode)
    {
        Intent intent = new Intent(SelectImagesActivity.this, LaunchActivity.class);
        intent.putStringArrayListExtra("imagePathList", selectedImagePaths);

        setResult(RESULT_OK, intent);
        LinearLayout tickLayout = (LinearLayout) findViewById(R.id.buttonTick);
        tickLayout.setEnabled(false);
        finish();
    }

    /**
     * Adds a thumbnail view for a URI that is already in selectedImagePaths; unlike addImage it
     * does not change the list.
     */
    private void addThumbnail(final Uri uri)
    {
        LayoutInflater lf = LayoutInflater.from(this);
        View v = lf.inflate(R.layout.list_item_selected_thumbnail, null);
        ImageView imageViewPhoto = (ImageView) v.findViewById(R.id.selected_photo);
        final ImageView imageViewClose = (ImageView) v.findViewById(R.id.iv_close);
        // The Uri tag is how removeImage later finds this view.
        v.setTag(uri);
        selectedPhotosContainer.addView(v);
        // getDimension returns pixels as a float; the cast drops any fraction.
        int imageSize = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);
        // Glide loads asynchronously into a square the size of the selected-image height, cropping
        // to fill and showing no_image if loading fails.
        Glide.with(getApplicationContext())
                .load(uri.toString())
                .override(imageSize, imageSize) // resizing
                .centerCrop()
                .dontAnimate()
                .error(R.drawable.no_image)
                .into(imageViewPhoto);
        if (singleSelection > 0)
        {
            imageViewClose.setVisibility(View.GONE);
        }
        // The listener captures this uri, so the close button removes exactly the image this
        // thumbnail was built for.
        imageViewClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                removeImage(uri);
            }
        });
        updateCountText();
        // The row becomes visible once it holds an image; removeImage hides it again when the list
        // empties.
        if (selectedImagePaths.size() >= 1)
        {
            selectedPhotosContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the image at the 1-based position singleSelection for uri, in both the thumbnail row
     * and the list. The position must lie between 1 and the number of thumbnails, since getChildAt
     * returns null outside that range and the view lookup then fails. Example: singleSelection 2
     * changes child 1 and list entry 1.
     */
    public void replaceThumbnail(final Uri uri, int singleSelection)
    {

        View thumbnailView = selectedPhotosContainer.getChildAt(singleSelection - 1);
        ImageView imageViewPhoto = (ImageView) thumbnailView.findViewById(R.id.selected_photo);
        int imageSize = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);
        Glide.with(getApplicationContext())
                .load(uri.toString())
                .override(imageSize, imageSize) // resizing
                .centerCrop()
                .dontAnimate()
                .error(R.drawable.no_image)
                .into(imageViewPhoto);

        // Removing and then inserting at the same index keeps the order of the other entries.
        selectedImagePaths.remove(singleSelection - 1);
        selectedImagePaths.add(singleSelection - 1, uri.toString());
        // Retagging lets removeImage find this view by its new URI.
        thumbnailView.setTag(uri);
        ImageView imageViewClose = (ImageView) thumbnailView.findViewById(R.id.iv_close);

        // Replaced thumbnails always end with the close button hidden; the listener below takes
        // effect only if the button is shown again.
        if (imageViewClose.isShown())
        {
            imageViewClose.setVisibility(View.GONE);
        }
        imageViewClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                removeImage(uri);
            }
        });

    }


    /**
     * Returns true when uri was appended or swapped in. Below the cap it appends a path and a new
     * thumbnail. At the cap it overwrites the last path and reloads the last thumbnail in place;
     * for example, with a cap of 1 and one image chosen, picking another replaces it and the label
     * stays "DONE". Above the cap nothing changes and false is returned.
     */
    public boolean addImage(final Uri uri)
    {
        boolean added = false;
        if (selectedImagePaths.size() == maxSelectionCount)
        {

            // The last thumbnail sits at index cap-1 because the row holds one view per list
            // entry.
            View thumbnailView = selectedPhotosContainer.getChildAt(maxSelectionCount - 1);
            ImageView imageViewPhoto = (ImageView) thumbnailView.findViewById(R.id.selected_photo);
            int imageSize = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);
            Glide.with(getApplicationContext())
                    .load(uri.toString())
                    .override(imageSize, imageSize) // resizing
                    .centerCrop()
                    .dontAnimate()
                    .error(R.drawable.no_image)
                    .into(imageViewPhoto);
            // The count does not change here, so the label is left as it is.
            selectedImagePaths.remove(selectedImagePaths.size() - 1);
            selectedImagePaths.add(uri.toString());
            thumbnailView.setTag(uri);
            ImageView imageViewClose = (ImageView) thumbnailView.findViewById(R.id.iv_close);

            // Rebinds the close button so it removes the new URI rather than the one that was
            // replaced.
            imageViewClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    removeImage(uri);
                }
            });
            added = true;
        } else if (selectedImagePaths.size() < maxSelectionCount)
        {
            // ArrayList.add always returns true, so this branch always adds a thumbnail.
            if (selectedImagePaths.add(uri.toString()))
            {
                added = true;
            }
            if (added)
            {
                LayoutInflater lf = LayoutInflater.from(this);
                View v = lf.inflate(R.layout.list_item_selected_thumbnail, null);
                ImageView imageViewPhoto = (ImageView) v.findViewById(R.id.selected_photo);
                final ImageView imageViewClose = (ImageView) v.findViewById(R.id.iv_close);
                v.setTag(uri);

                selectedPhotosContainer.addView(v);
                int imageSize = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);
                Glide.with(getApplicationContext())
                        .load(uri.toString())
                        .override(imageSize, imageSize) // resizing
                        .centerCrop()
                        .dontAnimate()
                        .error(R.drawable.no_image)
                        .into(imageViewPhoto);

                imageViewClose.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        removeImage(uri);
                    }
                });
                updateCountText();
                if (selectedImagePaths.size() >= 1)
                {
                    selectedPhotosContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        return added;
    }

    /**
     * Removes the first list entry equal to uri's string, plus its thumbnail. Returns false with
     * nothing changed when uri is not selected.
     */
    public boolean removeImage(final Uri uri)
    {
        boolean removed = selectedImagePaths.remove(uri.toString());
        if (removed)
        {
            updateCountText();
            // The gallery grid adapter is a static field that may not exist yet; refreshing it
            // lets its items redraw their selected state.
            if (GalleryFragment.thumbnailAdapter != null)
                GalleryFragment.thumbnailAdapter.notifyDataSetChanged();
            for (int i = 0; i < selectedPhotosContainer.getChildCount(); i++)
            {
                View thumbnailView = selectedPhotosContainer.getChildAt(i);
                // Uri.equals compares string forms, so a separately parsed Uri with the same text
                // still matches the tag.
                if (thumbnailView.getTag().equals(uri))
                {
                    selectedPhotosContainer.removeViewAt(i);
                    // Only the first matching view is removed, mirroring the single list entry
                    // removed above.
                    break;
                }
            }

            if (selectedImagePaths.size() == 0)
            {
                selectedPhotosContainer.setVisibility(View.GONE);
            }
        }
        return removed;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 1:
            {

                // An empty grantResults means the request was cancelled; that case, like a denial,
                // closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    fragmentTransaction.replace(R.id.fragHolder, new GalaryFolderListFragment(), "FOLDER_FRAGMENT");
                    fragmentTransaction.addToBackStack("");
                    fragmentTransaction.commit();

                } else
                {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // This tag is the one given when the folder list was committed in onCreate or the
        // permission callback.
        GalaryFolderListFragment folderListFragment = (GalaryFolderListFragment) getFragmentManager().findFragmentByTag("FOLDER_FRAGMENT");
        // While the folder list is on screen, back leaves with RESULT_CANCELED but still passes
        // the current paths. On other screens the super call pops the fragment back stack.
        if (folderListFragment != null && folderListFragment.isVisible())
        {
            Intent intent = new Intent(SelectImagesActivity.this, LaunchActivity.class);
            intent.putStringArrayListExtra("imagePathList", selectedImagePaths);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        // Both buttons finish the same way, returning RESULT_OK with the list.
        switch (v.getId())
        {
            case R.id.doneLayout:
                returnResult(maxSelectionCount);
                break;
            case R.id.buttonTick:
                returnResult(maxSelectionCount);
                break;
        }
    }
}
