/*
 * Handles one broadcast for the image named by GalleryItemViewFragment.fileName in the public
 * Downloads directory. If the static shareRequested flag is set, it opens a share chooser for the
 * file; otherwise it shows a saved toast. It then unregisters itself, so it must have been
 * registered at runtime through registerReceiver.
 */
package com.daldazo.ameo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.daldazo.ameo.ui.fragment.GalleryItemViewFragment;

import java.io.File;

public class GalleryShareReceiver extends BroadcastReceiver {
    private String logTag = "DownloadReciever";

    @Override
    public void onReceive(Context context, Intent intent) {
        File file = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + GalleryItemViewFragment.fileName);

        Uri uri = Uri.fromFile(file);
        if (GalleryItemViewFragment.shareRequested) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TEXT, "Ameo car image");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(share, "Share image using"));
        } else {
            Toast.makeText(context, "Image saved in Gallery...", Toast.LENGTH_LONG).show();
        }
        // Clearing the flag makes the next delivery show the toast unless a share is requested
        // again first.
        GalleryItemViewFragment.shareRequested = false;

        context.unregisterReceiver(this);
    }


}
