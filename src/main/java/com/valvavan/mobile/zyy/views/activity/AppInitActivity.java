/*
 * Launch screen that records the screen size in App, asks for storage permissions on Android M and
 * later, then opens MainActivity after two seconds. initViews picks the path. A launcher start
 * into an existing task just finishes. Otherwise it creates the Timer, and either checkPermission
 * or start schedules the jump. onRequestPermissionsResult always continues to start, so the app
 * opens whatever the user answers. The timer is the state shared by start and onDestroy.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;

import butterknife.Bind;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.commons.App;
import com.valvavan.mobile.zyy.utils.AppDataManager;
import com.valvavan.mobile.zyy.utils.DeviceInformation;
import com.valvavan.mobile.zyy.utils.Jump;
import com.valvavan.mobile.zyy.utils.LayoutParamsUtils;
import com.valvavan.mobile.zyy.views.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * description:应用启动页面
 *
 */
public class AppInitActivity extends BaseActivity {

    @Bind(R.id.ads)
    ImageView ads;

    //显示一定时间
    private static final int WAIT_TIME = 2000;
    /**
     * Created only on the task-root path, so start must not run before initViews has made it.
     */
    Timer timer;

    @Override
    public int setLayoutID() {
        return R.layout.activity_appinit;
    }

    @Override
    public void setOnListener() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        //解决多次启动
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(action)) {
                    finish();
                }
            }
        } else {
            //屏幕分辩率
            int[] screenResolution = DeviceInformation.getScreenResolution(this);
            App.setWidth(screenResolution[0]);
            // Stores the full height, adding the bottom bar height to the reported screen height.
            App.setHeight(screenResolution[1] + AppDataManager.getBottomStatusHeight(this));
            goneHeader();
            timer = new Timer();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermission();
            } else {
                start();
            }
        }
        // Runs on both paths, including the one that has just called finish.
        LayoutParamsUtils.layout(ads, 1033,
                0, this, null);
    }

    //------------------6.0权限 start----------------
    final int request_marshmallow = 312;

    private void checkPermission() {
        //权限未全部授予
        if (!checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //请求权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, request_marshmallow);

        } else {
            //权限通过，启动
            start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the jump whatever requestCode and grantResults hold, so a denial does not block
        // the app.
        start();
    }

    /**
     * 校验权限
     * 只有当用户全部同意之后返回true
     *
     * @param permissions 权限列表
     * @return
     */
    private boolean checkPermissions(String... permissions) {
        // Returns false at the first permission not granted; with no arguments it returns true.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(AppInitActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    //------------------6.0权限 end----------------

    private void start() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the jump is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jump();
                    }
                });
            }
        }, WAIT_TIME);
    }


    private void jump() {
        Jump.forward(AppInitActivity.this, MainActivity.class, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left before the wait ends opens nothing, and the timer's thread ends.
        if (timer != null) {
            timer.cancel();
        }
    }
}
