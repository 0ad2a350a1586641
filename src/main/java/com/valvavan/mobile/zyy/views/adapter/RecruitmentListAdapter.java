/*
 * Feeds a ListView with a fixed page of recruitment rows: a horizontal topic strip, a rotating
 * question pager, a Western/Chinese medicine base switch with a location tip, the selected
 * organisation's website links, a notifications header, one row per notification, and a closing
 * row with a horizontal list of training bases. The host pushes data in through the setters and
 * hears about user choices through ChangeHspBaseType. getView picks the row kind from the position
 * and binds only what that kind needs. Per-section needRefresh flags make the topic and base rows
 * bind their data once after each setter call, and the question row only once. Taps on the shared
 * views go to the single onClick, which reads its data from view tags set during binding.
 */
package com.valvavan.mobile.zyy.views.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.entity.NewsBeanResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentBaseResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentProvinceNotifyResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentTopicResponse;
import com.valvavan.mobile.zyy.utils.CommonsMethodUtils;
import com.valvavan.mobile.zyy.utils.DisplayImage;
import com.valvavan.mobile.zyy.utils.Jump;
import com.valvavan.mobile.zyy.utils.LayoutParamsUtils;
import com.valvavan.mobile.zyy.utils.StringUtils;
import com.valvavan.mobile.zyy.utils.ToastUtils;
import com.valvavan.mobile.zyy.views.activity.AllBaseActivity;
import com.valvavan.mobile.zyy.views.activity.NotifyDetailListActivity;
import com.valvavan.mobile.zyy.views.activity.TopicActivity;
import com.valvavan.mobile.zyy.views.activity.TrainingBaseDetailActivity;
import com.valvavan.mobile.zyy.views.widget.AutoVerticalPagerShow;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 一览表数据Adapter
 */
public class RecruitmentListAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Adapter of the horizontal base list in the last row; reInflateBaseWhenFailed replaces it
     * each time it inflates that row, and getView feeds it baseList.
     */
    private AbstractCommonsRecyclerViewAdapter<RecruitmentBaseResponse> baseAdapter;


    private final class QuestionHolder {

        AutoVerticalPagerShow verticalViewPager;
        /**
         * Clickable view in the question row; a tap opens Jump.openMqActivity.
         */
        View v_mask;
    }

    /**
     * Holds the horizontal RecyclerView of row 0; its adapter lives in the rlTopicAdapter field,
     * not in the holder.
     */
    private final class TopicHolder {

        RecyclerView recyclerView;
    }

    /**
     * Views of row 3; each URL text view and its copy button carry the final URL string as their
     * tag for onClick.
     */
    private final class AnnouncementHolder {
        TextView tv_base_type_tip;
        TextView tv_base_name;//基地名称
        TextView tv_base_url;//基地地址
        ImageView iv_copy;//复制
        TextView tv_base_url2;//住培系统地址
        ImageView iv_copy2;//复制住培系统地址
    }

    /**
     * Views of row 4, which shows either the look-more link tagged with orgBean or, with no
     * notifications, an empty placeholder.
     */
    private final class MoreNotifyHolder {
        TextView tv_look_more;//查看更多
        TextView tv_empty_tip;//空白提示文字
        LinearLayout ll_base_empty_container;//没有基地空白背景容器
        ImageView iv_empty_img;
    }

    private final class BaseHolder {
        ImageView iv_empty_img;
        TextView tv_look_more_base;//查看更多基地
        TextView tv_base_num;//基地总数、基地发现总数
        RecyclerView base_list;
        TextView tv_empty_tip;//空白提示文字
        LinearLayout ll_base_empty_container;//没有基地空白背景容器
    }

    /**
     * Views of a notification row; rl_item_content carries the bound NewsBeanResponse as its tag.
     */
    private final class ProvinceNotifyHolder {
        TextView tv_label;//年份
        TextView tv_title;//标题
        TextView tv_date;//时间
        ImageView iv_img;
        RelativeLayout rl_item_content;
        RelativeLayout rl_content_container;
    }

    private Activity mActivity;

    private LayoutInflater mInflater;


    /**
     * Created when row 0 is first inflated and null until then, which getView checks before
     * pushing topics.
     */
    CommonsRecyclerViewAdapter<RecruitmentTopicResponse.ResultBean> rlTopicAdapter;

    /**
     * Passed unchanged to NotifyDetailListActivity and AllBaseActivity from onClick; defaults to
     * 0.
     */
    private int mType = 0;

    private List<RecruitmentTopicResponse.ResultBean> topics = new ArrayList<>();

    /**
     * Its size decides how many type-5 rows sit between row 4 and the final base row. The setter
     * never stores null here.
     */
    private List<NewsBeanResponse> notifyList = new ArrayList<>();

    private List<RecruitmentBaseResponse> baseList = new ArrayList<>();
    /**
     * Views of row 2 are kept as adapter fields rather than in a holder, so onClick and
     * setLocationTipText can reach them. They stay null until row 2 is first inflated and are not
     * reassigned when a recycled view is reused.
     */
    LinearLayout ll_type1;
    LinearLayout ll_type2;
    TextView tv_type1;
    TextView tv_type2;
    TextView tv_location;

    /**
     * Organisation shown in row 3 and tagged onto row 4's look-more link; while it is null, row 3
     * keeps what its layout or last binding left.
     */
    RecruitmentProvinceNotifyResponse.OrgBean orgBean;
    /**
     * Each flag is cleared by getView once it binds that row, so scrolling the row back does not
     * rebind it. The question flag starts true and is never set again, so the fixed questions load
     * only once.
     */
    private boolean needRefreshQuestList = true;
    private boolean needRefreshBase = true;
    private boolean needRefreshTopic = true;

    /**
     * Set only by setRecruitmentBaseData when data is non-null; false until then.
     */
    private boolean baseLoadSuccess = false;

    private ChangeHspBaseType mChangeHspBaseType;

    private String nationBaseNum = "0";
    private String regionBaseNum = "0";

    /**
     * Text shown in tv_base_num when the base list is not empty.
     */
    private String resultTxt = "";

    /**
     * Default code tagged onto the look-more-bases link and passed to AllBaseActivity until
     * setBaseNum replaces it.
     */
    private String orgCode = "ZYYORG_ST_6163_HBSWSHJHSYWYH";


    /**
     * 剪贴板管理器
     */
    private ClipboardManager clipboardManager;
    ClipData clipData;

    /**
     * Callbacks to the host for the two base-type tabs, the location tip, and a tap on the retry
     * area shown after a failed base load.
     */
    public interface ChangeHspBaseType {
        void onWesternMedicineBaseClick();
        void onChineseMedicineBaseClick();
        void onLocationSelected();
        void onBaseDataLoadFailed();
    }

    /**
     * Keeps the activity for inflating rows, starting activities, reading resources and reaching
     * the clipboard service.
     */
    public RecruitmentListAdapter(Activity activity,ChangeHspBaseType changeHspBaseType) {
        this.mActivity = activity;
        this.mInflater = LayoutInflater.from(activity);
        mChangeHspBaseType = changeHspBaseType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Marks the topic row for rebinding even when data is null or empty; in that case the old
     * topics stay. It does not call notifyDataSetChanged, so the strip only updates on the next
     * getView of row 0.
     */
    public void setTopicData(List<RecruitmentTopicResponse.ResultBean> data) {
        needRefreshTopic = true;
        if (data != null && data.size() > 0) {
            topics = data;
        }
    }

    public void setLocationTipText(String text) {
        if (tv_location != null) {
            tv_location.setText(text);
        }
    }

    /**
     * Only stores the organisation. Rows 3 and 4 show it after the next notifyDataSetChanged or
     * redraw.
     */
    public void setNotifyPanelData(RecruitmentProvinceNotifyResponse.OrgBean data) {
        orgBean = data;
    }

    /**
     * Null is ignored and the previous list kept. A new size changes getCount and the position of
     * the base row, so the list needs a refresh to match.
     */
    public void setNotifyListNews(List<NewsBeanResponse> data) {
        if (data != null) {
            notifyList = data;
        }
    }

    /**
     * Null data is ignored as a whole, isSuccess included. Otherwise the base row is marked for
     * rebinding and the list redraws at once.
     */
    public void setRecruitmentBaseData(List<RecruitmentBaseResponse> data,boolean isSuccess) {
        if (data != null) {
            baseLoadSuccess = isSuccess;
            needRefreshBase = true;
            baseList = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the count text and organisation code the base row uses on its next binding. It
     * neither marks that row nor refreshes the list, so it takes effect when
     * setRecruitmentBaseData is called after it.
     */
    public void setBaseNum(String nationBaseNum, String regionBaseNum,String resultTxt,String orgCode) {
        this.nationBaseNum = nationBaseNum;
        this.regionBaseNum = regionBaseNum;
        this.resultTxt = resultTxt;
        this.orgCode = orgCode;
    }

    @Override
    public int getCount() {

        // Five fixed rows come before the notifications, then one row per notification, then the
        // base row. With 3 notifications the count is 9.
        return  6 + notifyList.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the seven values, 0 to 6, that getItemViewType returns.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 4 are their own types. With 3 notifications, positions 5, 6 and 7 are
        // type 5 and position 8 is type 6.
        if (position < 5)
            return position;
        else {
            if (position < notifyList.size() + 5) {
                return 5;
            } else {
                return 6;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each branch inflates its layout when convertView is null and otherwise reuses the holder
        // stored in its tag. ListView hands back views of the same type, so the casts match in
        // normal use.
        int type = getItemViewType(position);
        if (type == 0) { //热门话题
            TopicHolder holder = null;
            if (convertView == null) {
                holder = new TopicHolder();
                convertView = mInflater.inflate(R.layout.item_recruitment_topic,
                        parent, false);
                holder.recyclerView = (RecyclerView) convertView
                        .findViewById(R.id.rl_topic_list);
                // A horizontal layout lets the topics scroll sideways within the row.
                LinearLayoutManager lineLayoutManager = new LinearLayoutManager(mActivity);
                lineLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerView.setLayoutManager(lineLayoutManager);
                // A new adapter is made on each inflation of row 0 and kept in the field, so
                // getView feeds the strip of the latest inflated row.
                rlTopicAdapter = new AbstractCommonsRecyclerViewAdapter<RecruitmentTopicResponse.ResultBean>(R.layout.item_recruitment_topic_sub, mActivity) {
                    @Override
                    public void processViews(CommonsRecyclerViewHolder viewHolder) {
                        LayoutParamsUtils.layout(viewHolder.getView(R.id.iv_topic), 140, 290, mActivity, null);
                        LayoutParamsUtils.layout(viewHolder.getView(R.id.tv_topic_title), 0, 290, mActivity, null);
                        // The listener is set once per view holder and reads the bound topic from
                        // the container's tag, which setTag below refreshes on every bind.
                        viewHolder.getView(R.id.rl_topic_container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    RecruitmentTopicResponse.ResultBean item = (RecruitmentTopicResponse.ResultBean) v.getTag();
                                    if (item != null) {
                                        // Opens the topic with its code, its poster URL after
                                        // processImageUrl, and its name.
                                        TopicActivity.startTopicActivity(mActivity, item.getTopicCode(), CommonsMethodUtils.getInstance().processImageUrl(item.getTopicPoster()), item.getTopicName());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void inflateData(CommonsRecyclerViewHolder viewHolder, int position, List<RecruitmentTopicResponse.ResultBean> dataSource) {
                        RecruitmentTopicResponse.ResultBean bean = dataSource.get(position);
                        viewHolder.setImageResource(R.id.iv_topic, CommonsMethodUtils.getInstance().processImageUrl(bean.getTopicPoster()), mActivity, R.drawable.pic_default_topic_placeholder, R.drawable.pic_default_topic_placeholder);
                        viewHolder.setText(R.id.tv_topic_title, bean.getTopicName());

                    }

                    @Override
                    public boolean validateData(List<RecruitmentTopicResponse.ResultBean> dataSource, int position) {
                        // Rejects a null or empty source and a null element at the position.
                        return dataSource != null && dataSource.size() > 0 && dataSource.get(position) != null;
                    }

                    @Override
                    public void setTag(RecruitmentTopicResponse.ResultBean bean, CommonsRecyclerViewHolder holder) {
                        holder.getView(R.id.rl_topic_container).setTag(bean);
                    }
                };
                holder.recyclerView.setAdapter(rlTopicAdapter);

                convertView.setTag(holder);
            } else {
                holder = (TopicHolder) convertView.getTag();
            }
            // Pushes topics once per setTopicData call, and only when topics are non-empty and the
            // strip's adapter exists. Otherwise the flag stays set and a later getView tries
            // again.
            if (needRefreshTopic && topics != null && topics.size() > 0 && rlTopicAdapter != null) {
                needRefreshTopic = false;
                rlTopicAdapter.setTopData(topics);
            }
        } else if (type == 1) {//提问
            QuestionHolder holder = null;
            if (convertView == null) {
                holder = new QuestionHolder();
                convertView = mInflater.inflate(R.layout.item_recruitment_question_feedback,
                        parent, false);
                holder.verticalViewPager = (AutoVerticalPagerShow) convertView.findViewById(R.id.avp_question);
                holder.v_mask = convertView.findViewById(R.id.v_mask);
                holder.v_mask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Jump.openMqActivity(mActivity);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (QuestionHolder) convertView.getTag();
            }
            // The four questions are fixed in code and reach the pager only on the first binding
            // in this adapter's life.
            if (needRefreshQuestList) {
                needRefreshQuestList = false;
                String[] mStrings = {"住培的轮转过程是怎样的", "省级与国家级住培基地的区别", "住培与专硕有什么关系？", "不同学位的住培时间要求"};
                holder.verticalViewPager.initData(mStrings);
            }
        } else if (type == 2) { //基地类型切换 + 位置提示
            // A reused view is left untouched, so the tab selection and location text persist from
            // earlier taps and calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_recruitment_base_change,
                        parent, false);
                tv_type1 = (TextView) convertView.findViewById(R.id.tv_type1);
                tv_type2 = (TextView) convertView.findViewById(R.id.tv_type2);
                tv_location = (TextView) convertView.findViewById(R.id.tv_location);
                ll_type1 = (LinearLayout) convertView.findViewById(R.id.ll_type1);
                ll_type2 = (LinearLayout) convertView.findViewById(R.id.ll_type2);
                // Starts with the Western medicine tab selected, as onClick's tv_type1 case does.
                // Only onClick changes the text colours.
                ll_type1.setSelected(true);
                ll_type2.setSelected(false);

                tv_type1.setOnClickListener(this);
                tv_type2.setOnClickListener(this);
                //位置提示点击
                tv_location.setOnClickListener(this);
            }

        } else if (type == 3) {//基地urls说明
            AnnouncementHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_recuritment_announcement,
                        parent, false);
                holder = new AnnouncementHolder();
                holder.tv_base_type_tip = (TextView) convertView.findViewById(R.id.tv_base_type_tip);
                holder.tv_base_name = (TextView) convertView.findViewById(R.id.tv_base_name);
                holder.tv_base_url = (TextView) convertView.findViewById(R.id.tv_base_url);
                holder.iv_copy = (ImageView) convertView.findViewById(R.id.iv_copy);
                holder.iv_copy2 = (ImageView) convertView.findViewById(R.id.iv_copy2);
                holder.tv_base_url2 = (TextView) convertView.findViewById(R.id.tv_base_url2);
                holder.iv_copy.setOnClickListener(this);
                holder.iv_copy2.setOnClickListener(this);
                // setFlags replaces all of the paint's flags, so anti-aliasing is switched back on
                // right after the underline is set.
                holder.tv_base_url.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.tv_base_url.getPaint().setAntiAlias(true);//抗锯齿
                holder.tv_base_url2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.tv_base_url2.getPaint().setAntiAlias(true);//抗锯齿
                convertView.setTag(holder);
            } else {
                holder = (AnnouncementHolder) convertView.getTag();
            }
            String baseDetailUrl;
            String zyyUrl;

            // With no organisation the row is left as inflated or as last bound.
            if(orgBean!=null){
                holder.tv_base_name.setText(orgBean.getOrgName());
                baseDetailUrl = orgBean.getOfficialWebsiteUrl();
                //官网地址
                if (StringUtils.isEmpty(baseDetailUrl)) {
                    // Without a URL the text shows the not-found string, clicks are removed, and
                    // the copy button is hidden but keeps its layout space.
                    holder.tv_base_url.setText(R.string.url_not_fount);
                    holder.tv_base_url.setOnClickListener(null);
                    holder.iv_copy.setVisibility(View.INVISIBLE);
                } else {
                    holder.tv_base_url.setOnClickListener(this);
                    holder.iv_copy.setVisibility(View.VISIBLE);
                    if (!baseDetailUrl.startsWith("http")) {
                        baseDetailUrl = "https://" + baseDetailUrl;
                    }
                    holder.tv_base_url.setText(baseDetailUrl);
                    // The same final string is tagged on the text and on the copy button, so
                    // opening and copying both use the prefixed URL.
                    holder.tv_base_url.setTag(baseDetailUrl);
                    holder.iv_copy.setTag(baseDetailUrl);

                }
                //住培系统url
                zyyUrl = orgBean.getZyyUrl();
                // Same handling as the website URL, for the residency system address.
                if (StringUtils.isEmpty(zyyUrl)) {
                    holder.tv_base_url2.setText(R.string.url_not_fount);
                    holder.tv_base_url2.setOnClickListener(null);
                    holder.iv_copy2.setVisibility(View.INVISIBLE);
                } else {
                    holder.tv_base_url2.setOnClickListener(this);
                    holder.iv_copy2.setVisibility(View.VISIBLE);
                    if (!zyyUrl.startsWith("http")) {
                        zyyUrl = "https://" + zyyUrl;
                    }
                    holder.tv_base_url2.setText(zyyUrl);
                    holder.tv_base_url2.setTag(zyyUrl);
                    holder.iv_copy2.setTag(zyyUrl);
                }
            }
        } else if (type == 4) {//查看更多通知
            MoreNotifyHolder holder = null;
            if (convertView == null) {
                holder = new MoreNotifyHolder();
                convertView = mInflater.inflate(R.layout.item_recruitment_province_notify,
                        parent, false);
                holder.tv_look_more = (TextView) convertView.findViewById(R.id.tv_look_more);
                holder.tv_empty_tip = (TextView) convertView.findViewById(R.id.tv_empty_tip);

                holder.ll_base_empty_container = (LinearLayout) convertView.findViewById(R.id.ll_base_empty_container);
                holder.iv_empty_img = (ImageView) convertView.findViewById(R.id.iv_empty_img);
                holder.tv_look_more.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (MoreNotifyHolder) convertView.getTag();
            }
            // The setters never leave notifyList null, so in practice this checks emptiness. With
            // no notifications the link is hidden and the placeholder shown.
            if (notifyList != null && notifyList.size() == 0) {//没有通知
                holder.ll_base_empty_container.setVisibility(View.VISIBLE);
                holder.tv_empty_tip.setText("暂无通知");
                holder.tv_empty_tip.setVisibility(View.VISIBLE);
                LayoutParamsUtils.layout(holder.iv_empty_img, 150, 150, mActivity, null);
                holder.tv_look_more.setVisibility(View.GONE);
            } else {//有通知
                holder.ll_base_empty_container.setVisibility(View.GONE);
                holder.tv_look_more.setVisibility(View.VISIBLE);
                holder.tv_empty_tip.setVisibility(View.GONE);
                // onClick reads the organisation from this tag. If setNotifyPanelData was never
                // called it is null, and the tap does nothing.
                holder.tv_look_more.setTag(orgBean);
            }

        } else if (type == 5) {//各省通知
            // A fresh holder is made each time so reInflateWhenFailed can fill it. When the reused
            // tag casts cleanly, the stored holder replaces it.
            ProvinceNotifyHolder holder = new ProvinceNotifyHolder();

            if (convertView == null) {
                convertView = reInflateWhenFailed(holder, parent);
            } else {
                // If the recycled view's tag is not a ProvinceNotifyHolder, the cast throws and
                // the row is inflated anew.
                try {
                    holder = (ProvinceNotifyHolder) convertView.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                    convertView = reInflateWhenFailed(holder, parent);
                }
            }
            if (notifyList != null && notifyList.size() > 0) {
                // Notification rows start at position 5, so position 5 maps to the first
                // notification.
                NewsBeanResponse bean = notifyList.get(position - 5);
                if (bean != null && holder != null) {
                    holder.tv_label.setText(bean.getYearName());
                    holder.tv_title.setText(bean.getNewTitle());
                    holder.tv_date.setText(bean.getCreateTime());
                    DisplayImage.getInstance().display(mActivity, holder.iv_img, CommonsMethodUtils.getInstance().processImageUrl(bean.getPoster()), R.drawable.pic_notify_default_holder, R.drawable.pic_notify_default_holder);
                    // onClick's rl_item_content case reads this tag to open the news page.
                    holder.rl_item_content.setTag(bean);
                }
            }
        } else if (type == 6) {//各省具体基地
            BaseHolder holder = new BaseHolder();
            if (convertView == null) {
                convertView = reInflateBaseWhenFailed(holder, parent);
            } else {
                try {
                    holder = (BaseHolder) convertView.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                    convertView = reInflateBaseWhenFailed(holder, parent);
                }
            }

            // Binds only once per setRecruitmentBaseData call; a later redraw with the flag clear
            // leaves the row as it was.
            if (needRefreshBase) {
                needRefreshBase = false;
                if (baseList != null && baseList.size() > 0) {
                    holder.tv_look_more_base.setTag(orgCode);
                    holder.tv_look_more_base.setVisibility(View.VISIBLE);
                    holder.tv_base_num.setVisibility(View.VISIBLE);
                    holder.tv_base_num.setText(""+resultTxt);
                    if (baseAdapter != null) {
                        baseAdapter.setTopData(baseList);
                        holder.base_list.setVisibility(View.VISIBLE);
                        holder.ll_base_empty_container.setVisibility(View.GONE);
                        holder.tv_empty_tip.setVisibility(View.GONE);
                    }
                } else { //空白提示
                    holder.base_list.setVisibility(View.GONE);
                    holder.tv_base_num.setVisibility(View.GONE);
                    holder.tv_look_more_base.setVisibility(View.GONE);
                    LayoutParamsUtils.layout(holder.iv_empty_img, 150, 150, mActivity, null);
                    holder.iv_empty_img.setImageResource(R.drawable.pic_empty_base_tip);
                    holder.ll_base_empty_container.setVisibility(View.VISIBLE);
                    // baseLoadSuccess tells an empty successful result, which shows a plain empty
                    // tip, apart from a failed load. A failed load shows a retry tip and makes the
                    // empty area call back to the host.
                    if (baseLoadSuccess) {
                        holder.tv_empty_tip.setVisibility(View.VISIBLE);
                        holder.tv_empty_tip.setText("暂无基地");
                        holder.ll_base_empty_container.setOnClickListener(null);
                    } else {
                        holder.tv_empty_tip.setVisibility(View.VISIBLE);
                        holder.tv_empty_tip.setText("数据加载失败，点击重试");
                        holder.ll_base_empty_container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mChangeHspBaseType != null) {
                                    mChangeHspBaseType.onBaseDataLoadFailed();
                                }
                            }
                        });
                    }
                }
            }
        }
        // Each branch reassigns convertView when it inflates, so the view returned is the one just
        // bound.
        return convertView;
    }


    /**
     * Inflates a notification row, fills the given holder, applies the label background, pixel
     * padding and sizes, routes item taps to onClick and stores the holder as the tag. It serves
     * both the first inflation and a reused view whose tag has the wrong type.
     */
    private View reInflateWhenFailed(ProvinceNotifyHolder holder, ViewGroup parent) {
        View convertView = mInflater.inflate(R.layout.item_province_nofity,
                parent, false);
        holder.rl_item_content = (RelativeLayout) convertView.findViewById(R.id.rl_item_content);
        holder.rl_content_container = (RelativeLayout) convertView.findViewById(R.id.rl_content_container);
        holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
        holder.tv_label.setBackgroundResource(R.drawable.shape_label_bg);
        holder.tv_label.setPadding(15, 5, 15, 5);
        LayoutParamsUtils.layout(holder.iv_img, 140, 218, mActivity, null);
        LayoutParamsUtils.layout(holder.rl_content_container, 140, 0, mActivity, null);
        holder.rl_item_content.setOnClickListener(this);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Inflates the base row and builds a new horizontal adapter for it, which replaces the
     * baseAdapter field. The returned view carries the filled holder as its tag.
     */
    private View reInflateBaseWhenFailed(BaseHolder holder, ViewGroup parent) {

        View convertView = mInflater.inflate(R.layout.item_recruitment_base,
                parent, false);
        holder.tv_look_more_base = (TextView) convertView.findViewById(R.id.tv_look_more_base);
        holder.tv_base_num = (TextView) convertView.findViewById(R.id.tv_base_num);
        holder.base_list = (RecyclerView) convertView.findViewById(R.id.base_list);
        holder.tv_empty_tip = (TextView) convertView.findViewById(R.id.tv_empty_tip);

        holder.ll_base_empty_container = (LinearLayout) convertView.findViewById(R.id.ll_base_empty_container);
        holder.iv_empty_img = (ImageView) convertView.findViewById(R.id.iv_empty_img);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.base_list.setLayoutManager(layoutManager);
        baseAdapter = new AbstractCommonsRecyclerViewAdapter<RecruitmentBaseResponse>(R.layout.item_recruitment_base_h, mActivity) {


            @Override
            public void processViews(CommonsRecyclerViewHolder viewHolder) {
                // A tap opens the base detail only when the tagged base has a non-empty orgCode.
                viewHolder.getView(R.id.ll_base_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            RecruitmentBaseResponse bean = (RecruitmentBaseResponse) v.getTag();
                            if (bean != null) {
                                String orgCode = bean.getOrgCode();
                                if (!StringUtils.isEmpty(orgCode)) {
                                    TrainingBaseDetailActivity.startTrainingBaseDetailActivity(mActivity, bean.getOrgName(), orgCode);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void inflateData(CommonsRecyclerViewHolder viewHolder, int i, List<RecruitmentBaseResponse> dataSource) {
                RecruitmentBaseResponse responseBean = dataSource.get(i);
                viewHolder.setImageResource(R.id.iv_img, CommonsMethodUtils.getInstance().processImageUrl(responseBean.getPoster()), mActivity, R.drawable.pic_base_default_holder, R.drawable.pic_base_default_holder);
                viewHolder.setText(R.id.tv_base_name, responseBean.getOrgName());
                viewHolder.setText(R.id.tv_grade, responseBean.getOrgLevelName());
                viewHolder.setText(R.id.tv_location, responseBean.getOrgCityName());
            }

            @Override
            public boolean validateData(List<RecruitmentBaseResponse> dataSource, int position) {
                return dataSource != null && dataSource.size() > 0 && dataSource.get(position) != null;
            }

            @Override
            public void setTag(RecruitmentBaseResponse item, CommonsRecyclerViewHolder holder) {
                holder.getView(R.id.ll_base_container).setTag(item);
            }
        };
        holder.base_list.setAdapter(baseAdapter);
        holder.tv_look_more_base.setOnClickListener(this);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * One handler for every view that registers this adapter. It dispatches on view id and takes
     * its data from the tags set during binding; ids not listed do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_base_url:
                // The tag is the prefixed website URL set while binding row 3.
                String url = String.valueOf(v.getTag());
                if (!StringUtils.isEmpty(url)) {
                    Jump.jumpToWebBrowseActivity(mActivity, "官方网站", "", url, "住培通", "住培通");
                }
                break;
            case R.id.tv_base_url2://住培系统
                String systemUrl = String.valueOf(v.getTag());
                if (!StringUtils.isEmpty(systemUrl)) {
                    Jump.jumpToWebBrowseActivity(mActivity, "住培系统", "", systemUrl, "住培通", "住培通");
                }
                break;
            case R.id.tv_look_more://跳通知。。。。。
                // The tag is the orgBean set in row 4. Its org code and mType pick the
                // notification list to open.
                RecruitmentProvinceNotifyResponse.OrgBean bean = (RecruitmentProvinceNotifyResponse.OrgBean) v.getTag();
                if (bean != null) {
                    NotifyDetailListActivity.startNotifyDetailListActivity(mActivity, bean.getOrgCode(), mType);
                }
                break;
            case R.id.tv_look_more_base:
                // The tag is orgCode as it stood when the base row last bound.
                String code = String.valueOf(v.getTag());
                if (!StringUtils.isEmpty(code)) {
                    AllBaseActivity.startAllBaseActivity(mActivity,code, mType);
                }
                break;
            case R.id.iv_copy2://住培系统
                String url2 = String.valueOf(v.getTag());
                if (!StringUtils.isEmpty(url2)) {
                    copyToClip(url2);
                }
                break;
            case R.id.iv_copy://官方
                String url1 = String.valueOf(v.getTag());
                if (!StringUtils.isEmpty(url1)) {
                    copyToClip(url1);
                }
                break;
            case R.id.tv_location:
                if (mChangeHspBaseType != null) {
                    mChangeHspBaseType.onLocationSelected();
                }
                break;
            case R.id.rl_item_content://跳转通知内容详情
                NewsBeanResponse newsBean = (NewsBeanResponse) v.getTag();
                if (newsBean != null) {
                    String contentUrl = newsBean.getNewUrl();
                    if (!StringUtils.isEmpty(contentUrl)) {
                        // The news URL goes through processWebUrl before opening, and the news
                        // title becomes the page title.
                        Jump.jumpToWebBrowseActivity(mActivity,newsBean.getNewTitle(),"",CommonsMethodUtils.getInstance().processWebUrl(contentUrl),"","");
                    }
                }
                break;
            // Both containers and both text colours change before the host callback, so the tabs
            // show the choice even without a listener.
            case R.id.tv_type1://西医
                ll_type1.setSelected(true);
                ll_type2.setSelected(false);
                tv_type1.setTextColor(mActivity.getResources().getColor(R.color.commons_color28));
                tv_type2.setTextColor(mActivity.getResources().getColor(R.color.commons_color7));
                if (mChangeHspBaseType != null) {
                    mChangeHspBaseType.onWesternMedicineBaseClick();
                }
                break;
            case R.id.tv_type2://中医
                ll_type1.setSelected(false);
                ll_type2.setSelected(true);
                tv_type2.setTextColor(mActivity.getResources().getColor(R.color.commons_color28));
                tv_type1.setTextColor(mActivity.getResources().getColor(R.color.commons_color7));
                if (mChangeHspBaseType != null) {
                    mChangeHspBaseType.onChineseMedicineBaseClick();
                }
                break;
        }
    }

    /**
     * Gets the clipboard service once and reuses it, replaces the primary clip with the URL as
     * plain text, then shows a success toast.
     */
    private void copyToClip(String url) {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        //创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        clipData = ClipData.newPlainText("text", url);
        //把剪贴数据集设置到剪贴板
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.showToast(mActivity,"地址已成功复制");

    }

}
