package com.valvavan.mobile.zyy.commons;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the screen size measured at start and the open activities, so exit can
 * finish them all.
 */
public class App extends Application {

    private static App instance;
    private static int width;
    private static int height;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // token 等缓存
        Hawk.init(this).build();
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static int getWidth() {
        return width;
    }

    public static void setWidth(int width) {
        App.width = width;
    }

    public static int getHeight() {
        return height;
    }

    public static void setHeight(int height) {
        App.height = height;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有页面，退出程序
     */
    public void exit() {
        // A copy, because each finishing activity removes itself in onDestroy.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
