/*
 * Robolectric tests for the rotation tab's WebView in MainActivity, the base selection screen, the
 * web browse screen and TestActivity. setUp stores 河北省 with id 6163 and grants storage;
 * openRotationTab builds MainActivity, taps the rotation tab and keeps its WebView in the rotation
 * field, which tests inspect through ShadowWebView for the loaded URL, settings and clients. Base
 * selection starts from the rotation tab's change-base button; tapping a base loads that base's
 * page into rotation and stores it as current_page_url. MainActivity reloads current_page_url when
 * a started screen returns result code 211, the code WebBrowseActivity returns when closed.
 */
package com.valvavan.mobile.zyy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valvavan.mobile.zyy.utils.JavaScriptBridge;
import com.valvavan.mobile.zyy.utils.Jump;
import com.valvavan.mobile.zyy.utils.PreferencesUtils;
import com.valvavan.mobile.zyy.views.activity.AdPageActivity;
import com.valvavan.mobile.zyy.views.activity.BaseTrainingSelectActivity;
import com.valvavan.mobile.zyy.views.activity.MainActivity;
import com.valvavan.mobile.zyy.views.activity.TestActivity;
import com.valvavan.mobile.zyy.views.activity.WebBrowseActivity;
import com.valvavan.mobile.zyy.views.widget.webview.BaseWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: rotation page, base selection, web page, test screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class RotationAndWebTest {

    /**
     * The rotation tab's first URL; a URL built on it with a query stays inside the tab, while the
     * notice URL is handed to WebBrowseActivity.
     */
    private static final String SYSTEM_INDEX = "http://portal.example/newrct/app/index";
    private MainActivity main;
    private WebView rotation;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        // The stored province decides which bases the selection screen loads; 6163 reappears in
        // the expected org code.
        PreferencesUtils.putString("selected_location", "河北省");
        PreferencesUtils.putString("selected_location_id", "6163");
        // Granted before any activity opens, as the home tests also do.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Each call builds a new activity, so rotation must be looked up again.
     */
    private void openRotationTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_cycle).performClick();
        rotation = main.findViewById(R.id.custom_view);
    }

    @Test
    public void rotationTabOpensTheSystemAndSendsOtherPagesToTheWebScreen() throws Exception {
        openRotationTab();
        assertEquals(SYSTEM_INDEX, shadowOf(rotation).getLastLoadedUrl());
        ShadowWebView web = shadowOf(rotation);
        // No file page reaches other files, and a secure page loads no plain-HTTP script.
        assertFalse(rotation.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(rotation.getSettings().getAllowFileAccess());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, rotation.getSettings().getMixedContentMode());
        // The page has no file chooser: the WebView is told so, and ends the choice itself.
        assertFalse(web.getWebChromeClient().onShowFileChooser(rotation, null, null));

        // true means the app took over the URL by starting WebBrowseActivity with it under the URL
        // extra.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(rotation, "http://portal.example/newrct/notice/7"));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebBrowseActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://portal.example/newrct/notice/7", page.getStringExtra("URL"));
        // false leaves this URL for the WebView itself to load.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(rotation, SYSTEM_INDEX + "?tab=2"));

        PreferencesUtils.putString("current_page_url", SYSTEM_INDEX + "?tab=3");
        // Result code 211 makes MainActivity load whatever current_page_url holds, here the tab=3
        // URL just stored.
        shadowOf(main).receiveResult(page, 211, null);
        assertEquals(SYSTEM_INDEX + "?tab=3", web.getLastLoadedUrl());

        // A tel: URL is turned into an ACTION_DIAL intent instead of being loaded.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(rotation, "tel:03111234567"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void pageDialogsAnswerThePage() throws Exception {
        openRotationTab();
        // No receiver is needed: the shadow still records whether the result was cancelled.
        JsResult confirm = new JsResult(null);
        shadowOf(rotation).getWebChromeClient().onJsConfirm(rotation, SYSTEM_INDEX, "确认提交？", confirm);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认提交？", shadowOf(dialog).getMessage().toString());
        // The neutral button cancels the page's confirm.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppTestSupport.settle();
        assertTrue(shadowOf(confirm).wasCancelled());

        // A one-element array lets the anonymous receiver hand back the prompt's answer.
        final String[] answer = new String[1];
        JsPromptResult prompt = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                answer[0] = ((JsPromptResult) result).getStringResult();
            }
        });
        shadowOf(rotation).getWebChromeClient().onJsPrompt(rotation, SYSTEM_INDEX, "学号", "2026", prompt);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("2026001");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        assertEquals("2026001", answer[0]);

        // A tap outside the prompt cancels it, and the page gets its answer.
        JsPromptResult dismissed = new JsPromptResult(null);
        shadowOf(rotation).getWebChromeClient().onJsPrompt(rotation, SYSTEM_INDEX, "学号", "", dismissed);
        ShadowDialog.getLatestDialog().cancel();
        AppTestSupport.settle();
        assertTrue(shadowOf(dismissed).wasCancelled());
    }

    @Test
    public void webViewWithoutListenersLeavesDialogsToTheUserAndFollowsALinkOnce() throws Exception {
        // Built directly, with no progress bar and no dialog or file listeners given.
        BaseWebView web = new BaseWebView(Robolectric.buildActivity(AdPageActivity.class).setup().get());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // No progress bar was given: loading goes on without one.
        chrome.onProgressChanged(web, 50);
        final boolean[] answered = new boolean[1];
        JsResult.ResultReceiver receiver = result -> answered[0] = true;
        // Returning false leaves the dialogs to the WebView's own handling, so the receiver is
        // never called.
        assertFalse(chrome.onJsConfirm(web, SYSTEM_INDEX, "确认提交？", new JsResult(receiver)));
        assertFalse(chrome.onJsPrompt(web, SYSTEM_INDEX, "学号", "", new JsPromptResult(receiver)));
        assertFalse(answered[0]);
        assertFalse(chrome.onShowFileChooser(web, null, null));
        String link = "http://portal.example/newrct/notice/7";
        // Returning true after loading the link itself keeps the WebView from loading it a second
        // time.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    private BaseTrainingSelectActivity openBaseSelection() throws Exception {
        openRotationTab();
        // The change-base button starts BaseTrainingSelectActivity; the test builds it from the
        // captured intent.
        main.findViewById(R.id.ll_change_base).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        final BaseTrainingSelectActivity select = Robolectric.buildActivity(BaseTrainingSelectActivity.class, intent)
                .setup().get();
        final RecyclerView bases = select.findViewById(R.id.rl_base_location_list);
        // The base list arrives after a request, so the wait is on the adapter count.
        AppTestSupport.waitUntil(() -> bases.getAdapter().getItemCount() > 0);
        AppTestSupport.settle();
        return select;
    }

    @Test
    public void basesAreGroupedByCityAndSearchFiltersThem() throws Exception {
        BaseTrainingSelectActivity select = openBaseSelection();
        RecyclerView bases = select.findViewById(R.id.rl_base_location_list);
        // 12 bases, less the one without a city (its group, 其它, is left out).
        assertEquals(11, bases.getAdapter().getItemCount());
        // A city's header strip sits above its first base only: 石家庄市 has 5, then 保定市.
        assertTrue(bases.getChildAt(0).getTop() > 0);
        // No header between the first and second base: both are in 石家庄市.
        assertEquals(bases.getChildAt(0).getBottom(), bases.getChildAt(1).getTop());
        // The gap between the fifth and sixth rows equals the first row's top offset, so 保定市 gets
        // a header of the same height.
        assertEquals(bases.getChildAt(0).getTop(), bases.getChildAt(5).getTop() - bases.getChildAt(4).getBottom());

        EditText search = select.findViewById(R.id.et_base_location_search);
        // Enter with an empty field only toasts the tip.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(select.getString(R.string.base_search_input_empty_tip), ShadowToast.getTextOfLatestToast());
        search.setText("保定市");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Searching 保定市 keeps its 2 bases; iv_del clears the search and restores all 11.
        assertEquals(2, bases.getAdapter().getItemCount());
        select.findViewById(R.id.iv_del).performClick();
        assertEquals(11, bases.getAdapter().getItemCount());
    }

    @Test
    public void anotherProvinceFromTheWheelReloadsTheBases() throws Exception {
        BaseTrainingSelectActivity select = openBaseSelection();
        final RecyclerView bases = select.findViewById(R.id.rl_base_location_list);
        // rl_right_btn opens the same province wheel as the home screen.
        select.findViewById(R.id.rl_right_btn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // One row up the wheel: from 河北省 to 山西省.
        AppTestSupport.dragWheel(picker.findViewById(R.id.wp_location), 1);
        picker.findViewById(R.id.tv_location_submit).performClick();
        // The reload is asynchronous; 山西省 has 2 bases.
        AppTestSupport.waitUntil(() -> bases.getAdapter().getItemCount() == 2);
        assertEquals("山西省", ((TextView) select.findViewById(R.id.tv_right_txt)).getText().toString());
    }

    @Test
    public void tappingABaseHandsItsSystemToTheRotationPage() throws Exception {
        BaseTrainingSelectActivity select = openBaseSelection();
        // Set before the tap so the assertion below shows that choosing a base clears cookies.
        CookieManager.getInstance().setCookie("http://portal.example/", "session=1");
        RecyclerView bases = select.findViewById(R.id.rl_base_location_list);
        bases.getChildAt(0).findViewById(R.id.rl_base_container).performClick();
        String h5 = "http://portal.example/app?org=ZYYORG_BASE_6163_001";
        // Choosing a base removes every cookie, then loads the base's page in the rotation tab.
        assertFalse(CookieManager.getInstance().hasCookies());
        assertEquals(h5, shadowOf(rotation).getLastLoadedUrl());
        // Stored so that a later 211 result reloads this base's page.
        assertEquals(h5, PreferencesUtils.getString("current_page_url", ""));
        assertTrue(select.isFinishing());
    }

    @Test
    public void webPageShowsItsTitleGoesBackThenClosesWithTheReloadResult() throws Exception {
        Activity host = Robolectric.buildActivity(AdPageActivity.class).setup().get();
        // The first argument becomes the screen title and the fourth the loaded URL.
        Jump.jumpToWebBrowseActivity(host, "官方网站", "", "http://www.hb2h.example/", "正文", "标题");
        WebBrowseActivity page = Robolectric.buildActivity(WebBrowseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("官方网站", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = page.findViewById(R.id.custom_view);
        assertEquals("http://www.hb2h.example/", shadowOf(web).getLastLoadedUrl());

        // With history, back goes back inside the WebView and the screen stays open.
        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        // Without history, the back button finishes with 211, the code MainActivity answers by
        // reloading current_page_url.
        page.findViewById(R.id.rl_base_back).performClick();
        assertTrue(page.isFinishing());
        assertEquals(211, shadowOf(page).getResultCode());
    }

    @Test
    public void pageCanCloseTheWebScreenAndHandOverItsShareTexts() throws Exception {
        // showShareBtn makes rl_right_btn share the page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowseActivity.class)
                .putExtra("URL", "http://portal.example/newrct/notice/7").putExtra("showShareBtn", true);
        WebBrowseActivity page = Robolectric.buildActivity(WebBrowseActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.custom_view);
        ((JavaScriptBridge) shadowOf(web).getJavascriptInterface("native"))
                .getWebPageData("undefined", "招收简章", "报名须知");
        page.findViewById(R.id.rl_right_btn).performClick();
        // The started intent is a chooser; EXTRA_INTENT holds the share intent inside it.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("招收简章\n报名须知\nhttp://portal.example/newrct/notice/7", share.getStringExtra(Intent.EXTRA_TEXT));

        ((JavaScriptBridge) shadowOf(web).getJavascriptInterface("android")).finishWeb();
        assertTrue(page.isFinishing());
    }

    @Test
    public void testScreenShowsAndSavesALongPressedBase64Image() throws Exception {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        WebView web = screen.findViewById(R.id.webview);
        // An image hit test carrying a base64 data URL, as a long press on an inline image would
        // give.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        // The user's long press (Robolectric's WebView does not route performLongClick).
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        // The image is decoded into image_view and written as one .png file under the QRCode
        // folder of external storage.
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.image_view)).getDrawable());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "QRCode").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));

        // The request reaches the WeChat SDK, which turns it down: no WeChat on this device.
        screen.findViewById(R.id.button).performClick();
        boolean sent = false;
        // The request counts as sent if any log under that SDK tag starts with sendReq; |= keeps
        // the flag set once found.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            sent |= item.msg.startsWith("sendReq");
        }
        assertTrue(sent);
    }
}
