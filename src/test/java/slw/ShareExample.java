/*
 * Drives the activity under Robolectric from system properties, so each share runs only when its
 * property is set. After a share, printOpened empties the activity's started-intent queue and
 * reports the copy left in the files dir's export folder. print recurses into a chooser's wrapped
 * intent.
 */
package slw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the game engine's part. It launches SlwActivity, asks it to share the save given
 * as -Dsave and the shot given as -Dshot, and prints what each share opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {

    @Test
    public void run() {
        SlwActivity activity = Robolectric.buildActivity(SlwActivity.class).setup().get();
        if (System.getProperty("save") != null) {
            activity.ShareFile(System.getProperty("save"));
            printOpened(activity, "slwsavegame.sav");
        }
        if (System.getProperty("shot") != null) {
            activity.ShareImage(System.getProperty("shot"));
            printOpened(activity, "slwworldshot.png");
        }
    }

    private static void printOpened(SlwActivity activity, String exportName) {
        // getNextStartedActivity removes each intent as it returns it, so the queue is empty
        // afterwards and the second share prints only its own intents.
        for (Intent opened; (opened = shadowOf(activity).getNextStartedActivity()) != null; ) {
            print("opened: ", opened);
        }
        File export = new File(activity.getFilesDir(), "export/" + exportName);
        // File.length gives 0 for a missing file, so existence is checked first and reported as
        // none.
        System.out.println("export " + exportName + ": " + (export.exists() ? export.length() + " bytes" : "none"));
    }

    private static void print(String prefix, Intent opened) {
        System.out.println(prefix + opened.getAction() + " type=" + opened.getType() + " data=" + opened.getData()
                + " stream=" + opened.getParcelableExtra(Intent.EXTRA_STREAM) + " subject=" + opened.getStringExtra(Intent.EXTRA_SUBJECT));
        // This is null for an intent without EXTRA_INTENT, so the recursion stops after the
        // chooser's wrapped send intent.
        Intent inner = opened.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null) {
            print("  chooser's inner intent: ", inner);
        }
    }
}
