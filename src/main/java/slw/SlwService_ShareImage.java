/*
 * Re-encodes an image file named by the caller as a PNG in the "export" folder of internal
 * storage, deletes the source, and opens the PNG in an image viewer through a FileProvider content
 * URI. run performs the whole sequence inside one try. Any exception is therefore printed and ends
 * run, possibly after the old export was removed or a new one only partly written. The permission
 * step works as in the save-file share and does not block.
 */
package slw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SlwService_ShareImage implements Runnable, ActivityCompat.OnRequestPermissionsResultCallback {


    private static final int MY_PERMISSIONS_REQUEST_CODE = 0;

    public String m_FileName;
    public Activity m_ActivityObj;

    SlwService_ShareImage(String FileName, Activity ActivityObj) {

        m_FileName = FileName;
        m_ActivityObj = ActivityObj;
    }


    /**
     * Requests the write permission only when it is not held and returns true in both cases,
     * without waiting for the asynchronous answer.
     */
    private boolean VerifyPermission() {

        if (ContextCompat.checkSelfPermission(m_ActivityObj, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(m_ActivityObj, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CODE);
        }
        return true;
    }

    /**
     * Returns the text between the last '/' and the last '.', so "/data/shots/world.png" gives
     * "world". The path must contain a '.' after its last '/', otherwise substring gets an invalid
     * range and throws.
     */
    private String GetStripFileName(String FilePath) {
        String Output = "";
        int Pos1 = FilePath.lastIndexOf('/');
        int Pos2 = FilePath.lastIndexOf('.');

        if (Pos1 >= 0)
            Output = FilePath.substring(Pos1 + 1, Pos2);
        else
            Output = FilePath.substring(0, Pos2);



        return Output;
    }


    @Override
    public void run() {
        try {

            if (!VerifyPermission())
                return;

            File FileSrc = new File(m_FileName);

            File directory = new File(m_ActivityObj.getBaseContext().getFilesDir(), "export");

            directory.mkdir();

            // The fixed name means each export replaces the one before it.
            File FileTo = new File(directory, "slwworldshot.png");

            try {

                FileTo.delete();

            } catch (Exception e) {
            }


            // decodeFile returns null when the file is missing or cannot be decoded as an image.
            // compress then throws, and the outer catch ends run.
            Bitmap bi = BitmapFactory.decodeFile(m_FileName);

            OutputStream fOut = new FileOutputStream(FileTo);

            try {
                // The quality value has no effect on lossless PNG. The finally closes the stream
                // even when compress throws.
                bi.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } finally {
                fOut.close();
            }

            // The source is deleted only after the PNG has been written and closed, so a failed
            // conversion leaves the source in place.
            FileSrc.delete();


            Uri uri = FileProvider.getUriForFile(m_ActivityObj.getBaseContext(), "com.smalllivingworld.fileprovider", FileTo);
            // Create intent to show the image preview
            Intent ShowIntent = new Intent();
            ShowIntent.setAction(Intent.ACTION_VIEW);


            // Data and type pick an image viewer. The same URI is also attached as EXTRA_STREAM,
            // and the read flag lets the viewer open the private file.
            ShowIntent.setDataAndType(uri, "image/*");
            ShowIntent.putExtra(Intent.EXTRA_STREAM, uri);
            ShowIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            m_ActivityObj.startActivity(ShowIntent);


        } catch (final Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
