/*
 * Drives the app inside Robolectric: start points the database at a JSON file, makes VPN binding
 * and a mail handler answerable, builds the chosen activity, and then alternates clicks with runs
 * of the main looper before it prints and draws the result. The helpers are static so tests can
 * call them in the same order. The database property must be set before the looper runs database
 * deliveries, because DatabaseReference reads it only at delivery time. hostVpn must come before
 * anything binds OpenVPNService.
 */
package com.client.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DatabaseReference;
import com.vpn.x.R;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command, left out of the test run: Robolectric opens the launcher activity, or
 * the one that -Dactivity names, with the database stand-in reading -Ddatabase
 * (stubs/database.json), a mail app and the VPN service; -Dclick taps views, drawer items or dialog
 * buttons by id ("back" presses back), and -Durl is handed to the speed test. It prints what the
 * screen shows and writes target/screen.png. The tests use its host helpers too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The -Ddatabase property wins over the default path, and it is set before the activity
        // exists, so the first delivery already finds the file.
        System.setProperty(DatabaseReference.FILE_PROPERTY, System.getProperty("database", "stubs/database.json"));
        // This runs before the activity is built, so a bindService or VpnService.prepare during
        // its setup already gets the service and the consent.
        hostVpn();
        // mailto: intents now resolve to an activity, so a lookup for a mail app finds one.
        installAppFor(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        // An empty -Dactivity takes the launcher intent. A name without a dot is taken as a class
        // in com.client.vpn: for example "X" becomes com.client.vpn.X, while "a.B" is used as it
        // stands.
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.contains(".") ? name : "com.client.vpn." + name);
        // An unset -Durl stores a null extra, so the activity reads null for "url".
        intent.putExtra("url", System.getProperty("url"));
        // The class is loaded by the intent's component name and must be an Activity subclass,
        // else asSubclass throws ClassCastException; setup creates, starts, resumes and shows it.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Three seconds of looper time let posted database deliveries and other startup work run
        // before any click.
        run(3);
        // An unset -Dclick splits into one empty string, which is skipped, so the loop only runs
        // the looper once.
        for (String click : System.getProperty("click", "").split(",")) {
            if (click.equals("back")) {
                activity.onBackPressed();
            } else if (!click.isEmpty()) {
                // Ids are looked up in the app's package first and then in android, so framework
                // ids such as an AlertDialog's button1 resolve too; an unknown name gives 0.
                int id = app.getResources().getIdentifier(click, "id", app.getPackageName());
                id = id != 0 ? id : app.getResources().getIdentifier(click, "id", "android");
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A showing dialog takes the click, since it covers the activity; a dismissed one
                // is ignored.
                View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : activity.findViewById(id);
                // When no view has the id, it is treated as a drawer menu item and invoked through
                // the navigation menu.
                if (view != null) {
                    view.performClick();
                } else {
                    ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
                }
            }
            // Seven seconds after each step let the screens, dialogs and delayed work it triggers
            // settle before the next step.
            run(7);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + texts(root));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        // This prints null when no toast was shown.
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        // Drains the queue of started activities, so each intent fired during the run prints once,
        // in order.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("Started: " + started.toUri(0));
        }
        // VPN connected is true while a config is recorded, that is, after OpenVpnApi.startVpn and
        // before a disconnect.
        System.out.println("Finishing: " + activity.isFinishing() + "; VPN connected: " + VpnStatus.isVPNActive());
        // The decor view has its laid-out size because setup made the window visible; NATIVE
        // graphics mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist; FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The drawer opens only after the screenshot, and without animation, so the picture shows
        // the screen as the clicks left it; an activity without drawer_layout skips this.
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START, false);
            run(1);
            System.out.println("Drawer: " + texts(activity.findViewById(R.id.nav_view)));
        }
    }

    /** Points the database stand-in at a file holding this JSON. */
    static void useDatabase(String json) throws Exception {
        // Each call writes a new temporary file that is deleted when the JVM exits. Because the
        // property is read again on every delivery, a later call changes what the next listener
        // gets.
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty(DatabaseReference.FILE_PROPERTY, file.getPath());
    }

    /** The host's part of the VPN: consent is given, and bindService hands over the real service's binder. */
    static void hostVpn() {
        // A null prepare result means VpnService.prepare returns no consent intent, as when
        // permission is already granted.
        ShadowVpnService.setPrepareResult(null);
        Application app = RuntimeEnvironment.getApplication();
        // One created service instance is used; every later bindService for this component gets
        // its LocalBinder, so getService always returns this same instance.
        OpenVPNService service = Robolectric.buildService(OpenVPNService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenVPNService.class), service.onBind(null));
    }

    /** Lets the package manager answer this intent, as an installed app would. */
    static void installAppFor(Intent intent) {
        // Only the package and class names are set; no such app is actually installed.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.app.any";
        info.activityInfo.name = "Any";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Runs the main looper for this many seconds of its clock, giving background threads real time too. */
    static void run(int seconds) throws InterruptedException {
        // Each step advances the paused main looper's clock by 100 ms and runs what falls due,
        // then sleeps 5 ms for other threads: run(3) is 30 steps, 3 s of looper time, but only
        // about 150 ms of wall time.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** The texts of the text views that show below this view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views and empty text views are left out, and isShown also excludes views under a
        // hidden parent; TextView subclasses such as Button count.
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The walk is depth-first, with a parent before its children, so texts come in the tree's
        // order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
