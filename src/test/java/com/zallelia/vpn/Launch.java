/*
 * Starts MainActivity under Robolectric with native graphics, using a launcher-style MAIN intent.
 * It drains the main looper, then renders the main window to a PNG under target. If the latest
 * dialog is showing, that dialog's window is saved as a second PNG.
 */
package com.zallelia.vpn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start: `mvn test -Dtest=Launch` opens the app as its launcher does and saves what is on screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Activity app = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Running the main looper here makes sure work posted during setup has finished before
        // anything is captured.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        save(app.getWindow().getDecorView(), "target/main-screen.png");
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            save(notice.getWindow().getDecorView(), "target/notice.png");
        }
    }

    private static void save(View view, String path) throws Exception {
        // The bitmap takes the view's laid-out size. A view with zero width or height makes
        // createBitmap throw, so the view must already be measured.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // For PNG the quality value 100 is ignored, because the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + new File(path).getAbsolutePath());
    }
}
