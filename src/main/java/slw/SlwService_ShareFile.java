/*
 * Copies a save file, whose path is given to the constructor, into an "export" folder in the app's
 * internal files directory under a fixed name. It then opens a chooser so the user can send that
 * copy as an attachment. run does the whole job in one pass, using the path and activity stored by
 * the constructor. The copy is passed as a FileProvider content URI with a read grant, so the
 * receiving app can open a file kept in private storage. Exceptions are printed and end run, and a
 * failed copy also stops it before any intent is built.
 */
package slw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

public class SlwService_ShareFile implements Runnable, ActivityCompat.OnRequestPermissionsResultCallback {


    private static final int MY_PERMISSIONS_REQUEST_CODE = 0;

    public String m_FileName;
    public Activity m_ActivityObj;

    SlwService_ShareFile(String FileName, Activity ActivityObj) {

        m_FileName = FileName;
        m_ActivityObj = ActivityObj;
    }


    /**
     * Asks for the storage write permission only when it is missing, but returns true either way.
     * The request is answered asynchronously, so run carries on without waiting for the user's
     * choice.
     */
    private boolean VerifyPermission() {

        if (ContextCompat.checkSelfPermission(m_ActivityObj, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(m_ActivityObj, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CODE);
        }
        return true;
    }

    @Override
    public void run() {
        try {

            if (!VerifyPermission())
                return;

            File FileSrc = new File(m_FileName);

            // FileProvider only hands out URIs for paths its configuration exposes, so the copy
            // goes into this fixed subfolder of internal storage. mkdir's false result when the
            // folder already exists is ignored.
            File directory = new File(m_ActivityObj.getBaseContext().getFilesDir(), "export");

            directory.mkdir();


            File FileTo = new File(directory, "slwsavegame.sav");

            try {

                // Removes the previous export. CopyFile creates the file again when it is missing,
                // and its output stream would truncate an existing file anyway.
                FileTo.delete();

            } catch (Exception e) {
            }


            if (SlwService_Utility.CopyFile(FileSrc, FileTo) == false)
                return;

            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths, which ends up in the outer catch.
            Uri uri = FileProvider.getUriForFile(m_ActivityObj.getBaseContext(), "com.smalllivingworld.fileprovider", FileTo);

            // create the intent and attach the file as a stream
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("vnd.android.cursor.dir/email");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@game.example"});
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Slw - Save Game");
            // Lets the chosen app read the content URI for this share; without the grant it could
            // not open the private file.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            String title = "Send save game file...";
            // Create intent to show chooser
            Intent chooser = Intent.createChooser(intent, title);

            m_ActivityObj.startActivity(chooser);


        } catch (final Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
