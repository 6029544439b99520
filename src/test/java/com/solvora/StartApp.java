package com.solvora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not a test: Surefire runs it only when named): the CRM stand-in, then the app
 * from its manifest, its screen's texts printed and a screenshot written to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The API URL is printed first so the app's requests can be followed while it runs.
        System.out.println("CRM stand-in at " + SERVER.apiBaseUrl());
        final Activity activity = launch();
        idleUntil(() -> activity.findViewById(R.id.login_container).isShown());
        for (String text : screenTexts(activity)) {
            System.out.println("SCREEN: " + text);
        }
        // The bitmap takes the decor view's size, which is only known once the window is laid out.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A drawing outside the host's frames does not move view animations on: shoot the views as they end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Clears view animations all the way down the tree, so that views caught mid-fade are
        // drawn in their final state.
        endAnimations(root);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // Quality is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT: target/screen.png");
    }

    /**
     * Depth first over the whole hierarchy, the root included.
     */
    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
