/*
 * Shows the app-update prompt for an UpdateFileEntity. show() rebuilds the dialog views on each
 * call and keeps the context and entity in fields that onClick reads later. A forced update hides
 * the "later" button and makes the dialog non-cancelable. Pressing update starts a DownloadManager
 * download through UpdateFiles when that manager is enabled, and otherwise opens the APK URL in a
 * browser. One shared instance comes from getInstance(), so a second show() overwrites the state
 * of the first.
 */
package com.valvavan.mobile.zyy.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.commons.App;
import com.valvavan.mobile.zyy.entity.UpdateFileEntity;

public class UpdateApkDialog implements View.OnClickListener {
    LayoutInflater mInflater;
    View view;
    Dialog mDialog;
    TextView update_now;
    TextView update_later;
    TextView updateContent;
    View v_line;
    UpdateFileEntity mInfo;
    Window win;
    Context mContext;
    static UpdateApkDialog updateApkDialog;

    /**
     * Expects info.getResult() to be non-null whenever info is given; when info is null the views
     * are built but the dialog is never shown.
     */
    public void show(Context mContext, UpdateFileEntity info) {
        mInflater = LayoutInflater.from(mContext);
        mInfo = info;
        this.mContext = mContext;
        view = mInflater.inflate(R.layout.dialog_update_apk1, null);
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(view);
        update_now = view.findViewById(R.id.update);
        update_later = view.findViewById(R.id.update_later);
        updateContent = view.findViewById(R.id.updateContent);
        v_line = view.findViewById(R.id.v_line);
        update_now.setOnClickListener(this);
        update_later.setOnClickListener(this);
        if (info != null) {
            inflaterData(info);
            // "2" (or no value) means the update is optional and may be postponed
            String type = info.getResult().getForcedUpdating();
            // A null type is mapped to "2" before the comparison, so a missing flag counts as
            // optional, and any value other than "2" forces the update.
            if ("2".equals(type == null ? "2" : type)) {
                update_later.setVisibility(View.VISIBLE);
                v_line.setVisibility(View.VISIBLE);
                mDialog.setCancelable(true);
            } else {
                update_later.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
                // Back-press cannot close a forced dialog, and the later button is hidden, so the
                // only way out is the update button.
                mDialog.setCancelable(false);
            }
            win = mDialog.getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            // The dialog takes three quarters of the width App reports, e.g. 1080 gives
            // (int)(810.0) = 810 px.
            params.width = (int) (App.getWidth() * 0.75);
            params.gravity = Gravity.CENTER;
            win.setAttributes(params);
            win.setWindowAnimations(R.style.dialog_animations);
            // Outside taps never dismiss the dialog, even when it is cancelable, so only
            // back-press or the buttons close it.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }
    }


    private void inflaterData(UpdateFileEntity info) {
        if (info != null) {
            updateContent.setText(info.getResult().getVersionDescribe());
        }

    }

    /**
     * Created lazily on first call and then reused for every later prompt.
     */
    public static UpdateApkDialog getInstance() {
        if (updateApkDialog == null) {
            updateApkDialog = new UpdateApkDialog();
        }
        return updateApkDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_later:
                if (mDialog != null)
                    mDialog.dismiss();
                break;
            case R.id.update:
                if (mDialog != null)
                    mDialog.dismiss();
                // mInfo is the entity last passed to show(), and the dialog is dismissed before
                // the download or browser starts.
                if (AppDataManager.checkDownloadManagerEnable(mContext)) {
                    UpdateFiles.getInstance().downloadAndInstallApk(mContext, mInfo.getResult().getUrl());
                } else {
                    // Download manager unavailable: open the URL in a browser instead
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri url = Uri.parse(mInfo.getResult().getUrl());
                    intent.setData(url);
                    // The intent has no FLAG_ACTIVITY_NEW_TASK, so it is only started from an
                    // Activity context; with any other context the click just closes the dialog.
                    if (mContext instanceof Activity) {
                        mContext.startActivity(intent);
                    }
                }

                break;
        }
    }
}
