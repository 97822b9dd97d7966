/*
 * Static helpers for the sharing code: a file copy that reports success as a boolean instead of
 * throwing, and a routine that grants read access on a content URI to each app able to handle a
 * given intent. CopyFile is called by the save-file share before it builds its URI. Both helpers
 * catch their own exceptions and print them.
 */
package slw;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

public class SlwService_Utility {
    /**
     * Returns false at once when the source is missing and creates the destination if needed. It
     * then copies the source in one channel transfer, starting at offset 0 and sized from the
     * source. Returns true only when no exception occurred. Both channels are closed in finally,
     * which also runs after return true.
     */
    public static boolean CopyFile(File SrcFile, File DestFile) {

        if (SrcFile.exists() == false) {
            System.out.println("Source File Not Found!");
            return false;
        }

        if (DestFile.exists() == false) {
            try {
                DestFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = new FileInputStream(SrcFile).getChannel();
            dst = new FileOutputStream(DestFile).getChannel();
            if (dst != null && src != null)
                dst.transferFrom(src, 0, src.size());
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (src != null) {
                try {
                    src.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dst != null) {
                try {
                    dst.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Looks up the activities matching the intent, limited by MATCH_DEFAULT_ONLY to those
     * accepting the default category, and grants each one's package read access to the URI. Any
     * exception prints and yields false.
     */
    public static boolean GrantPermission(Uri uri, Intent IntentObj, Context ContextObj) {
        try {
            PackageManager MyPackageManager = ContextObj.getPackageManager();
            List<ResolveInfo> MyList = MyPackageManager.queryIntentActivities(IntentObj, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo MyResolve : MyList) {
                ContextObj.grantUriPermission(MyResolve.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
