/*
 * Drives MainActivity's recruitment home list in Robolectric against the test backend that
 * AppTestSupport.backend() prepares before every test. Most tests call openHome, which optionally
 * seeds the stored province, grants storage and builds the activity, then waitForHome, which polls
 * the flattened list text for an expected string before row() reads and clicks child views.
 * offline() swaps the shadowed ConnectivityManager's active network between null and the one
 * captured in setUp, so a test can tell cached tab data from fresh requests and network failures.
 * main and list are reassigned on every openHome call. A few tests call the fragment, a utility,
 * an adapter or a dialog factory directly.
 */
package com.valvavan.mobile.zyy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.support.ConversationActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvavan.mobile.zyy.entity.LiveTrainingResponse;
import com.valvavan.mobile.zyy.entity.normal.AutoVerticalScrollBean;
import com.valvavan.mobile.zyy.utils.CommonsMethodUtils;
import com.valvavan.mobile.zyy.utils.DialogFactory;
import com.valvavan.mobile.zyy.utils.PreferencesUtils;
import com.valvavan.mobile.zyy.views.activity.AdPageActivity;
import com.valvavan.mobile.zyy.views.activity.MainActivity;
import com.valvavan.mobile.zyy.views.adapter.QuestionAdvisoryAdapter;
import com.valvavan.mobile.zyy.views.fragment.RecruitmentFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: recruitment home (list, tabs), province (picker and location), customer service; and the
 * rules they rest on. The screen is tall enough for the whole home list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class RecruitmentHomeTest {

    /**
     * The application's ConnectivityManager; its shadow is what offline() changes.
     */
    private ConnectivityManager connectivity;
    /**
     * The active network as it was before any test went offline, so offline(false) restores that
     * same object.
     */
    private NetworkInfo network;
    /**
     * Both are set by openHome; row() indexes list's children, not adapter positions.
     */
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read here, before any offline(true) call, because offline(false) puts back exactly this
        // value.
        network = connectivity.getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        // locatedProvinceIsOfferedAndSwitchedTo sets this property to steer the located province;
        // clearing it keeps later tests, such as the one expecting no location, from seeing it.
        System.clearProperty("zyy.location.province");
    }

    /**
     * Passing null leaves no stored province, which is how the location tests get the fragment to
     * ask for location permission.
     */
    private void openHome(String storedProvince) throws Exception {
        if (storedProvince != null) {
            PreferencesUtils.putString("selected_location", storedProvince);
        }
        // Granted on the splash screen, so MainActivity has no storage request in flight.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() runs the activity through create, start and resume; a second openHome in one
        // test points main, list and row() at the new activity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(android.R.id.list);
    }

    private void waitForHome(final String text) throws Exception {
        // The settle after the wait lets pending work finish so rows are laid out before row()
        // reads them.
        AppTestSupport.waitUntil(() -> AppTestSupport.texts(list).contains(text));
        AppTestSupport.settle();
    }

    private View row(int position) {
        // The tall screen from @Config keeps every row attached as a child, so row(1) is the
        // question panel, row(2) the tab and province row, and the last child the base list
        // footer.
        return list.getChildAt(position);
    }

    private void offline(boolean off) {
        // A null active NetworkInfo is what the app sees as having no network.
        shadowOf(connectivity).setActiveNetworkInfo(off ? null : network);
    }

    @Test
    public void homeShowsTopicsQuestionsOrgNoticesAndBasesAndCachesEachTab() throws Exception {
        openHome("河北省");
        // The 西医 summary for 河北省: 12 bases, 8 national and 4 provincial.
        waitForHome("共12家基地，国家级8家，省级4家");
        String home = AppTestSupport.texts(list);
        assertTrue(home.contains("2027年住培招收专题 | 住培政策解读"));
        assertTrue(home.contains("住培的轮转过程是怎样的"));
        assertTrue(home.contains("西医基地 | 中医基地 | 河北省"));
        assertTrue(home.contains("河北省卫生健康委员会 | 官方网站： | http://wsjkw.hebei.example/"));
        assertTrue(home.contains("河北省2027年住培招收工作通知"));
        assertTrue(home.contains("河北医科大学第二医院 | 国家级 | 石家庄市"));

        // tv_type2 is the 中医 tab; its summary reads 3 bases.
        row(2).findViewById(R.id.tv_type2).performClick();
        waitForHome("共3家基地");
        assertTrue(AppTestSupport.texts(list).contains("河北省中医药管理局"));
        assertTrue(AppTestSupport.texts(list).contains("河北省中医院"));

        // Both tabs have loaded once: switching now needs no network.
        offline(true);
        // Cleared so that the null check at the end proves neither offline switch raised a failure
        // toast.
        ShadowToast.reset();
        row(2).findViewById(R.id.tv_type1).performClick();
        waitForHome("共12家基地");
        row(2).findViewById(R.id.tv_type2).performClick();
        waitForHome("共3家基地");
        offline(false);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorAndNoNetworkAreToasted() throws Exception {
        openHome("广东省");
        // The first request toasts on its own, so the wait is for any toast rather than for list
        // text.
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());

        offline(true);
        // Opening again while offline fails at once; the network returns only after settle, once
        // the failure is already toasted.
        openHome("河北省");
        AppTestSupport.settle();
        offline(false);
        assertEquals(main.getString(R.string.net_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedBaseListOffersARetryThatReloads() throws Exception {
        openHome("河北省");
        waitForHome("共12家基地");
        offline(true);
        row(2).findViewById(R.id.tv_type2).performClick();
        waitForHome("数据加载失败，点击重试");
        offline(false);
        // The last row holds the failed list's retry container; tapped back online, it requests
        // the 中医 bases again.
        row(list.getCount() - 1).findViewById(R.id.ll_base_empty_container).performClick();
        waitForHome("共3家基地");
    }

    @Test
    public void baseListArrivingAfterTheTabChangedStaysWithItsTab() throws Exception {
        openHome("河北省");
        waitForHome("共12家基地");
        // 中医 asks for its bases, and 西医 is chosen again before they arrive.
        row(2).findViewById(R.id.tv_type2).performClick();
        row(2).findViewById(R.id.tv_type1).performClick();
        // Gives the 中医 answer time to come back; if it replaced the visible list, the 12-base
        // summary would be gone.
        Thread.sleep(1000);
        AppTestSupport.settle();
        assertTrue(AppTestSupport.texts(list).contains("共12家基地"));
        // 中医's bases were kept for their tab: they show without the network.
        offline(true);
        row(2).findViewById(R.id.tv_type2).performClick();
        waitForHome("共3家基地");
        offline(false);
    }

    @Test
    public void tabChosenWhileTheHomeLoadsGetsItsOwnBases() throws Exception {
        offline(true);
        // This first load fails offline, so the pull-down below is the only home request in
        // flight.
        openHome("河北省");
        offline(false);
        // Pulled down again: the home's answer, for 西医, waits for the main thread while 中医 is
        // chosen (offline, so its own request fails at once).
        AppTestSupport.drag((View) list.getParent(), false);
        Thread.sleep(1000);
        offline(true);
        row(2).findViewById(R.id.tv_type2).performClick();
        offline(false);
        // 3 bases proves the late 西医 answer did not overwrite the 中医 tab that was chosen
        // meanwhile.
        waitForHome("共3家基地");
        assertTrue(AppTestSupport.texts(list).contains("河北省中医药管理局"));
    }

    @Test
    public void choosingAnotherProvinceSavesItAndReloads() throws Exception {
        openHome("河北省");
        waitForHome("共12家基地");
        // tv_location opens the province wheel as a dialog.
        row(2).findViewById(R.id.tv_location).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // One row up the wheel: from 河北省 to 山西省.
        AppTestSupport.dragWheel(picker.findViewById(R.id.wp_location), 1);
        picker.findViewById(R.id.tv_location_submit).performClick();
        assertEquals("山西省", PreferencesUtils.getString("selected_location", ""));
        // The id is stored beside the name; 6164 is the id the province test below also pairs with
        // 山西省.
        assertEquals("6164", PreferencesUtils.getString("selected_location_id", ""));
        waitForHome("山西省卫生健康委员会");
    }

    /**
     * Answers the fragment's location permission request as the system would.
     */
    private void grantLocation() throws Exception {
        // The fragment asks for permission after the home loads, so the wait is for any recorded
        // request.
        AppTestSupport.waitUntil(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED; the results go through the activity, as the
        // system would deliver them.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
    }

    @Test
    public void locatedProvinceIsOfferedAndSwitchedTo() throws Exception {
        // Set before the activity opens so the located province is 山西省.
        System.setProperty("zyy.location.province", "山西省");
        openHome(null);
        waitForHome("共12家基地");
        grantLocation();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(prompt.getWindow().getDecorView()).contains("检测到您当前位于山西省"));
        // btn_ok accepts the switch, so the id of 山西省 is saved and the home reloads for it.
        prompt.findViewById(R.id.btn_ok).performClick();
        assertEquals("6164", PreferencesUtils.getString("selected_location_id", ""));
        waitForHome("山西省卫生健康委员会");
    }

    @Test
    public void noLocationIsToastedAndTheFallbackIsOffered() throws Exception {
        openHome(null);
        waitForHome("共12家基地");
        grantLocation();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("无法获取有效定位信息", ShadowToast.getTextOfLatestToast());
        Dialog fallback = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(fallback.getWindow().getDecorView()).contains("位置定位失败"));
        // Cancelling keeps 河北省, the province stored before locating was tried.
        fallback.findViewById(R.id.btn_cancel).performClick();
        assertEquals("河北省", PreferencesUtils.getString("selected_location", ""));
    }

    @Test
    public void locationCodesDecideBetweenToastAndFallbackDialog() throws Exception {
        openHome("河北省");
        waitForHome("共12家基地");
        // The recruitment fragment is the first child of the activity's first fragment.
        RecruitmentFragment fragment = (RecruitmentFragment) main.getSupportFragmentManager().getFragments()
                .get(0).getChildFragmentManager().getFragments().get(0);
        // 1: located, only less precise: a toast and no dialog.
        fragment.onLocationFail(1);
        assertEquals("定位成功，为了提高精度建议打开gps", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // 7: a cause is toasted, then the fallback dialog.
        fragment.onLocationFail(7);
        assertEquals("手机飞行模式造成定位失败", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An unlisted code: the dialog without a toast.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowToast.reset();
        fragment.onLocationFail(2);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void provinceMatchTakesTheShowFieldOrTheShortName() {
        // Two provinces, each with a short name and a showField.
        List<LiveTrainingResponse> provinces = new Gson().fromJson(
                "[{\"id\":\"6163\",\"name\":\"河北\",\"showField\":\"河北省\"},{\"id\":\"6164\",\"name\":\"山西\",\"showField\":\"山西省\"}]",
                new TypeToken<List<LiveTrainingResponse>>() { }.getType());
        CommonsMethodUtils utils = CommonsMethodUtils.getInstance();
        // Traced: 山西省 equals the second showField, giving 6164; 河北 equals the first short name,
        // giving 6163; 广东省 matches neither, an empty input matches nothing, and a null list also
        // gives an empty string.
        assertEquals("6164", utils.judgeAndFindLocation("山西省", provinces));
        assertEquals("6163", utils.judgeAndFindLocation("河北", provinces));
        assertEquals("", utils.judgeAndFindLocation("广东省", provinces));
        assertEquals("", utils.judgeAndFindLocation("", provinces));
        assertEquals("", utils.judgeAndFindLocation("河北省", null));
    }

    @Test
    public void questionPanelOpensCustomerService() throws Exception {
        openHome("河北省");
        waitForHome("共12家基地");
        // v_mask lies over the question panel; tapping it starts ConversationActivity.
        row(1).findViewById(R.id.v_mask).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // Building the activity from the captured intent checks that the chat screen opens and
        // shows some text.
        assertFalse(AppTestSupport.texts(Robolectric.buildActivity(ConversationActivity.class, chat).setup().get()
                .getWindow().getDecorView()).isEmpty());
    }

    @Test
    public void questionPagerWithoutQuestionsYetStillAddsItsPage() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout pager = new FrameLayout(context);
        // Empty question list at position 0: the adapter still adds one page, hence a child count
        // of 1.
        new QuestionAdvisoryAdapter(new ArrayList<AutoVerticalScrollBean>(), LayoutInflater.from(context))
                .instantiateItem(pager, 0);
        assertEquals(1, pager.getChildCount());
    }

    @Test
    public void bottomChoiceShowsItsTitleWithoutASubtitle() {
        Activity host = Robolectric.buildActivity(AdPageActivity.class).setup().get();
        // An empty subtitle; the title must still appear in tv_title.
        DialogFactory.getInstance().showBottomUpDialog(host, "选择类型", "", "招录", "轮转", "全部", 0, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("选择类型", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }
}
