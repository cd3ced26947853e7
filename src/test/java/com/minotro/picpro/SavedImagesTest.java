/*
 * Checks the saved-pictures tab of the main screen, the single-picture save screen and the share
 * buttons on both. Pictures are written into the PicPro folder of external storage before a screen
 * opens. savedTab waits for Glide's background loads until two rows show an image, and tap selects
 * a row. share reads what the tap started, unwrapping a chooser. install makes a target resolvable
 * through the shadow package manager. Once checkActivities(true) is on, a button whose target
 * resolves nothing starts nothing and toasts.
 */
package com.minotro.picpro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {

    /**
     * The folder the saved tab lists; pictures created as PicPro/... land in it, which the listed
     * array relies on.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        Gallery.install();
        folder = new File(Environment.getExternalStorageDirectory(), "PicPro");
        // Made before each test, so the empty-folder test starts with the folder present and
        // empty.
        folder.mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        Gallery.reset();
        // Glide keeps one static instance, so it is torn down after each test.
        Glide.tearDown();
    }

    /** Makes the app resolvable for its send intent (and, for Instagram, its launcher). */
    private static void install(String app, Intent... intents) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app;
        info.activityInfo.name = app + ".Main";
        for (Intent intent : intents) {
            // setPackage changes the intent in place before it is registered, so only intents
            // aimed at that package resolve to it.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(intent.setPackage(app), info);
        }
    }

    /** Taps a share button and returns the share intent it started, or null. */
    private static Intent share(Activity activity, int button) {
        activity.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A chooser wraps the real share in EXTRA_INTENT. Other started intents, such as
        // SaveImageActivity's home intent, come back as they are.
        return started != null && Intent.ACTION_CHOOSER.equals(started.getAction())
                ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    private static RecyclerView savedTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView grid = main.findViewById(R.id.rvImages);
        // Glide decodes off the main thread, so this idles until two rows exist and the second
        // row's image has a drawable.
        Screens.await(() -> grid.getChildCount() >= 2
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.iv)).getDrawable() != null);
        return grid;
    }

    private static void tap(RecyclerView grid, int row) {
        grid.getChildAt(row).findViewById(R.id.iv).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theSavedTabListsBothSavesAndSharesTheTappedOne() throws Exception {
        Gallery.picture("PicPro/one.jpg", 40, 30, Color.RED, Color.RED);
        Gallery.picture("PicPro/two.jpg", 40, 30, Color.BLUE, Color.BLUE);
        // The adapter shows these in the reverse of listFiles order: row 1 shares listed[0] and
        // row 0 shares listed[1].
        File[] listed = folder.listFiles();
        RecyclerView grid = savedTab();
        Activity main = (Activity) grid.getContext();
        assertEquals(2, grid.getAdapter().getItemCount());
        Screens.png(main, "saved-tab");

        tap(grid, 1);
        Screens.shares(main, share(main, R.id.iv_share_other), listed[0]);
        tap(grid, 0);
        Screens.shares(main, share(main, R.id.iv_share_other), listed[1]);

        // This button's share needs its package's launcher intent to resolve, not only a send
        // intent.
        install("com.instagram.android", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // No row has been tapped since row 0, so the share still carries listed[1].
        Intent instagram = Screens.shares(main, share(main, R.id.iv_instagram), listed[1]);
        assertEquals("com.instagram.android", instagram.getPackage());
        assertTrue(instagram.getType().startsWith("image/"));

        // From here an intent with no registered target is not started, so the next two buttons
        // only toast.
        shadowOf(main.getApplication()).checkActivities(true);
        assertNull(share(main, R.id.iv_whatsapp));
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
        assertNull(share(main, R.id.iv_facebook));
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        install("com.whatsapp", new Intent(Intent.ACTION_SEND).setType("image/*"));
        Intent whatsapp = Screens.shares(main, share(main, R.id.iv_whatsapp), listed[1]);
        assertEquals("com.whatsapp", whatsapp.getPackage());

        // The tab opened again (as after a save's Home) shares the row tapped there.
        grid = savedTab();
        tap(grid, 0);
        // grid.getContext() is the new MainActivity, so the share is read from it and not from the
        // first one.
        Activity again = (Activity) grid.getContext();
        Screens.shares(again, share(again, R.id.iv_whatsapp), listed[1]);
    }

    @Test
    public void anEmptyFolderToastsAndTheButtonsDoNothing() throws Exception {
        RecyclerView grid = savedTab();
        // With no pictures, the tab toasts as soon as it loads.
        assertEquals("Image Not Found!!!", ShadowToast.getTextOfLatestToast());
        for (int button : new int[] {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_instagram, R.id.iv_share_other}) {
            // With nothing to select, no button starts anything.
            assertNull(share((Activity) grid.getContext(), button));
        }

        // A folder with no picture in it has nothing to share either.
        Files.write(new File(folder, "notes.txt").toPath(), new byte[] {1});
        // A fresh activity, so the folder is read again with the new file in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertNull(share(main, R.id.iv_share_other));
    }

    @Test
    public void saveImageActivityShowsTheFileSharesItAndGoesHome() throws Exception {
        File saved = Gallery.picture("PicPro/saved.jpg", 40, 30, Color.RED, Color.RED);
        Intent open = new Intent().putExtra("IMAGE_PATH", saved.getPath());
        SaveImageActivity screen = Robolectric.buildActivity(SaveImageActivity.class, open).setup().get();
        Bitmap shown = Screens.shown(screen, R.id.profile_image);
        // JPEG is lossy, so the centre pixel only has to be close to red: red above 230 and blue
        // below 30.
        assertTrue(Color.red(shown.getPixel(20, 15)) > 230 && Color.blue(shown.getPixel(20, 15)) < 30);
        Screens.png(screen, "save-image");

        Screens.shares(screen, share(screen, R.id.iv_share_other), saved);
        install("com.instagram.android", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Intent instagram = Screens.shares(screen, share(screen, R.id.iv_instagram), saved);
        assertTrue(instagram.getType().startsWith("image/"));
        shadowOf(screen.getApplication()).checkActivities(true);
        assertNull(share(screen, R.id.iv_whatsapp));
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());

        // Each button gets a fresh screen, because the first press finishes the screen it is on.
        for (int button : new int[] {R.id.ivBack, R.id.ivHome}) {
            screen = Robolectric.buildActivity(SaveImageActivity.class, open).setup().get();
            Intent home = share(screen, button);
            assertTrue(screen.isFinishing());
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            // The flags are compared whole: the home intent clears the task and starts it anew,
            // with no other flag set.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        }
    }
}
