package com.minotro.picpro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** Writes what a window shows to target/screens/NAME.png, so that a person can look at it. */
public final class Screens {

    private Screens() {
    }

    public static File png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png.toByteArray());
        return file;
    }
}
