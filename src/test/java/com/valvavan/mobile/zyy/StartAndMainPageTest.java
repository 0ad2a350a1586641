/*
 * Robolectric tests drive the launcher splash screen, the main screen with its two tabs, the
 * update dialog and the ad screen, then check what each shows, starts or requests. The update
 * tests edit the backend's "zyy_android" version entry so the app sees a newer or a forced
 * version. restoreVersion puts that entry back after every test so that later tests see no update.
 * Results that arrive later, such as the splash delay, the version answer and the home list, are
 * polled for with AppTestSupport.waitUntil before anything is asserted.
 */
package com.valvavan.mobile.zyy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.valvavan.mobile.zyy.commons.App;
import com.valvavan.mobile.zyy.views.activity.AdPageActivity;
import com.valvavan.mobile.zyy.views.activity.AppInitActivity;
import com.valvavan.mobile.zyy.views.activity.MainActivity;
import com.valvavan.mobile.zyy.views.fragment.CycleFragment;
import com.valvavan.mobile.zyy.views.fragment.RecruitmentFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: start, main page (with back-twice exit), app update, ad page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndMainPageTest {

    /**
     * The backend's own JSON entry for this app's version, not a copy. The update tests rely on
     * the app's next version check seeing edits made here.
     */
    private JsonObject version;

    @Before
    public void setUp() {
        version = AppTestSupport.backend().data().getAsJsonObject("versions").getAsJsonObject("zyy_android");
    }

    /**
     * Runs after every test, so a test that sets a newer or forced version cannot leak it into the
     * next one.
     */
    @After
    public void restoreVersion() {
        // versionNumber 1 is the value that the last update test shows brings up no dialog.
        version.addProperty("versionNumber", 1);
        version.addProperty("forcedUpdating", "2");
    }

    /**
     * Grants both storage permissions on the shadow application up front, so the update tests can
     * go straight to the dialog and the download.
     */
    private static void grantStorage() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void startStoresScreenSizeAsksForStorageAndOpensMainAfterTheSplash() throws Exception {
        // Builds the same intent a home-screen launch would send, so the splash starts as it would
        // on a device.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AppInitActivity splash = Robolectric.buildActivity(AppInitActivity.class, launch).setup().get();
        // The splash must have stored a nonzero screen size in App, with height at least the width
        // (portrait).
        assertTrue(App.getWidth() > 0 && App.getHeight() >= App.getWidth());
        assertTrue(shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]
                .equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Answers the storage request with empty arrays. The test still expects the splash to
        // finish and open the main screen afterwards.
        splash.onRequestPermissionsResult(312, new String[0], new int[0]);
        long start = System.currentTimeMillis();
        AppTestSupport.waitUntil(splash::isFinishing);
        // The splash may not hand over sooner than about 1.9 s after the permission answer.
        assertTrue(System.currentTimeMillis() - start >= 1900);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Skips started intents that name no component class, so the check below lands on the
        // explicit start of the next screen.
        while (next.getComponent() == null) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainPageShowsBothTabsAndBackTwiceExits() throws Exception {
        // Another live activity is created first so the test can check that exiting from the main
        // screen finishes it as well.
        Activity other = Robolectric.buildActivity(AdPageActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_main);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof RecruitmentFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof CycleFragment);
        // Tapping the second tab must move the pager to page 1 and mark that tab selected.
        main.findViewById(R.id.tv_tab_cycle).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_tab_cycle).isSelected());

        // The first back press only shows the exit hint toast. The second, made while the hint is
        // still current, finishes the main screen and the other open activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void newerOptionalVersionShowsItsTextAndUpdateDownloadsIt() throws Exception {
        grantStorage();
        // An old APK placed in the public download folder that the app keeps its packages in. Main
        // screen setup is expected to delete it.
        File old = new File(Environment.getExternalStoragePublicDirectory("/download/apk/zyy/"), "old.apk");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        // A version number above the installed one makes the update optional, because
        // forcedUpdating is still "2" from restoreVersion.
        version.addProperty("versionNumber", 2);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Checked right after setup returns, so the deletion has to happen during the main
        // screen's creation and not later.
        assertFalse(old.exists());
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(version.get("versionDescribe").getAsString(),
                ((android.widget.TextView) dialog.findViewById(R.id.updateContent)).getText().toString());
        // A "later" button is shown only for an optional update; the forced test expects it gone.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_later).getVisibility());
        // The device's download provider, which the app checks before using DownloadManager.
        PackageInfo downloads = new PackageInfo();
        // Installing a package with this name makes the download provider look present to the app.
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
        dialog.findViewById(R.id.update).performClick();
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // Tapping update must queue exactly one DownloadManager request, for the APK path under
        // the backend's base URL.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(AppTestSupport.backend().baseUrl() + "app/zyy.apk",
                shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    @Test
    public void forcedVersionHidesLaterAndEqualVersionShowsNothing() throws Exception {
        grantStorage();
        version.addProperty("versionNumber", 2);
        // forcedUpdating "1" marks the newer version as mandatory.
        version.addProperty("forcedUpdating", "1");
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.update_later).getVisibility());
        // A forced dialog must also refuse to be cancelled, so back or an outside tap cannot skip
        // the update.
        assertFalse(shadowOf(dialog).isCancelable());

        // Clears the remembered dialog, so a non-null result below could only come from the second
        // main screen.
        ShadowDialog.reset();
        // The same version as installed must bring up no dialog at all.
        version.addProperty("versionNumber", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home list loading is the sign the version answer has been handled too.
        AppTestSupport.waitUntil(() -> ((android.widget.ListView) main.findViewById(android.R.id.list))
                .getAdapter().getCount() > 6);
        // The short sleep plus AppTestSupport.settle give a late version answer the chance to show
        // a dialog before asserting that none did.
        Thread.sleep(300);
        AppTestSupport.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void adPageOpensWithoutHeader() {
        // The ad screen must still have its content frame while hiding the shared header.
        AdPageActivity ad = Robolectric.buildActivity(AdPageActivity.class).setup().get();
        assertNotNull(ad.findViewById(R.id.frame_content));
        assertEquals(View.GONE, ad.findViewById(R.id.commons_header).getVisibility());
    }
}
