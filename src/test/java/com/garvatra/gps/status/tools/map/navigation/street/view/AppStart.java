/*
 * Smoke test that boots the app's launcher screen the way the home screen would. It finds the
 * launcher through the package manager rather than by class name and fully sets it up with
 * Robolectric. It then lays the window out at a fixed 480x800 pixels, prints the visible texts and
 * renders the same view tree into a PNG. Nothing is asserted, so the test fails only if startup,
 * layout, drawing or writing the file throws.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as Android would, under Robolectric: the launcher activity named by the
 * manifest's MAIN/LAUNCHER filter is started, the text of each entry on its screen is printed, and
 * the screen is drawn to target/screen.png. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setPackage limits the query to this app, so only its own MAIN/LAUNCHER activities match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The first match is used. If no launcher is declared, get(0) throws and the test fails.
        String launcher = launchers.get(0).activityInfo.name;
        System.out.println("Launcher: " + launcher);

        // Passing the launch intent with its class set gives the activity the intent Android would
        // deliver. setup() drives it through create, start, resume and becoming visible.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class),
                launch.setClassName(RuntimeEnvironment.getApplication(), launcher)).setup().get();
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force 480x800 whatever the layout asks for. The bitmap below has the same
        // size, so the drawing fills it exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        printTexts(root);

        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The relative path resolves against the working directory, whose target folder must
        // exist. try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void printTexts(View view) {
        // Only visible TextViews are printed, and that includes buttons. Hidden ViewGroups are
        // still walked, so a visible text inside a hidden parent still appears.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
