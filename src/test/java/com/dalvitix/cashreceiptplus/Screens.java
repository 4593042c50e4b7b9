/*
 * Static helpers that act as a user on Robolectric activities: they open screens with string
 * extras, type, click, pick menu items, choose from dialogs, read started intents and read rows of
 * the list screens. Most actions end with idle() so that work posted to the main looper finishes
 * before the test asserts. next() takes intents off the activity's started-activity queue, so each
 * started screen can be read once; follow() reads such an intent and opens the screen it names as
 * a new activity.
 */
package com.dalvitix.cashreceiptplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.database.DatabaseHelper;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on a screen, as the tests do it. */
final class Screens {

    /**
     * Extras come as key, value pairs; for example, open(X, "id", "3") puts id=3. An odd count
     * makes the last key read past the end of the array.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(screen, intent);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible, and
        // idle then runs any work it posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static DatabaseHelper db() {
        // A new helper on each call over the app's database, so reads see what the screens wrote.
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** The user grants the storage permission; the device's media store is there to save images into. */
    static void grantStorage(Activity activity) {
        // Grants the permission at the application level, so later permission checks by the screen
        // pass.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HostStandIns.MediaStoreProvider.folder = activity.getCacheDir();
        // Registers the provider under the "media" authority, so the screen's image insert and
        // output stream reach files in the cache directory.
        Robolectric.setupContentProvider(HostStandIns.MediaStoreProvider.class, "media");
    }

    static void idle() {
        // Runs all tasks that are due now on the main looper, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void setting(String key, String value) {
        // commit writes synchronously, so a screen opened right after sees the value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no focus or key events. Text watchers run during setText, so no
     * idle is needed.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void menu(Activity activity, int id) {
        // clickMenuItem delivers the item to the activity's options-item handler, as a tap would.
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** Each menu item starts its screen; the feedback item offers a mail to the feedback address. */
    static void menuOpens(Activity activity, int feedback, int[] items, Class<?>... screens) {
        // items[i] pairs with screens[i], so screens must have at least as many entries as items.
        for (int i = 0; i < items.length; i++) {
            menu(activity, items[i]);
            assertEquals(screens[i].getName(), next(activity).getComponent().getClassName());
        }
        menu(activity, feedback);
        // The feedback mail goes through a chooser, and the mailto address is on its inner intent.
        assertEquals("mailto:feedback@mail.example", ((Intent) next(activity).getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    static Intent next(Activity activity) {
        // Removes and returns the oldest unread intent that the activity started, or null if there
        // is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen that the activity started last, as the system would. */
    static <T extends Activity> T follow(Activity activity, Class<T> screen) {
        Intent intent = next(activity);
        // Fails with the class that was actually started rather than opening the wrong screen.
        // With no started intent, the lookup throws NullPointerException.
        if (!intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return open(screen, intent);
    }

    static AlertDialog dialog() {
        // The most recently shown dialog, cast on the assumption that the screens use AppCompat
        // dialogs.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps entry {@code position} of the latest dialog's item list. */
    static void choose(int position) {
        // performItemClick fires the dialog's item listener just as a tap would; the same index is
        // passed as both position and id.
        dialog().getListView().performItemClick(null, position, position);
        idle();
    }

    /** Pulls the list down: SwipeRefreshLayout tells its listener, as at the end of the gesture. */
    static void pull(Activity activity) throws ReflectiveOperationException {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // mListener is private. setRefreshing(true) alone does not call the listener, so the
        // listener is fetched by reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
    }

    static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.todo_list_recycler_view);
        // Measures and lays out the list at 720 by 4000 px so the RecyclerView binds its visible
        // rows. Without a layout, findViewByPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    static String row(Activity activity, int position, int id) {
        // Lays out again on each call, so rows reflect the adapter's current data.
        View row = list(activity).getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void tapRow(Activity activity, int position) {
        // The click goes to the row's card view, which the screen is expected to handle.
        list(activity).getLayoutManager().findViewByPosition(position).findViewById(R.id.cardview).performClick();
        idle();
    }
}
