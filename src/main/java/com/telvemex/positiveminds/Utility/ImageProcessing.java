/*
 * Captures a view as a bitmap, writes it as a JPEG to one fixed file in a PositiveMinds folder
 * under the public Pictures directory, and builds intents that hand that file to other apps. Calls
 * run in this order: takeScreenshot produces the bitmap, saveBitmap stores it, getSavedImagePath
 * returns the same File, and share or setAsOption wrap it in a FileProvider content URI with read
 * permission granted. The imagesPath field is overwritten by each save or lookup.
 */
package com.telvemex.positiveminds.Utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telvemex.positiveminds.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utility for file manipulation
 */

public class ImageProcessing {

     /*All the file saving code is delegated to this class*/

    private File imagesPath;


    final static String appDirectoryName = "PositiveMinds";
    /**
     * Computed once, when the class loads, and shared by every instance.
     */
    final static File imageRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appDirectoryName);

    public void saveBitmap(Bitmap bitmap) {

        //Creating file
        if (!imageRoot.exists()) {
            // mkdir creates only the last directory level, and its boolean result is not checked.
            imageRoot.mkdir();
        }
        // The same file name is used on every call, so each save overwrites the previous
        // screenshot.
        imagesPath = new File(imageRoot , "/screenshot.jpg");

        // try-with-resources closes the stream even when compress or flush fails. Errors are only
        // logged, so the caller cannot tell that a save failed.
        try (FileOutputStream fos = new FileOutputStream(imagesPath)) {
            // A quality of 100 is the highest JPEG quality and gives the largest file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        }
        catch (FileNotFoundException e) {
            Log.e("POS", e.getMessage(),e);
        }
        catch (IOException e) {
            Log.e("POS", e.getMessage(), e);
        }
    }

    public File getSavedImagePath() {

        imagesPath = new File(imageRoot , "/screenshot.jpg");
        return imagesPath;

    }

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside the
     * paths configured for that authority.
     */
    public Intent share (ContentResolver contentResolver, Context cntxt, File imagesPath) {

        //Converting file into URI using FileProvider
        Uri contentUri = FileProvider.getUriForFile(cntxt,"com.telvemex.positiveminds.Utility.GenericFileProvider", imagesPath );

        //Creating unfiltered intent for choosing an app to share
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        //Creating final intent to be shared
        Intent shareIntent = new Intent();

        sharingIntent.setType("image/*");

        if (contentUri != null) {
            shareIntent.setAction(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the content URI without storage
            // permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(contentUri, contentResolver.getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "For more thoughts, download app : https://play.google.com/store/apps/details?id=com.telvemex.positiveminds");
        }
        else {
            Toast.makeText(cntxt, "Some error occurred while sharing.", Toast.LENGTH_SHORT).show();
        }

        return  shareIntent;

    }


    /**
     * The background is set before capture so that the snapshot includes it. The returned bitmap
     * is the view's own drawing cache, not a separate copy.
     */
    public Bitmap takeScreenshot(View rootView) {

        rootView.setBackgroundResource(R.drawable.the_background);
        rootView.setDrawingCacheEnabled(true);

        //Converting the View into bitmap
        return  rootView.getDrawingCache();

    }

    public Intent setAsOption(Context cntxt, File imagesPath){

        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

        //Displaying intent only if file exist on disk
        if (imagesPath.exists()) {
            Uri contentUri = FileProvider.getUriForFile(cntxt,"com.telvemex.positiveminds.Utility.GenericFileProvider", imagesPath);
            Log.d("Con", contentUri.toString());
            intent.setDataAndType(contentUri,"image/*");
            intent.putExtra("mimeType", "image/*");
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Toast.makeText(cntxt,"Not a wallpaper",Toast.LENGTH_SHORT).show();
        }

        return intent;
    }

}
