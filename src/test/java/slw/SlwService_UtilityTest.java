/*
 * Tests the two helpers of SlwService_Utility directly against the Robolectric application.
 * CopyFile is run with a shorter source over a longer destination. GrantPermission is run with
 * context wrappers that either record or reject each grant. Two fake ACTION_SEND handlers are
 * registered so the helper has packages to grant to.
 */
package slw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlwService_UtilityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void copyFileOverwritesTheDestAndRefusesAMissingSource() throws Exception {
        File src = new File(app.getCacheDir(), "src");
        File dest = new File(app.getCacheDir(), "dest");
        Files.write(src.toPath(), new byte[]{1, 2});
        Files.write(dest.toPath(), new byte[]{9, 9, 9, 9});

        assertTrue(SlwService_Utility.CopyFile(src, dest));
        // The destination shrinks from four bytes to two, so CopyFile truncates rather than
        // overwriting only the start.
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(dest.toPath()));
        // A missing source yields false instead of an exception.
        assertFalse(SlwService_Utility.CopyFile(new File(app.getCacheDir(), "missing"), dest));
    }

    @Test
    public void grantPermissionGrantsReadToEachHandlerAndFailsWhenAGrantThrows() {
        for (String pkg : new String[]{"com.mail", "com.chat"}) {
            ComponentName handler = new ComponentName(pkg, pkg + ".Send");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            // With CATEGORY_DEFAULT the filter also matches lookups limited to default-category
            // activities.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
        }
        Uri uri = Uri.parse("content://com.smalllivingworld.fileprovider/export/slwsavegame.sav");
        Set<String> granted = new HashSet<>();
        // Overrides only grantUriPermission, so package lookups still reach the shadowed
        // application while each grant is captured as package, URI and mode.
        ContextWrapper recording = new ContextWrapper(app) {
            @Override
            public void grantUriPermission(String toPackage, Uri grantedUri, int modeFlags) {
                granted.add(toPackage + " " + grantedUri + " " + modeFlags);
            }
        };
        // Throws on every grant to check that GrantPermission reports the SecurityException as
        // false.
        ContextWrapper refusing = new ContextWrapper(app) {
            @Override
            public void grantUriPermission(String toPackage, Uri grantedUri, int modeFlags) {
                throw new SecurityException(toPackage);
            }
        };

        assertTrue(SlwService_Utility.GrantPermission(uri, new Intent(Intent.ACTION_SEND), recording));
        int read = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        // The set ignores resolution order and duplicates; it must hold exactly one read-only
        // grant for each of the two handlers.
        assertEquals(new HashSet<>(Arrays.asList("com.mail " + uri + " " + read, "com.chat " + uri + " " + read)), granted);
        assertFalse(SlwService_Utility.GrantPermission(uri, new Intent(Intent.ACTION_SEND), refusing));
    }
}
