/*
 * A Robolectric test that follows the launch path. The splash activity must start ListAllActivity
 * and finish itself. The list, opened with that same intent on a fresh store, must show its empty
 * view. The test then draws the whole window into a bitmap and writes it as a PNG, using native
 * graphics and a fixed 360x640dp xhdpi screen so the image can be compared between runs.
 */
package com.dalvitix.cashreceiptplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app from its launcher and leaves target/screenshots/receipt-list.png for a person to look at. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void launcherOpensTheReceiptList() throws Exception {
        Activity splash = Robolectric.buildActivity(MainSplash.class).setup().get();
        // Reads the intent the splash started, without running it, so the test can open the next
        // screen itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ListAllActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity list = Robolectric.buildActivity(ListAllActivity.class, next).setup().get();
        // Drains queued main-thread work so layout and any posted updates finish before the views
        // are checked and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.todo_list_empty_view).getVisibility());

        View decor = list.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The decor view has its real size only after layout, which is why drawing follows the
        // idle above.
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/receipt-list.png");
        // FileOutputStream cannot create missing folders, so target/screenshots is made first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
        assertTrue(file.length() > 0);
    }
}
