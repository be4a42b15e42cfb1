/*
 * Runs as a single Robolectric test. show() sets up the location, then alternates between
 * follow(), which waits for the current activity to start another, and start(), which builds that
 * activity, until nothing new starts. device and deviceFix are static state that show() sets and
 * every follow() poll reuses. texts() collects the visible strings of the view tree, and find()
 * searches it for a shown label, both depth-first.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import testing.TestBackend;

/**
 * The start command (tools/start.sh): starts the backend stand-in, launches the app from its
 * launcher activity, follows the screens it opens until the splash has routed (a screen the user just
 * passes, the welcome text or the optional sign-in, is read and continued or skipped), then prints the
 * shown screen's visible texts and writes a PNG of it.
 * System properties: showapp.location = "LAT,LON" (the device's location fix, default
 * Vladivostok) or "none" (location refused); showapp.png = the PNG path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowApp {

    /**
     * Stays null when location is refused, and follow() then sends no fixes.
     */
    private static ShadowLocationManager device;
    private static Location deviceFix;

    @Test
    public void show() throws Exception {
        // Only warnings and above from the okhttp3 logger are printed, which keeps the output to
        // the screen report.
        java.util.logging.Logger.getLogger("okhttp3").setLevel(java.util.logging.Level.WARNING);
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // An empty or unset property falls back to the default. For example, "43.12,131.89" splits
        // into latitude 43.12 and longitude 131.89.
        String where = System.getProperty("showapp.location", "");
        if (where.isEmpty()) where = "43.12,131.89";
        if (!where.equals("none")) {
            // Permissions are granted before launch, so the app's permission checks pass without a
            // dialog.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            String[] ll = where.split(",");
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(Double.parseDouble(ll[0].trim()));
            fix.setLongitude(Double.parseDouble(ll[1].trim()));
            // The fix is stamped with the current time, so it reads as recent.
            fix.setTime(System.currentTimeMillis());
            device = shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE));
            // The provider is only enabled here. The fix itself is sent on every poll in follow().
            device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            deviceFix = fix;
        }

        // This is the intent the launcher would send, so the first screen is whichever activity
        // the manifest marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = start(launch);
        while (true) {
            // Passes true when location is refused, so follow() answers the permission request
            // with a denial.
            Activity next = follow(shown, where.equals("none"));
            if (next == null) break;
            shown = next;
            // a screen the user just passes (welcome text, optional sign-in): read it and go on
            View pass = find(shown.getWindow().getDecorView(), "Продолжить", "Пропустить");
            if (pass != null) {
                System.out.println("Screen: " + shown.getClass().getSimpleName());
                for (String text : texts(shown.getWindow().getDecorView(), new ArrayList<>()))
                    System.out.println("  " + text);
                System.out.println("(tap \"" + ((TextView) pass).getText() + "\")");
                pass.performClick();
            }
        }
        // A fixed 2 second wait after the last screen has settled.
        long until = System.currentTimeMillis() + 2000; // lets the images arrive
        TestBackend.await(() -> System.currentTimeMillis() > until);

        System.out.println("Screen: " + shown.getClass().getSimpleName());
        View root = shown.getWindow().getDecorView();
        for (String text : texts(root, new ArrayList<>()))
            System.out.println("  " + text);

        String png = System.getProperty("showapp.png", "target/show-app.png");
        // The bitmap takes the decor view's laid-out size, which the w411dp-h800dp qualifiers set.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Robolectric builds activities by class, so the class named in the intent's component is
        // loaded. setup() then takes the activity to the resumed, visible state.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the screen to open another one and starts it; null when it settles (~10 s). */
    private static Activity follow(Activity current, boolean refuseLocation) throws Exception {
        // One-element arrays let the lambda store results that the enclosing method reads
        // afterwards.
        Intent[] next = new Intent[1];
        // This flag makes the denial happen only once per screen, even though the lambda runs on
        // every poll.
        boolean[] refused = {false};
        TestBackend.await(() -> {
            // "none": the user refuses the location request, as the system dialog would report
            if (refuseLocation && !refused[0] && shadowOf(current).getLastRequestedPermission() != null) {
                refused[0] = true;
                current.onRequestPermissionsResult(shadowOf(current).getLastRequestedPermission().requestCode,
                        shadowOf(current).getLastRequestedPermission().requestedPermissions,
                        new int[]{PackageManager.PERMISSION_DENIED});
            }
            // The fix is sent again on every poll, so a location request made at any point gets an
            // answer.
            if (device != null) device.simulateLocation(deviceFix);
            // Each call takes the next started intent off the queue. An intent with no component
            // does not count as a new screen, so the wait goes on.
            next[0] = shadowOf(current).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        // Null means no intent was left from the last poll, so the current screen is the final
        // one.
        if (next[0] == null) return null;
        System.out.println("-> " + next[0].getComponent().getShortClassName());
        return start(next[0]);
    }

    private static List<String> texts(View view, List<String> out) {
        // A hidden view is skipped along with its whole subtree.
        if (!view.isShown()) return out;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped, and line breaks become spaces so each text prints on one
            // line. For example, "Sushi\nSet" prints as "Sushi Set".
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static View find(View view, String... labels) {
        // A label must match the whole text exactly. Buttons are TextViews too, so the first shown
        // match in depth-first order is returned.
        if (view instanceof TextView && view.isShown() && java.util.Arrays.asList(labels).contains(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), labels);
                if (found != null) return found;
            }
        return null;
    }
}
