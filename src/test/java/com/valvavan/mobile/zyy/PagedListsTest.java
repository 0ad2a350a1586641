/*
 * Robolectric tests that open paged list screens against the stub backend and drive them as a user
 * would: an activity is started from the host, rebuilt from the host's next started intent, then
 * pulled up to load further pages while waitForRows polls the row count. Network failure is
 * simulated by clearing the active network. PagedScreen checks the shared refresh base's page
 * numbering directly, and the last two tests cover a recycler adapter's layouts and the refresh
 * spinner's size.
 */
package com.valvavan.mobile.zyy;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvavan.mobile.zyy.library.pulltorefresh.library.view.ChrysanthemumLoadingView;
import com.valvavan.mobile.zyy.views.adapter.AbstractCommonsRecyclerViewAdapter;
import com.valvavan.mobile.zyy.views.adapter.CommonsAdapter;
import com.valvavan.mobile.zyy.views.adapter.CommonsListViewAdapter;
import com.valvavan.mobile.zyy.views.adapter.CommonsViewHolder;
import com.valvavan.mobile.zyy.views.activity.AdPageActivity;
import com.valvavan.mobile.zyy.views.activity.AllBaseActivity;
import com.valvavan.mobile.zyy.views.activity.NotifyDetailListActivity;
import com.valvavan.mobile.zyy.views.activity.TopicActivity;
import com.valvavan.mobile.zyy.views.activity.TrainingBaseDetailActivity;
import com.valvavan.mobile.zyy.views.activity.WebBrowseActivity;
import com.valvavan.mobile.zyy.views.base.BaseRefreshActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: topic page, province notices, all bases, base detail; a failed page keeps its number.
 * The screen is tall enough that every loaded page fits, so the list is always at its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class PagedListsTest {

    /**
     * Organisation id the province screens are opened with; the tests expect 12 notices and 12
     * bases for it, loaded 10 at a time.
     */
    private static final String XY_ORG = "ZYYORG_ST_6163_HBSWSHJHSYWYH";
    private Activity host;

    @Before
    public void setUp() {
        // Starts the stub backend once per run and sets its base URL before the first activity is
        // built.
        AppTestSupport.backend();
        host = Robolectric.buildActivity(AdPageActivity.class).setup().get();
    }

    /**
     * Builds the activity the host was asked to start.
     */
    private <T extends Activity> T started(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each start is read once; with
        // none pending it returns null and the next line fails.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    /**
     * Waits for the list to hold the given number of rows (header and footer included).
     */
    private static void waitForRows(final ListView list, final int rows) throws Exception {
        // Exact match: a row count that overshoots never matches and fails after the 10 s limit.
        AppTestSupport.waitUntil(() -> list.getCount() == rows);
        // Lets delayed work, such as refresh ends, run before the test goes on.
        AppTestSupport.settle();
    }

    @Test
    public void topicPageLoadsPagesUnderItsHeaderAndSaysWhenThereAreNoMore() throws Exception {
        TopicActivity.startTopicActivity(host, "TOPIC_001", AppTestSupport.backend().baseUrl() + "img/topic.png", "2027年住培招收专题");
        TopicActivity topic = started(TopicActivity.class);
        ListView list = list(topic);
        // One header row plus the first page of ten.
        waitForRows(list, 1 + 10);
        assertEquals("2027年住培招收专题", ((TextView) topic.findViewById(R.id.tv_topic_title)).getText().toString());
        // The list's parent is the pull-to-refresh view; a drag up loads the next page.
        AppTestSupport.drag((View) list.getParent(), true);
        // The second page brings the last two items, so the next pull finds none.
        waitForRows(list, 1 + 12);
        AppTestSupport.drag((View) list.getParent(), true);
        AppTestSupport.settle();
        // The third pull has nothing left to load and toasts no_more_data instead.
        assertEquals(topic.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicWithoutNewsShowsTheEmptyView() throws Exception {
        TopicActivity.startTopicActivity(host, "TOPIC_002", AppTestSupport.backend().baseUrl() + "img/topic.png", "住培政策解读");
        final TopicActivity topic = started(TopicActivity.class);
        AppTestSupport.waitUntil(() -> topic.findViewById(R.id.empty_container_outer).getVisibility() == View.VISIBLE);
        assertEquals(topic.getString(R.string.no_topic_empty_tip),
                ((TextView) topic.findViewById(R.id.tv_empty_tip)).getText().toString());
    }

    @Test
    public void provinceNoticesAreTitledAndEndWithTheFooter() throws Exception {
        NotifyDetailListActivity.startNotifyDetailListActivity(host, XY_ORG, 0);
        NotifyDetailListActivity notices = started(NotifyDetailListActivity.class);
        assertEquals("河北省西医通知", ((TextView) notices.findViewById(R.id.tv_title)).getText().toString());
        ListView list = list(notices);
        waitForRows(list, 10);
        // No footer while more pages remain; it appears once the last page has loaded.
        assertEquals(0, list.getFooterViewsCount());
        AppTestSupport.drag((View) list.getParent(), true);
        waitForRows(list, 12 + 1);
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void allBasesCountInTheFooterAndOpenTheirDetail() throws Exception {
        AllBaseActivity.startAllBaseActivity(host, XY_ORG, 0);
        AllBaseActivity bases = started(AllBaseActivity.class);
        ListView list = list(bases);
        waitForRows(list, 10);
        AppTestSupport.drag((View) list.getParent(), true);
        waitForRows(list, 12 + 1);
        // The tip counts all 12 bases once both pages are in.
        assertEquals("共找到 12 家医院", ((TextView) bases.findViewById(R.id.tv_tip)).getText().toString());
        // Row 0 is the first base, as this list has no header; its click carries the base id.
        list.getChildAt(0).findViewById(R.id.rl_content_container).performClick();
        Intent detail = shadowOf(bases).getNextStartedActivity();
        assertEquals(TrainingBaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ZYYORG_BASE_6163_001", detail.getStringExtra("base_id"));
    }

    @Test
    public void failedPageToastsAndIsAskedForAgainLater() throws Exception {
        AllBaseActivity.startAllBaseActivity(host, XY_ORG, 0);
        AllBaseActivity bases = started(AllBaseActivity.class);
        ListView list = list(bases);
        waitForRows(list, 10);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the next load fails at once; the saved info is put back below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppTestSupport.drag((View) list.getParent(), true);
        AppTestSupport.settle();
        // The failure surfaces as the net_fail toast.
        assertEquals(bases.getString(R.string.net_fail), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        AppTestSupport.drag((View) list.getParent(), true);
        // Page 2 is asked for again, not page 3.
        waitForRows(list, 12 + 1);
    }

    @Test
    public void baseDetailShowsTheBaseAndItsLinksWork() throws Exception {
        TrainingBaseDetailActivity.startTrainingBaseDetailActivity(host, "河北医科大学第二医院", "ZYYORG_BASE_6163_001");
        TrainingBaseDetailActivity detail = started(TrainingBaseDetailActivity.class);
        ListView list = list(detail);
        // One header plus ten news rows.
        waitForRows(list, 1 + 10);
        assertEquals("河北医科大学第二医院", ((TextView) detail.findViewById(R.id.tv_base_name)).getText().toString());
        assertEquals("综合医院 | 西医", ((TextView) detail.findViewById(R.id.tv_base_type)).getText().toString());
        TextView website = detail.findViewById(R.id.tv_base_url);

        // The copy button puts the shown website text on the clipboard.
        detail.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(website.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        website.performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebBrowseActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(website.getText().toString(), web.getStringExtra("URL"));

        detail.findViewById(R.id.tv_help).performClick();
        Intent qq = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        // The help button opens a VIEW intent on a URI with this prefix.
        assertTrue(qq.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
    }

    @Test
    public void baseWithoutNewsSaysSo() throws Exception {
        TrainingBaseDetailActivity.startTrainingBaseDetailActivity(host, "河北省胸科医院", "ZYYORG_BASE_6163_012");
        final TrainingBaseDetailActivity detail = started(TrainingBaseDetailActivity.class);
        // Waits on the empty container rather than on rows, as this base has no news.
        AppTestSupport.waitUntil(() -> detail.findViewById(R.id.ll_base_empty_container).getVisibility() == View.VISIBLE);
        assertEquals("当前基地暂无通知", ((TextView) detail.findViewById(R.id.tv_empty_tip)).getText().toString());
    }

    /**
     * A paged screen on the shared base: each load answers at once, failing when asked to.
     */
    public static class PagedScreen extends BaseRefreshActivity<String> {
        /**
         * Every page number loadData was asked for, in order.
         */
        final List<Integer> asked = new ArrayList<>();
        /**
         * Non-zero makes the next load fail with this status; it is reset at once, so only one
         * load fails.
         */
        int failWith;

        @Override
        public void initView(Bundle savedInstanceState) {
        }

        @Override
        public CommonsAdapter<String> getDataAdapter() {
            return new CommonsListViewAdapter<String>(R.layout.item_topic_list, this) {
                public void processViews(CommonsViewHolder holder) {
                }

                public void inflateData(CommonsViewHolder holder, int position, List<String> data) {
                }

                public boolean validateData(List<String> data, int position) {
                    return false;
                }

                public void setTag(String item, CommonsViewHolder holder) {
                }
            };
        }

        @Override
        public void loadData(int pageNo, int pageSize, int refreshType) {
            asked.add(pageNo);
            if (failWith != 0) {
                onLoadFail(failWith, "加载失败");
                failWith = 0;
            } else {
                // Answers synchronously, so each pull finishes before the test's next call.
                onLoadSuccess(false);
            }
        }

        @Override
        public int getTotalPageNum() {
            // Three pages, so the pull-ups here never run past the last one.
            return 3;
        }
    }

    @Test
    public void sharedPagedScreenAsksForAFailedPageAgainWhateverTheStatus() {
        // Building the screen loads page 1.
        PagedScreen screen = Robolectric.buildActivity(PagedScreen.class).setup().get();
        AppTestSupport.settle();
        // Status 500 fails the next request, for page 2, and the pull-up after it asks for page 2
        // again.
        screen.failWith = 500;
        // Called directly with a null view, with no drag.
        screen.onPullUpToRefresh(null);
        screen.onPullUpToRefresh(null);
        // A failed first page keeps page 1, so the next pull-up asks for page 2.
        screen.failWith = 1;
        screen.onPullDownToRefresh(null);
        screen.onPullUpToRefresh(null);
        // Trace: setup 1, failed 2, retried 2, failed refresh 1, then 2.
        assertEquals(Arrays.asList(1, 2, 2, 1, 2), screen.asked);
    }

    @Test
    public void recyclerAdapterAppendsToNoDataAndKeepsItsLayoutPerType() {
        AbstractCommonsRecyclerViewAdapter<String> adapter =
                new AbstractCommonsRecyclerViewAdapter<String>(R.layout.item_training_base, host) {
                    @Override
                    public int getMultiLayoutId(int itemType) {
                        // Returning 0 falls back to the constructor's layout, as type 0 below
                        // shows.
                        return itemType == 1 ? R.layout.item_recruitment_topic_sub : 0;
                    }
                };
        // Appended to an empty adapter, the two items are all it holds.
        adapter.setLastData(Arrays.asList("石家庄市", "保定市"));
        assertEquals(2, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(host);
        assertEquals(R.id.rl_topic_container, adapter.onCreateViewHolder(parent, 1).itemView.getId());
        assertEquals(R.id.rl_base_container, adapter.onCreateViewHolder(parent, 0).itemView.getId());
    }

    @Test
    public void refreshSpinnerTakesItsOwnSizeWhenLeftUnbounded() {
        ChrysanthemumLoadingView spinner = new ChrysanthemumLoadingView(host);
        // Passing the mode constant as a whole spec means size 0, unspecified, so the spinner
        // picks its own 100 px square.
        spinner.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(100, spinner.getMeasuredWidth());
        assertEquals(100, spinner.getMeasuredHeight());
    }
}
