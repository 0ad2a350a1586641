/*
 * Shows a paged list of news items for one topic, with a header that carries the topic's image and
 * title. startTopicActivity packs the id, image address and title into a bundle, and initViews
 * reads them back before it sets up the row adapter and starts a refresh. The pull-down and
 * pull-up handlers share pageNo, pageTotal and the isLoading flag to request either page one or
 * the next page through getData. Its callback replaces or appends the adapter data. Every response
 * path ends in hideProgressDialogAndLoading, which clears isLoading and finishes the refresh
 * indicator.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.entity.NewsBeanResponse;
import com.valvavan.mobile.zyy.entity.NotifyListResponse;
import com.valvavan.mobile.zyy.inf.CommonsHttpCallback;
import com.valvavan.mobile.zyy.library.pulltorefresh.library.PullToRefreshBase;
import com.valvavan.mobile.zyy.library.pulltorefresh.library.PullToRefreshListView;
import com.valvavan.mobile.zyy.utils.AppDataManager;
import com.valvavan.mobile.zyy.utils.CommonsMethodUtils;
import com.valvavan.mobile.zyy.utils.DisplayImage;
import com.valvavan.mobile.zyy.utils.Jump;
import com.valvavan.mobile.zyy.utils.LayoutParamsUtils;
import com.valvavan.mobile.zyy.utils.StringUtils;
import com.valvavan.mobile.zyy.views.adapter.CommonsListViewAdapter;
import com.valvavan.mobile.zyy.views.adapter.CommonsViewHolder;
import com.valvavan.mobile.zyy.views.base.BaseActivity;

import java.util.List;

/**
 * 专题
 */
public class TopicActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    @Bind(R.id.topic_list)
    PullToRefreshListView topic_list;
    /**
     * Inner ListView taken from topic_list in initViews; the header view is added to this list
     * rather than to the pull-to-refresh wrapper.
     */
    ListView dataList;
    View header;
    ImageView iv_topic_header;
    TextView tv_topic_title;
    CommonsListViewAdapter<NewsBeanResponse> adapter;

    private static final String TOPIC_ID = "topic_id";
    private static final String TOPIC_FACE = "topic_face";
    private static final String TOPIC_TITLE = "topic_title";

    /**
     * Defaults to empty so getData still has a non-null id when the intent carries no bundle.
     */
    private String topicId = "";
    private String topicFace;
    private String topicTitle;

    /**
     * Page index that starts at 1: pull-down resets it to 1, pull-up increments it, and a failed
     * pull-up rolls it back by one.
     */
    int pageNo = 1;
    int pageSize = 10;
    /**
     * Total page count from the last response, or 0 when the response gives none. Pull-up only
     * loads while pageNo is below it; for example, pageNo 3 with pageTotal 3 stops paging.
     */
    int pageTotal;
    /**
     * Stops requests from overlapping; it is set before getData is called and cleared in
     * hideProgressDialogAndLoading.
     */
    boolean isLoading = false;
    /**
     * Ensures the header is added only once, on the first non-empty result, so a topic with no
     * items never shows a header.
     */
    boolean isAddHeader = false;
    @Override
    public int setLayoutID() {
        return R.layout.activity_topic;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setTitle("专题");
        visibleRightBtn();
        tv_right_txt.setVisibility(View.GONE);
        dataList = topic_list.getRefreshableView();
        topic_list.setOnRefreshListener(this);

        // If there is no bundle, topicId stays empty and topicFace and topicTitle stay null.
        Bundle bundle = AppDataManager.getDataBundle(getIntent());
        if (bundle != null) {
            topicId = bundle.getString(TOPIC_ID,"");
            topicFace = bundle.getString(TOPIC_FACE, "http://xx.jpg");
            topicTitle = bundle.getString(TOPIC_TITLE,"");
        }

        adapter = new CommonsListViewAdapter<NewsBeanResponse>(R.layout.item_topic_list,this) {

            @Override
            public void processViews(CommonsViewHolder h) {
                TextView tv_label = h.getView(R.id.tv_label);
                tv_label.setVisibility(View.GONE);
                LayoutParamsUtils.layout(h.getView(R.id.iv_img),140,218,TopicActivity.this, null);
                LayoutParamsUtils.layout(h.getView(R.id.rl_content_container),140,0, TopicActivity.this, null);
                h.getView(R.id.rl_item_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsBeanResponse bean = (NewsBeanResponse) v.getTag();
                        if (bean!=null){
                            Jump.jumpToWebBrowseActivity(TopicActivity.this, bean.getNewTitle(),
                                    "", CommonsMethodUtils.getInstance().processWebUrl(bean.getNewUrl()),"正文","标题");
                        }
                    }
                });
            }

            @Override
            public void inflateData(CommonsViewHolder h, int position, List<NewsBeanResponse> mList) {
                NewsBeanResponse bean = mList.get(position);
                // The label text is filled even though processViews hides this view.
                h.setText(R.id.tv_label, bean.getYear());
                h.setText(R.id.tv_title,bean.getNewTitle());
                h.setText(R.id.tv_date,bean.getCreateTime());
                h.setImageResource(R.id.iv_img, CommonsMethodUtils.getInstance().processImageUrl(bean.getPoster()),
                        TopicActivity.this, R.drawable.pic_notify_default_holder, R.drawable.pic_notify_default_holder);
            }

            @Override
            public boolean validateData(List<NewsBeanResponse> mList, int position) {
                // Rejects a null item at the given position as well as an empty list.
                return (mList!=null && mList.size()>0 && mList.get(position)!=null);
            }

            @Override
            public void setTag(NewsBeanResponse mData, CommonsViewHolder h) {
                h.getView(R.id.rl_item_content).setTag(mData);
            }
        };
        topic_list.setAdapter(adapter);
        // The header is inflated here but only attached in getData's success callback, once data
        // exists.
        header = LayoutInflater.from(this).inflate(R.layout.item_topic_header, null);
        iv_topic_header = (ImageView) header.findViewById(R.id.iv_topic_header);
        tv_topic_title = (TextView) header.findViewById(R.id.tv_topic_title);
        LayoutParamsUtils.layout(iv_topic_header,290,0, this, null);
        // Starts a refresh as soon as the screen opens.
        topic_list.autoRefresh();
    }

    @Override
    public void setOnListener() {
        rl_right_btn.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Setting the mode to BOTH turns pull-up loading back on. pageNo returns to 1, and
        // refreshType 0 makes the result replace the list.
        if (!isLoading) {
            topic_list.setMode(PullToRefreshBase.Mode.BOTH);
            isLoading = true;
            pageNo = 1;
            getData(pageNo, 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_right_btn:
                Jump.openMqActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * refreshType 0 is a first-page refresh: its data replaces the adapter content, and an empty
     * result shows the empty view. refreshType 1 is load-more: its data is appended, and a failure
     * decrements pageNo.
     */
    private void getData(int pageNo, final int refreshType) {
        CommonsMethodUtils.getInstance().getOrgNews(this,topicId,pageSize,pageNo,new CommonsHttpCallback<NotifyListResponse>(){
            @Override
            public void onSuccess(NotifyListResponse entity) {
                // Called first, so isLoading is cleared and the refresh indicator finishes whether
                // or not the list has items.
                hideProgressDialogAndLoading(0, 0);
                NotifyListResponse.ResultBean result = entity.getResult();
                List<NewsBeanResponse> queryList = result.getQueryList();
                String totalPageNum = result.getTotalPageNum();
                // An empty total leaves pageTotal at 0, which blocks any further pull-up.
                pageTotal = !StringUtils.isEmpty(totalPageNum) ? Integer.parseInt(totalPageNum) : 0;
                if (queryList != null && queryList.size() > 0) {
                    goneEmptyView();
                    if (!isAddHeader){
                        isAddHeader = true;
                        dataList.addHeaderView(header);
                        tv_topic_title.setText(topicTitle);
                        DisplayImage.getInstance().display(TopicActivity.this, iv_topic_header, topicFace, R.drawable.pic_default_topic_placeholder, R.drawable.pic_default_topic_placeholder);
                    }
                    if (refreshType == 0) {
                        adapter.setTopData(queryList);
                    } else {
                        adapter.setLastData(queryList);
                    }
                } else {
                    // An empty load-more page leaves the existing rows untouched; only an empty
                    // first page shows the empty view.
                    if (refreshType == 0) {
                        setEmptyViewParams(R.drawable.pic_empty_notify_tip, R.string.no_topic_empty_tip);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                onLoadFail(refreshType, errorMsg);
            }
        });
    }

    /**
     * 加载更多
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: with pageNo 2, pageTotal 5 and no request running, page 3 is requested. In any
        // other case the indicator is stopped after 500 ms with a no-more-data toast, and this
        // also happens while a request is still running.
        if (!isLoading && pageNo < pageTotal) {
            isLoading = true;
            pageNo++;
            getData(pageNo, 1);
        } else {
            topic_list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    topic_list.onRefreshComplete();
                    toastMsg(R.string.no_more_data);
                }
            }, 500L);
        }
    }

    private void onLoadFail(int refreshType, String errorMsg) {
        hideProgressDialogAndLoading(1, refreshType);
        toastMsg(errorMsg);
    }

    /**
     * 隐藏加载进度
     *
     * @param isFail 是否失败
     * @param type   拉取数据类型
     */
    private void hideProgressDialogAndLoading(int isFail, int type) {
        isLoading = false;
        //网络访问失败，pageNo回退到上一个状态
        if (type==1 && isFail ==1) {
            pageNo--;
        }
        // Posted on the list view with a 500 ms delay, so the indicator stops after the current
        // call returns.
        topic_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                topic_list.onRefreshComplete();
            }
        }, 500L);
    }

    /**
     * 打开专题详情
     *
     * @param context     上下文
     * @param id       专题id
     */
    public static void startTopicActivity(Activity context, String id,String face,String title) {
        // These keys must match the ones read in initViews; the bundle is handed to Jump.forward
        // for the new activity.
        Bundle bundle = new Bundle();
        bundle.putString(TOPIC_ID, id);
        bundle.putString(TOPIC_FACE, face);
        bundle.putString(TOPIC_TITLE, title);
        Jump.forward(context, TopicActivity.class, bundle);
    }
}
