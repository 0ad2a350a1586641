/*
 * Main screen that hosts MainFragment and handles app updates. On start it deletes files left in
 * the update download folder and subscribes to an update check. When an update exists, hasUpdate
 * routes through the permission dispatcher to requestUpdatePermission. That method clears old
 * files again and shows the update dialog. A storage denial only shows a toast. Back must be
 * pressed twice within two seconds to exit.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.commons.App;
import com.valvavan.mobile.zyy.entity.UpdateFileEntity;
import com.valvavan.mobile.zyy.inf.CheckUpdateListener;
import com.valvavan.mobile.zyy.utils.LogUtils;
import com.valvavan.mobile.zyy.utils.UpdateApkDialog;
import com.valvavan.mobile.zyy.utils.UpdateFiles;
import com.valvavan.mobile.zyy.views.base.BaseActivity;
import com.valvavan.mobile.zyy.views.fragment.MainFragment;

import java.io.File;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * description:主页面
 *
 */
@RuntimePermissions
public class MainActivity extends BaseActivity implements CheckUpdateListener {

    private static final String TAG = "MainActivity";
    private MainFragment mainFragment;
    private FragmentManager manager;

    /**
     * Time of the last back press; 0 at first, so the first press always shows the prompt.
     */
    private long time = 0;

    private static final int BACK_TIME = 2000;


    @Override
    public int setLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    public void setOnListener() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        goneHeader();

        manager = getSupportFragmentManager();
        selectTab(0);

        //删除上次安装包
        MainActivityPermissionsDispatcher.delUpdateFileWithCheck(this);
        //检查更新
        addSubscription(UpdateFiles.checkUpdate(this, this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存页面状态
    }

    private void selectTab(int i) {
        FragmentTransaction transaction = manager.beginTransaction();
        // Only tab 0 exists; the first call adds the fragment and later calls only show it.
        if (i == 0) {
            if (mainFragment == null) {
                mainFragment = MainFragment.getInstance();
                transaction.add(R.id.fragment_content, mainFragment);
            } else {
                transaction.show(mainFragment);
            }
        }
        // Allowing state loss lets the commit run even after state saving has begun.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void checkUpdateFailed() {

    }

    @Override
    public void noUpdate() {

    }

    @Override
    public void hasUpdate(UpdateFileEntity data) {
        MainActivityPermissionsDispatcher.requestUpdatePermissionWithCheck(this, data);
    }

    @NeedsPermission({android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE})
    public void requestUpdatePermission(UpdateFileEntity data) {
        delUpdateFile();
        UpdateApkDialog.getInstance().show(this, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied({android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE})
    public void onPermissionDenied() {
        toastMsg("获取存储卡权限失败，请手动开启读写存储卡权限");
    }

    @NeedsPermission({android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE})
    public void delUpdateFile() {
        // Only direct children are deleted; a folder that still holds files fails to delete and is
        // logged.
        File file = Environment.getExternalStoragePublicDirectory("/download/apk/zyy/");
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (!f.delete()) {
                        LogUtils.i(TAG, f.getAbsolutePath() + "：文件删除失败");
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores 10000; a second press at 11500 ms is within 2000 ms
        // and exits, while one at 12500 ms shows the prompt again.
        if (System.currentTimeMillis() - time > BACK_TIME) {
            toastMsg("再按一次退出程序");
            time = System.currentTimeMillis();
        } else {
            App.getInstance().exit();
        }
    }
}
