/*
 * Builds MainActivity as the launcher would and, if it finishes during create, follows the
 * activity it started with that same intent and runs it through setup. It then idles the main
 * looper once and draws the window's decor view into an ARGB bitmap saved as
 * target/start-screen.png. Last, it prints the screen's class name and walks the view tree depth
 * first to print each visible TextView's text. Extending AppTest means its @Before has already
 * started the server and paused the Choreographer.
 */
package com.lorderen.kilolocation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorderen.kilolocation.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not part of the test run: the launcher against the server
 * stand-in; the screen it reaches is saved as target/start-screen.png and its texts are printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Only create() runs here, so a MainActivity that stays open is drawn as it is, without
        // being started or resumed.
        Activity screen = Robolectric.buildActivity(MainActivity.class).create().get();
        if (screen.isFinishing()) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The class name comes from the started intent's component; it is loaded so
            // buildActivity can be given the intent itself and keep its extras. The unchecked cast
            // is what the @SuppressWarnings covers.
            Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        // A condition that holds at once makes waitUntil idle the main looper for a single 20 ms
        // step and return, so posted work runs before drawing.
        waitUntil(() -> true);
        View root = screen.getWindow().getDecorView();
        // The decor view must already have a size, because createBitmap throws when the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getName() + ", saved as " + png.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint in brackets instead, so empty input fields still show in
            // the output; a null hint prints as [null].
            System.out.println(text.getText().length() > 0 ? "  " + text.getText() : "  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
