/*
 * Launches the app to the main screen through AppLauncher, prints the visible texts and the
 * tappable named views of the window's view tree, and draws the decor view into a PNG under
 * target. Native graphics mode and the fixed 360x640 dp xhdpi qualifier give real drawing at a set
 * size, so the bitmap takes the laid-out size of the view.
 */
package com.melvaro.mvk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, not a test: `mvn -q test -Dtest=StartApp` launches SplashScreen the way the
 * phone does (stand-ins up through TestMVKApp, permissions granted), lets the load finish, prints
 * what the main screen shows and writes target/start-screen.png. Its name keeps it out of the
 * test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        // Prints the req.uri system property as it was set elsewhere, or null when it is unset.
        System.out.println("== transit server stand-in: " + System.getProperty("req.uri"));
        System.out.println("== " + main.getClass().getSimpleName());
        print(root, "");
        // At xhdpi, 360x640 dp comes to 720x1280 pixels, which gives the bitmap its size.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect on the file.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + file.getPath() + " " + root.getWidth() + "x" + root.getHeight());
    }

    /**
     * The shown texts, and the named views one can tap.
     */
    private static void print(View view, String indent) {
        // Hidden or zero-sized views are skipped together with everything under them, so only what
        // is on screen gets printed.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0)
            return;
        String name = null;
        try {
            // Ids of 0 or less have no entry name; ids not tied to a resource throw, and the catch
            // leaves the name null.
            name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (android.content.res.Resources.NotFoundException e) {
            // a view id that names no resource
        }
        // A view with text prints its text, plus its id name when it has one; otherwise a
        // clickable view prints only its name. Children are indented two spaces per level.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText() + (name != null ? "  [" + name + "]" : ""));
        else if (view.isClickable() && name != null)
            System.out.println(indent + "[" + name + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
