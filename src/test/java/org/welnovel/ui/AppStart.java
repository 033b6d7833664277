/*
 * Starts the launcher activity under Robolectric with native graphics at a fixed phone size. It
 * can optionally build a screen by reflection from system properties and hand it to the activity's
 * one-argument presentFragment. It then renders the window's decor view into a PNG and walks the
 * visible view tree, printing its texts. The main looper is idled after setup and again after
 * presenting, so posted work runs before drawing.
 */
package org.welnovel.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/**
 * The README's start command (not part of the test run): starts the app from its launcher activity,
 * lets the main looper settle, saves target/screen.png and prints the texts on screen.
 * -Dstart.fragment=class.Name opens that screen from the start instead (-Dstart.arg.key=value: its arguments).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Runs the tasks posted during setup, so the first screen is laid out before anything is
        // added or drawn.
        ShadowLooper.idleMainLooper();
        String fragment = System.getProperty("start.fragment", "");
        // An empty or unset property leaves the launch screen as it is.
        if (!fragment.isEmpty()) {
            Object screen;
            // The screen's arguments come from -Dstart.arg.<key>=<value> (numbers as ints).
            android.os.Bundle args = new android.os.Bundle();
            for (String name : System.getProperties().stringPropertyNames()) {
                if (name.startsWith("start.arg.")) {
                    String value = System.getProperty(name);
                    if (value.matches("-?\\d+")) {
                        // Keys drop the ten-character start.arg. prefix: -Dstart.arg.userId=42
                        // puts the int 42 under userId, while -Dstart.arg.title=News puts the
                        // string News under title.
                        args.putInt(name.substring(10), Integer.parseInt(value));
                    } else {
                        args.putString(name.substring(10), value);
                    }
                }
            }
            try {
                // The no-argument constructor is tried first; arguments are set only if some were
                // given and the screen is a BaseFragment.
                screen = Class.forName(fragment).getConstructor().newInstance();
                if (!args.isEmpty() && screen instanceof org.welnovel.ui.ActionBar.BaseFragment) {
                    ((org.welnovel.ui.ActionBar.BaseFragment) screen).setArguments(args);
                }
            } catch (NoSuchMethodException e) {
                // A screen built from its arguments gets them in its constructor.
                screen = Class.forName(fragment).getConstructor(android.os.Bundle.class).newInstance(args);
            }
            // The first public presentFragment taking one parameter the screen fits is called; if
            // none fits, the screen is never shown and only the launch screen is saved.
            for (Method m : activity.getClass().getMethods()) {
                if (m.getName().equals("presentFragment") && m.getParameterCount() == 1
                        && m.getParameterTypes()[0].isInstance(screen)) {
                    m.invoke(activity, screen);
                    break;
                }
            }
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        // The decor view needs a nonzero size from layout by now, since createBitmap takes its
        // width and height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Quality 100 is passed, though PNG is lossless either way.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen saved to " + out.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped along with
     * all its children, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("TEXT: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
