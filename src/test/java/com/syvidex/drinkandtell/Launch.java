/*
 * Starts the activity the way the launcher does, runs it well past the splash and prints which
 * screen is on top. It also renders the window into a PNG under target.
 */
package com.syvidex.drinkandtell;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, runs it past the splash, prints which screen shows and
 * writes a picture of it to target/screen.png. Not a test: run it with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        CategoriesActivity activity = Robolectric.buildActivity(CategoriesActivity.class, intent).setup().get();
        // Moves the main looper's clock on three seconds, far past the 200 ms the tests wait for
        // the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // A null top means no screen covers the pager, so the pack picker is what shows.
        System.out.println("Screen: " + (top != null ? top.getClass().getSimpleName() : "FragmentCategory"));

        View root = activity.getWindow().getDecorView();
        // setup has already laid the window out, so the decor view has a real size here.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        // Fails if the target directory does not exist; the path is relative to the working
        // directory.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
