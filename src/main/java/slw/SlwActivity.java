/*
 * Hands each share request to a Runnable service built from the path and this Activity;
 * runOnUiThread runs it at once on the UI thread, otherwise posts it.
 */
package slw;

import android.app.Activity;

/**
 * The game's Activity. The game engine, a host that is not part of this project, asks it to share
 * through ShareFile and ShareImage; each runs the matching service on the UI thread.
 */
public class SlwActivity extends Activity {

    public void ShareFile(String FileName) {
        runOnUiThread(new SlwService_ShareFile(FileName, this));
    }

    public void ShareImage(String FileName) {
        runOnUiThread(new SlwService_ShareImage(FileName, this));
    }
}
