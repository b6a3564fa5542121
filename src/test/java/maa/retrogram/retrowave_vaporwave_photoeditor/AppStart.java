package maa.retrogram.retrowave_vaporwave_photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Run the app": starts the manifest's launcher activity under Robolectric and writes a screenshot.
 * Not matched by Surefire's default includes (no Test suffix), so plain `mvn test` skips it:
 *   mvn test -Dtest=AppStart              -> target/screenshots/app-start.png
 *   mvn test -Dtest=AppStart -Dapp.screenshot=/tmp/x.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void startLauncherActivity() throws Exception {
        // find the launcher activity the way a device launcher would
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in AndroidManifest.xml");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        System.out.println("AppStart: launching " + cls.getName());

        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        if (w == 0 || h == 0) {   // not laid out yet: use the display size
            w = activity.getResources().getDisplayMetrics().widthPixels;
            h = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));

        File out = new File(System.getProperty("app.screenshot", "target/screenshots/app-start.png"));
        out.getAbsoluteFile().getParentFile().mkdirs();
        // compress into memory: compressing straight into a FileOutputStream needs
        // --add-opens=java.base/java.io=ALL-UNNAMED (set in pom.xml's argLine, not in a plain `java` run)
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(out.toPath(), png.toByteArray());
        System.out.println("AppStart: " + w + "x" + h + " screenshot -> " + out.getAbsolutePath());
    }
}
