package com.minotro.picpro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.karumi.dexter.Dexter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the parts of the device that the app asks for: the gallery app and the MediaStore
 * provider behind it, and the pictures in it. The editors resolve a picked Uri through the
 * MediaStore "_data" column and open its stream, so the provider answers both from real files.
 */
public class Gallery extends ContentProvider {

    private static final List<File> files = new ArrayList<>();

    /** Grants the app's permissions, and registers the gallery app and its provider. */
    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "org.example.gallery";
        gallery.activityInfo.name = "org.example.gallery.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The device plays any sound it is given, the home screen's click among them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Robolectric reports external storage as removed, and the editors save only to mounted
        // storage. FileProvider caches its roots statically, while each test has its own storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Dexter keeps a static instance that Robolectric does not reset between tests. */
    public static void reset() throws Exception {
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        files.clear();
    }

    /** A JPEG under external storage, its left half left and its right half right. */
    public static File picture(String name, int width, int height, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(left);
        Paint paint = new Paint();
        paint.setColor(right);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** The gallery's Uri for a file, as a pick returns it. */
    public static Uri add(File file) {
        files.add(file);
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(files.size()));
    }

    /** Answers the activity's last request for a result with the file picked in the gallery. */
    public static Intent answer(Activity activity, File picked) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity();
        Intent data = new Intent().setData(picked == null ? null : add(picked));
        shadow.receiveResult(request.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
        return request.intent;
    }

    private static File file(Uri uri) {
        return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (MediaStore.Images.Media.DATA.equals(columns[i])) {
                row[i] = file(uri).getAbsolutePath();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
