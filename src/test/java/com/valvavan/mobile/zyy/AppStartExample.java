package com.valvavan.mobile.zyy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valvavan.mobile.zyy.views.activity.AppInitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part (backend on loopback, launcher intent, the storage permission
 * answer, the next activity) and prints what the home screen shows. Run by the README's start
 * command, left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AppStartExample {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + AppTestSupport.backend().baseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.valvavan.mobile.zyy", AppInitActivity.class.getName());
        Activity splash = Robolectric.buildActivity(AppInitActivity.class, launch).setup().get();
        // The system's permission dialog: the user allows storage.
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(312, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0, 0});
        // The splash waits 2 s on a timer, then asks for the next activity and finishes.
        AppTestSupport.waitUntil(splash::isFinishing);
        Intent main = null;
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null) {
                main = started;
            }
        }
        System.out.println("splash started: " + main.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup();
        final Activity home = controller.get();
        final ListView list = findList(home.getWindow().getDecorView());
        // The home list has 6 fixed rows; the province's notices come with the first load.
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() > 6);
        AppTestSupport.settle();
        System.out.println("tabs: " + AppTestSupport.texts((View) home.findViewById(R.id.tv_tab_cycle).getParent()));
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("row " + i + ": " + AppTestSupport.texts(list.getChildAt(i)));
        }
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
