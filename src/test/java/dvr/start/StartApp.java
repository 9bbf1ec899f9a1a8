/*
 * Starts a seeded DvrStandIn in a temporary folder, points GlobalConfig's host and notify port at
 * it, picks an activity from the start.activity property or the package's first launcher activity,
 * and runs it through setup. After idling the main looper for 3 s, it prints the visible texts of
 * the window and saves a PNG of it, then does the same for the latest dialog if that is still
 * showing. The DVR is closed when the try block ends, after the pictures are taken. Native
 * graphics mode gives draw real pixels, and the qualifiers fix the screen at 360x640 dp, xhdpi.
 */
package dvr.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lornenex.app.dvr.api.GlobalConfig;
import dvr.standin.DvrStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example, no test: does the host's part. Starts the DVR stand-in on 127.0.0.1, points
 * the app at it, launches an activity by name (-Dstart.activity=..., default: the launcher), prints
 * the texts on its screen and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        File media = Files.createTempDirectory("dvr-media").toFile();
        DvrStandIn.seed(media);
        // try-with-resources closes the DvrStandIn even when launching or drawing throws.
        try (DvrStandIn dvr = new DvrStandIn(media)) {
            GlobalConfig.setDeviceHost(dvr.host());
            GlobalConfig.setNotifyPort(dvr.notifyPort());
            String name = System.getProperty("start.activity", "");
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // An empty property selects the launcher; get(0) throws if the package declares no
            // launcher activity.
            if (name.isEmpty()) {
                ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                        .queryIntentActivities(intent, 0).get(0);
                name = launcher.activityInfo.name;
            }
            // asSubclass throws ClassCastException when the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            // The launcher intent gets an explicit class name, so the named activity starts with
            // ACTION_MAIN and the launcher category.
            Activity activity = Robolectric.buildActivity(type, intent.setClassName(packageName(), name)).setup().get();
            // idleFor advances the looper clock by 3 s, running tasks posted with delays up to
            // that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("== " + name);
            show(activity.getWindow().getDecorView(), "target/start-" + type.getSimpleName() + ".png");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                show(dialog.getWindow().getDecorView(), "target/start-" + type.getSimpleName() + "-dialog.png");
            }
        }
    }

    private static String packageName() {
        return RuntimeEnvironment.getApplication().getPackageName();
    }

    private static void show(View root, String name) throws Exception {
        // Resolved against the parent of basedir, default "app": basedir /p/app writes
        // /p/app/../target/start-X.png, which is /p/target.
        File png = new File(System.getProperty("basedir", "app") + "/../" + name);
        png.getParentFile().mkdirs();
        print(root);
        // 720 px exactly is 360 dp at xhdpi's density of 2, and at most 1280 px is 640 dp; the
        // height used is the measured one, at least 1 because createBitmap rejects a zero height.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 720, Math.max(root.getMeasuredHeight(), 1));
        Bitmap bitmap = Bitmap.createBitmap(720, Math.max(root.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getCanonicalPath());
    }

    private static void print(View view) {
        // Walks depth-first, skipping invisible or gone views with all their children; buttons and
        // edit fields print too, since they extend TextView.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
