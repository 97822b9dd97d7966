/*
 * Checks both share paths under Robolectric. Each test writes a source file in the cache dir,
 * calls the activity, then reads the started-intent queue and the export folder. A successful
 * share starts its chooser or viewer first and leaves a copy under files/export, reached through
 * the fileprovider authority. A failed share starts only the permissions request.
 */
package slw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SlwActivityTest {

    private SlwActivity activity;

    @Before
    public void setUp() {
        // FileProvider caches its roots across tests, while each test has a new files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        activity = Robolectric.buildActivity(SlwActivity.class).setup().get();
    }

    /**
     * Pops the oldest intent the activity started, or returns null when none is left; each call
     * consumes one.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Exported copies sit at filesDir/export/name, which the content URIs below expose as the
     * export/ path.
     */
    private File export(String name) {
        return new File(activity.getFilesDir(), "export/" + name);
    }

    @Test
    public void shareFileCopiesTheSaveAndOpensTheChooser() throws Exception {
        // Confirms the package's launch intent resolves to SlwActivity.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals("slw.SlwActivity", launch.getComponent().getClassName());
        File save = new File(activity.getCacheDir(), "game.sav");
        Files.write(save.toPath(), new byte[]{1, 2, 3});

        activity.ShareFile(save.getPath());

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared name is always slwsavegame.sav, whatever the source is called (here
        // game.sav).
        assertEquals(Uri.parse("content://com.smalllivingworld.fileprovider/export/slwsavegame.sav"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(export("slwsavegame.sav").toPath()));
        // The permissions request is started after the chooser, so it is the second intent in the
        // queue.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
    }

    @Test
    public void shareFileOfAMissingSaveOpensNothing() {
        activity.ShareFile(new File(activity.getCacheDir(), "missing.sav").getPath());

        // With no save to copy, the permissions request still starts but no chooser follows,
        // leaving the queue empty.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertNull(nextStarted());
    }

    @Test
    public void shareImageReencodesTheShotAndOpensTheViewer() throws Exception {
        File shot = new File(activity.getCacheDir(), "shot.png");
        // A 3x2 bitmap with one red pixel at (1, 1) lets the test check that the re-encoded export
        // keeps its size and pixel data.
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 1, Color.RED);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        activity.ShareImage(shot.getPath());

        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(Uri.parse("content://com.smalllivingworld.fileprovider/export/slwworldshot.png"), view.getData());
        Bitmap exported = BitmapFactory.decodeFile(export("slwworldshot.png").getPath());
        assertEquals(3, exported.getWidth());
        assertEquals(2, exported.getHeight());
        assertEquals(Color.RED, exported.getPixel(1, 1));
        // A successful image share deletes the source shot; the failing case below keeps it.
        assertFalse(shot.exists());
    }

    @Test
    public void shareImageOfAFileThatIsNotAnImageOpensNothingAndKeepsIt() throws Exception {
        File shot = new File(activity.getCacheDir(), "shot.png");
        // Three raw bytes cannot decode as an image, so the share stops before any viewer is
        // started.
        Files.write(shot.toPath(), new byte[]{1, 2, 3});

        activity.ShareImage(shot.getPath());

        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertNull(nextStarted());
        assertTrue(shot.exists());
    }
}
