/*
 * Shows a vertical pager that advances one page every five seconds by itself, with pages built
 * from strings or beans through QuestionAdvisoryAdapter. A single-thread scheduled executor runs
 * SlideShowTask, which bumps currentItem and posts a message. The handler then moves the pager on
 * the thread that built the view. initData and onAttachedToWindow both start the timer, and
 * onDetachedFromWindow stops it.
 */
package com.valvavan.mobile.zyy.views.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.entity.normal.AutoVerticalScrollBean;
import com.valvavan.mobile.zyy.views.adapter.QuestionAdvisoryAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AutoVerticalPagerShow extends FrameLayout{

    private Context context;
    private LayoutInflater inflater;
    private VerticalViewPager news_viewpager;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Only ever increases; after three ticks it is 3, whatever the page count.
     */
    private int currentItem = 0;//当前页面,记录Handler消息
    private static final int TIME_INTERVAL = 5;
    /**
     * Keeps initData and onAttachedToWindow from scheduling the task twice on the same executor.
     */
    private boolean isAutoPlayStart = false;

    private QuestionAdvisoryAdapter adapter;
    public AutoVerticalPagerShow(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        findView();
        initViewPagerScroll();
    }

    public AutoVerticalPagerShow(Context context) {
        this(context,null);
    }

    public AutoVerticalPagerShow(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * 初始化控件
     */
    private void findView() {
       inflater = LayoutInflater.from(context);
       inflater.inflate(R.layout.widget_auto_verticalpager,this,true);
       news_viewpager = (VerticalViewPager) findViewById(R.id.vv);
    }


    /**
     * Swaps the pager's private scroller by reflection so each page change animates over 500 ms
     * with acceleration; if the field lookup or set fails, the trace is printed and the default
     * scroller stays.
     */
    private void initViewPagerScroll() {
        try {
            Field mScroller = VerticalViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            FixedSpeedScroller scroller =
                    new FixedSpeedScroller(news_viewpager.getContext(), new AccelerateInterpolator());

            mScroller.set(news_viewpager, scroller);
            scroller.setmDuration(500);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     * @param content
     */
    public void initData(String... content){
        // Null or empty input returns early, so autoplay is not started from here.
        if (content== null || content.length == 0)
            return;
        ArrayList<AutoVerticalScrollBean> lists = new ArrayList<>();
        for ( String s : content){
            lists.add(new AutoVerticalScrollBean(s));
        }
        this.initData(lists);
    }

    public void initData(List<AutoVerticalScrollBean> lists){
        // The first call builds the adapter with the inflater; later calls only replace its data
        // and keep the current page.
        if (adapter==null){
            adapter = new QuestionAdvisoryAdapter(lists,inflater);
            news_viewpager.setAdapter(adapter);
        }else {
            adapter.setData(lists);
        }
        startPlay();
    }

    /**
     * Called again after stopPlay, it replaces the shut-down executor with a new one.
     */
    private void startPlay() {
        if (null == scheduledExecutorService) {
            scheduledExecutorService = Executors
                    .newSingleThreadScheduledExecutor();
        }
        if (null == slideTask) {
            slideTask = new SlideShowTask();
        }
        if (scheduledExecutorService.isShutdown()) {
            scheduledExecutorService = Executors
                    .newSingleThreadScheduledExecutor();
        }
        if (!isAutoPlayStart) {
            // The first slide comes 1 second after scheduling, then one every TIME_INTERVAL
            // seconds.
            scheduledExecutorService.scheduleAtFixedRate(slideTask, 1, TIME_INTERVAL, TimeUnit.SECONDS);
            isAutoPlayStart = true;
        }
    }
    public void stopPlay() {
        if (null != scheduledExecutorService
                && false == scheduledExecutorService.isShutdown()) {
            // shutdownNow cancels the repeating task; the executor cannot be reused, which is why
            // startPlay checks isShutdown.
            scheduledExecutorService.shutdownNow();
            isAutoPlayStart = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    private SlideShowTask slideTask;
    private final class SlideShowTask implements Runnable {

        @Override
        public void run() {
            // Runs on the executor thread, so the pager is not touched here; the message hands the
            // change to the handler.
            currentItem = currentItem + 1;
            handler.obtainMessage().sendToTarget();
        }
    }

    /**
     * Created during construction without a Looper argument, so it uses the constructing thread's
     * looper and runs setCurrentItem there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            news_viewpager.setCurrentItem(currentItem);
            return false;
        }
    });

}
