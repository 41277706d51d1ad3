package com.norralin.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norralin.nature.R;
import com.prilavan.widgetx.IdRes;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start on this machine (not a test; run it with
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false): starts the stand-ins on loopback,
 * launches the manifest's MAIN/LAUNCHER activity under Robolectric (and the activities it starts, as they
 * come on top), drives the screens as a user would and prints each screen's class name and texts; the last
 * screen is written to target/start.png. A first run shows the guide; its "Sign in" leads to the sign-in
 * form. Settings (system properties): start.email and start.password register that account through the
 * guide's register screen (name: start.name, else the e-mail's local part), sign in with the form and follow
 * to the main screen; start.building then adds a building of that name by dragging the main screen's add
 * mark onto the map, and shows the main screen again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private Application app;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIns.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String email = System.getProperty("start.email"), password = System.getProperty("start.password");
        String building = System.getProperty("start.building");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        String name = found.get(0).activityInfo.name;
        System.out.println("launcher activity: " + name);
        launch(launch.setClassName(app, name));
        // the first run opens the guide; its last page leads to sign-in, or to registering the account
        Activity screen = show(next());
        ((ViewPager) screen.findViewById(R.id.guideViewpager)).setCurrentItem(2);
        if (email == null || password == null) {
            tap(screen, R.id.goLogin);
            write(show(next()));
            return;
        }
        tap(screen, R.id.goRegister);
        screen = show(next());
        type(screen, R.id.loadandsign_name, System.getProperty("start.name", email.replaceFirst("@.*", "")));
        type(screen, R.id.alterPwd, email);
        type(screen, R.id.alterPwd2, password);
        type(screen, R.id.loadandsign_password2, password);
        ((CheckBox) screen.findViewById(R.id.checkRule)).setChecked(true); // accept the terms of use
        tap(screen, R.id.alterConfirm);
        waitFor("the register answer", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog done = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + ((TextView) done.findViewById(IdRes.tvTitle)).getText());
        done.findViewById(IdRes.btnPositive).performClick();

        // the sign-in form, its e-mail filled in by the registration
        screen = show(next());
        type(screen, R.id.alterPwd2, password);
        tap(screen, R.id.alterConfirm);
        ActivityController<? extends Activity> main = launch(next());
        screen = show(loaded(main.get()));
        if (building != null) {
            // drag the add mark from its button (bottom left) to the middle of the map
            View overlay = screen.findViewById(R.id.addMallOverlay);
            float density = screen.getResources().getDisplayMetrics().density;
            drag(overlay, density * 49, overlay.getHeight() - density * 49 - 20, overlay.getWidth() / 2f,
                    overlay.getHeight() / 2f);
            Intent add = next();
            ActivityController<? extends Activity> added = launch(add);
            final Activity form = show(added.get());
            type(form, R.id.edtx_mall_name, building);
            tap(form, R.id.addBuilding);
            waitFor("the building to be added", new BooleanSupplier() {
                public boolean getAsBoolean() {
                    return form.isFinishing();
                }
            });
            added.pause().stop().destroy();
            // back on the main screen with the form's result
            main.pause();
            shadowOf(screen).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
            main.resume();
            show(loaded(screen));
            Intent then = shadowOf(app).getNextStartedActivity();
            if (then != null) {
                System.out.println("started (left unopened): " + then.getComponent().getClassName());
            }
        }
        write(screen);
    }

    /** The next activity the app started, waited for. */
    private Intent next() throws Exception {
        waitFor("the next screen", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("started: " + next.getComponent().getClassName());
        return next;
    }

    private ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return controller;
    }

    private Activity show(Intent intent) throws Exception {
        return show(launch(intent).get());
    }

    /** Prints the screen's class name and the texts on it. */
    private static Activity show(Activity activity) {
        System.out.println("screen " + activity.getClass().getSimpleName() + ":");
        printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    /** The main screen once its building list has come in (its loading dialog is gone). */
    private static Activity loaded(Activity main) throws Exception {
        waitFor("the building list", new BooleanSupplier() {
            public boolean getAsBoolean() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out waiting for " + what);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            if (!"(null)".equals(shown)) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Writes the screen to target/start.png. */
    private static void write(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }
}
