/*
 * Base screen for the app. onCreate installs a shared shell layout with a header bar, a content
 * frame and an empty-state overlay, sends the subclass layout into the content frame through the
 * overridden setContentView methods, binds ButterKnife, then calls the hooks initViews and
 * setOnListener in that order. It registers itself with App and shows the no-network empty view
 * unless its simple class name is excluded. One progress Dialog is built lazily by inflateDialog
 * and reused, and BaseFragment drives the same dialog. Rx subscriptions and request tags collected
 * during its life are released in onDestroy.
 */
package com.valvavan.mobile.zyy.views.base;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.commons.App;
import com.valvavan.mobile.zyy.utils.AppDataManager;
import com.valvavan.mobile.zyy.utils.StringUtils;
import com.valvavan.mobile.zyy.utils.ToastUtils;
import com.valvavan.mobile.zyy.utils.http.interfaces.impl.RetrofitHttpImpl;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * @Description 基类
 *
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Parent for subclass layouts. All three setContentView overrides add into it, so
     * initBaseViews must find it before the setLayoutID layout is inflated.
     */
    private FrameLayout mFrameContent = null; // 内容
    protected LinearLayout header; //头部view
    protected RelativeLayout rl_base_back; //返回按钮
    private View header_line;//头部line
    private TextView tv_title;//标题
    protected RelativeLayout rl_right_btn;
    private LinearLayout empty_container;//emptyview
    private FrameLayout empty_container_outer;//emptyview 最外层
    private ImageView iv_empty_img;
    TextView tv_empty_tip, tv_action_btn;
    /**
     * Single progress dialog, created on the first inflateDialog call and reused afterwards;
     * public so BaseFragment can show and dismiss it through the host activity.
     */
    public Dialog dialog;

    protected ImageView iv_back_img, iv_share_btn;
    protected TextView tv_setting_left, tv_right_txt;
    /**
     * Created lazily by addSubscription and unsubscribed in onDestroy.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Tags collected by addCancelTag and passed to RetrofitHttpImpl.cancelHttpRequest in
     * onDestroy; null until the first tag is added.
     */
    private Set<String> tags;
    //判断当前类不需要判断网络状态
    private String[] excludeClass = {"AppInitActivity", "MainActivity", "SettingActivity", "GuideActivity"
            , "LoginActivity", "RegisteredActivity", "ForgetPasswordActivity"};

    /**
     * Holds the result of AppDataManager.processStatusBar from onCreate; false until then.
     */
    private boolean processStatusBarResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super directly because this class's own setContentView overrides inflate into
        // mFrameContent, which does not exist until activity_base is set and initBaseViews has
        // run.
        super.setContentView(R.layout.activity_base);
        // 初始化基本操作
        initBaseViews();
        // 初始化主要view
        setContentView(setLayoutID());
        // Binding runs after the subclass layout is in the content frame, so subclass @Bind fields
        // (such as BaseRefreshActivity's list) are set before initViews uses them.
        ButterKnife.bind(this);
        processStatusBarResult = AppDataManager.processStatusBar(BaseActivity.this);
        // 初始化
        initViews(savedInstanceState);

        //监听事件
        setOnListener();

        // The header separator ends up hidden whatever initViews did to it.
        goneHeaderLine();

        // 放在初始化布局后，内部判断当前类是否需要判断网络状态
        App.getInstance().addActivity(this);
        testNet();
        // The header is passed to setStatusBarTitleHeight only when processStatusBar returned
        // true, and only after the subclass hooks have run.
        if (processStatusBarResult) {
            //定制沉浸式状态栏
            AppDataManager.setStatusBarTitleHeight(header, BaseActivity.this);
        }

    }

    /**
     * 获取当前窗口是否沉浸式状态栏
     *
     * @return
     */
    public boolean getProcessStatusBarResult() {
        return processStatusBarResult;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics call, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 检测网络
     */
    private void testNet() {
        // Uses the simple name, so matching ignores the package, and a subclass of an excluded
        // activity is still checked under its own name.
        String name = getClass().getSimpleName();
        // The empty view appears only for a class not in excludeClass with no connection, and it
        // stays until a subclass calls goneEmptyView.
        if (!Arrays.asList(excludeClass).contains(name) &&
                !AppDataManager.isNetworkConnected(BaseActivity.this))
            setEmptyViewParams(R.drawable.pic_empty_page_wifi, R.string.no_net);
    }

    /**
     * empty view 页面图片和提示
     *
     * @param img_res
     * @param string_id
     */
    protected void setEmptyViewParams(@DrawableRes int img_res, @StringRes int string_id) {
        // Delegates with an empty button label and the action button set to GONE.
        setEmptyViewParams(img_res, string_id, "", View.GONE);
    }

    /**
     * empty view 页面图片和提示 显示按钮
     *
     * @param img_res
     * @param string_id
     * @param btn_name
     * @param visible
     */
    protected void setEmptyViewParams(@DrawableRes int img_res, @StringRes int string_id,
                                      String btn_name, int visible) {
        // Both the outer and the inner container are made visible; goneEmptyView hides both, so
        // they are switched together.
        iv_empty_img.setImageResource(img_res);
        tv_empty_tip.setText(string_id);
        tv_action_btn.setText(btn_name);
        tv_action_btn.setVisibility(visible);
        empty_container_outer.setVisibility(View.VISIBLE);
        empty_container.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏emptyview，恢复内容布局
     */
    protected void goneEmptyView() {
        empty_container.setVisibility(View.GONE);
        empty_container_outer.setVisibility(View.GONE);
    }

    /**
     * 初始化基本views
     */
    private void initBaseViews() {
        // Every id must exist in activity_base, otherwise the field stays null and later calls on
        // it throw NullPointerException.
        mFrameContent = (FrameLayout) findViewById(R.id.frame_content);
        header = (LinearLayout) findViewById(R.id.commons_header);
        rl_base_back = (RelativeLayout) findViewById(R.id.rl_base_back);
        header_line = findViewById(R.id.header_line);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_right_btn = (RelativeLayout) findViewById(R.id.rl_right_btn);
        empty_container = (LinearLayout) findViewById(R.id.empty_container);
        empty_container_outer = (FrameLayout) findViewById(R.id.empty_container_outer);
        iv_empty_img = (ImageView) findViewById(R.id.iv_empty_img);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_action_btn = (TextView) findViewById(R.id.tv_action_btn);
        tv_setting_left = (TextView) findViewById(R.id.tv_setting_left);
        iv_back_img = (ImageView) findViewById(R.id.iv_back_img);
        iv_share_btn = (ImageView) findViewById(R.id.iv_share_btn);
        tv_right_txt = (TextView) findViewById(R.id.tv_right_txt);
        // Only the back button gets a listener here; onClick finishes the activity for it.
        rl_base_back.setOnClickListener(this);
    }

    /**
     * 隐藏标题栏左键
     */
    protected void goneLeftBackBtn() {
        rl_base_back.setVisibility(View.GONE);
    }

    /**
     * 设置header back icon
     *
     * @param resId
     */
    protected void setLeftBackBtnIconRes(@DrawableRes int resId) {
        iv_back_img.setImageResource(resId);
    }

    /**
     * 隐藏标题栏
     */
    protected void goneHeader() {
        header.setVisibility(View.GONE);
        // Hiding the header also hides its separator.
        goneHeaderLine();
    }

    /**
     * 隐藏标题分割线
     */
    protected void goneHeaderLine() {
        header_line.setVisibility(View.GONE);
    }


    /**
     * 显示标题栏左边
     */
    protected void visibleLeftText() {
        tv_setting_left.setVisibility(View.VISIBLE);
    }

    /**
     * 同上，并设置文字和颜色
     *
     * @param str
     * @param color
     */
    protected void visibleLeftText(String str, @ColorRes int color) {
        tv_setting_left.setText(str);
        // getColor turns the color resource id into a color value before it is applied.
        tv_setting_left.setTextColor(getResources().getColor(color));
        tv_setting_left.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题栏上的标题
     *
     * @param title
     */
    protected void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * @param title_res_id   string 资源文件
     */
    protected void setTitleRes(@StringRes int title_res_id){
        // Resolves the string resource, then takes the same path as setTitle.
        setTitle(getResources().getString(title_res_id));
    }

    protected void visibleRightBtn() {
        rl_right_btn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with attachToRoot true, so the layout becomes a child of the content frame and
        // the header and empty overlay from activity_base stay around it.
        LayoutInflater.from(this).inflate(layoutResID, mFrameContent, true);
    }

    @Override
    public void setContentView(View view) {
        // Without caller params the view fills the content frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameContent.addView(view, params);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mFrameContent.addView(view, params);
    }

    /**
     * Every call also adds "token_tag". As a set, duplicates collapse, so onDestroy cancels
     * "token_tag" plus each distinct tag that was added.
     */
    public void addCancelTag(String tag) {
        if (tags == null)
            tags = new HashSet<>();
        tags.add("token_tag");
        tags.add(tag);
    }

    protected void addSubscription(Subscription subscription) {
        // The composite is created on the first subscription only.
        if (this.mCompositeSubscription == null) {
            this.mCompositeSubscription = new CompositeSubscription();
        }
        this.mCompositeSubscription.add(subscription);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled. A subclass that overrides onClick keeps the back
        // behaviour only if it calls super.
        if (v.getId() == R.id.rl_base_back) {
            finish();
        }
    }

    /**
     * Layout resource that onCreate inflates into the content frame before binding.
     */
    public abstract int setLayoutID();

    /**
     * Called after binding and after the status-bar check, with the saved state passed through.
     */
    public abstract void initViews(Bundle savedInstanceState);

    /**
     * Called right after initViews.
     */
    public abstract void setOnListener();

    /**
     * Shows only if the dialog exists, the activity is not finishing and, on API 17 and up, not
     * destroyed (isDestroyed exists only from API 17). A dialog that is already showing is left
     * alone.
     */
    private void showProgressDialog() {
        if (!isFinishing() && dialog != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!isDestroyed()) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            } else {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * 显示进度dialog
     */
    public void showDialog() {
        // Builds or updates the dialog first, cancelable and with no hint, then shows it.
        inflateDialog(null, true);
        showProgressDialog();
    }

    /**
     * 显示进度dialog
     *
     * @param cancelable 是否可以取消
     */
    public void showDialog(boolean cancelable) {
        inflateDialog(null, cancelable);
        showProgressDialog();
    }

    /**
     * 显示进度dialog
     *
     * @param hint 进度dialog上的msg
     */
    public void showDialog(String hint) {
        inflateDialog(hint, true);
        showProgressDialog();
    }

    /**
     * 显示进度dialog
     *
     * @param hint
     * @param cancelable 是否可以取消
     */
    public void showDialog(String hint, boolean cancelable) {
        inflateDialog(hint, cancelable);
        showProgressDialog();
    }

    /**
     * Builds the dialog once; later calls only update cancelable and the hint. For example,
     * showDialog("Loading") followed by showDialog() keeps the text "Loading", because a null hint
     * leaves tv_message unchanged. For a finishing or destroyed activity nothing is built, so
     * dialog can stay null.
     */
    public void inflateDialog(String hint, boolean cancelable) {
        if (!isFinishing()) {
            boolean isDestroyed = false;
            // isDestroyed is available only from API 17; below that only isFinishing guards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                if (isDestroyed()) isDestroyed = true;

            if (!isDestroyed) {
                if (dialog == null) {
                    dialog = new Dialog(this, R.style.dialog);
                    Window window = dialog.getWindow();
                    // Anchored to the bottom and raised by 100dp, converted to pixels by dpToPx.
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.y = AppDataManager.dpToPx(100);
                    window.setAttributes(lp);
                    dialog.setContentView(R.layout.base_progress_loading);
                    TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_message);
                    tv_msg.setVisibility(View.VISIBLE);
                    // setCanceledOnTouchOutside(false) is set once at creation, while cancelable
                    // is reapplied on every call.
                    dialog.setCancelable(cancelable);
                    dialog.setCanceledOnTouchOutside(false);

                } else {
                    dialog.setCancelable(cancelable);
                }
                // A null or empty hint keeps whatever text the message view already has.
                if (!StringUtils.isEmpty(hint)) {
                    TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_message);
                    tv_msg.setText(hint);
                }
            }
        }
    }

    /**
     * Builds the dialog with the hint only when none exists, and never shows it. It can return
     * null if the activity is finishing.
     */
    protected Dialog getProgressDialog(String hint) {
        if (dialog == null) {
            inflateDialog(hint, true);
        }
        return dialog;
    }

    /**
     * 隐藏进度dialog
     */
    public void dismissDialog() {
        // Does nothing when there is no dialog, it is not showing, or the activity is finishing.
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!isDestroyed()) {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
            }
        }
    }

    public void toastMsg(@StringRes int str_id) {
        ToastUtils.showToast(this, str_id);
    }

    public void toastMsg(String str) {
        ToastUtils.showToast(this, str);
    }

    public void toastOffline() {
        // Always shows the fixed net_fail string.
        ToastUtils.showToast(this, R.string.net_fail);
    }

    @Override
    protected void onDestroy() {
        // Releases Rx subscriptions and pending tagged requests before the activity goes away.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        if (tags != null) {
            RetrofitHttpImpl.getInstance().cancelHttpRequest(tags);
        }
        // Pairs with App.addActivity in onCreate.
        App.getInstance().removeActivity(this);
        // dismissDialog skips a finishing or destroyed activity, which this one already is.
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
    }
}
