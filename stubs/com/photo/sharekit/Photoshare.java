// Stand-in for the share-kit library's share screen (not served): hands the picture whose Uri is
// the intent's data on to the system's share sheet, then closes.
package com.photo.sharekit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Photoshare extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, getIntent().getData());
        startActivity(Intent.createChooser(share, "Share via"));
        finish();
    }
}
