/*
 * Checks for, downloads and installs a newer APK of this app. checkUpdate sends the current
 * version code to the HTTP layer, which reports through the listener. downloadAndInstallApk queues
 * the file with the system DownloadManager into a fixed public folder and registers a receiver on
 * the application context. On the first completion broadcast the receiver unregisters itself and
 * queries the status by id. A successful download goes to the installer only if the package name
 * and signatures match the installed app. The static DownloadManager and the mContext field set
 * during download are what queryDownloadStatus later relies on.
 */
package com.valvavan.mobile.zyy.utils;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.valvavan.mobile.zyy.inf.CheckUpdateListener;
import com.valvavan.mobile.zyy.utils.http.interfaces.impl.RetrofitHttpImpl;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import permissions.dispatcher.PermissionUtils;

import rx.Subscription;

public class UpdateFiles {
    public static Subscription checkUpdate(final Context context, CheckUpdateListener listener) {
        int version = AppDataManager.getAppVersionCode(context);
        return RetrofitHttpImpl.getInstance().checkApkUpdate(version, listener);
    }

    static DownloadManager downloadManager;

    private static UpdateFiles updateFiles;
    private Context mContext;
    private String FILE_PROVIDER = "com.valvavan.mobile.zyy.fileProvider";
    /**
     * Checked before the fallback directory is created when the first destination call fails.
     */
    private static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public void downloadAndInstallApk(Context ctx, String url) {
        try {
            // The application context outlives the screen, so the receiver stays registered
            // until the download completes.
            this.mContext = ctx.getApplicationContext();
            downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);
            request.setMimeType("application/vnd.android.package-archive");
            try {
                // DownloadManager throws IllegalStateException when it cannot use or create this
                // public folder; the catch then creates it with mkdirs and retries, but only if
                // storage permissions are held.
                request.setDestinationInExternalPublicDir("/download/apk/zyy/", "zyy.apk");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                if (PermissionUtils.hasSelfPermissions(ctx, STORAGE_PERMISSIONS)) {
                    mkDownloadDir(request);
                }
            }
            request.setTitle("医教通");
            if (downloadManager == null) {
                downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            downloadManager.enqueue(request);
            // Registered after enqueue and removed in onReceive, so each call adds one
            // registration that the next completion broadcast consumes.
            this.mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void mkDownloadDir(DownloadManager.Request request) {
        // Only a folder that does not exist yet is created; if it exists, the destination is left
        // unset and DownloadManager uses its default location.
        File file = Environment.getExternalStoragePublicDirectory("/download/apk/zyy/");
        if (file != null && !file.exists()) {
            if (file.mkdirs()) {
                request.setDestinationInExternalPublicDir("/download/apk/zyy/", "zyy.apk");
            }
        }

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.unregisterReceiver(this);
            // Falls back to id 0 when the extra is absent, and the status query then finds no row,
            // so nothing is installed.
            queryDownloadStatus(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
        }
    };

    /**
     * The archive must name this app's package, and its signatures are compared as sets, so order
     * does not matter. For example, archive {A} against installed {A} gives true, and {A} against
     * {A, B} gives false. An empty installed signature array also returns false.
     */
    private boolean hasSameSignature(File file, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        PackageInfo installed;
        try {
            installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return installed.signatures != null && installed.signatures.length > 0
                && new HashSet<>(Arrays.asList(archive.signatures))
                .equals(new HashSet<>(Arrays.asList(installed.signatures)));
    }

    private void installApk(File file, Context context) {
        if (!file.exists() || !hasSameSignature(file, context)) return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The context here is the application context, which cannot start an activity without
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);


    }

    private void queryDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O the app needs the unknown-sources permission; the settings
                    // screen is opened and installApk is still called right after, with the cursor
                    // closed before the early return.
                    if (!mContext.getPackageManager().canRequestPackageInstalls()) {
                        // Ask the user to allow installing from unknown sources
                        Intent intent1 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:" + mContext.getPackageName()));
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent1);
                        installApk(new File(Environment.getExternalStoragePublicDirectory(
                                        "/download/apk/zyy/"), "zyy.apk"),
                                mContext.getApplicationContext());
                        cursor.close();
                        return;
                    }
                    // The target path matches the destination set in downloadAndInstallApk: folder
                    // /download/apk/zyy/ and file zyy.apk.
                    installApk(new File(Environment.getExternalStoragePublicDirectory(
                                    "/download/apk/zyy/"), "zyy.apk"),
                            mContext.getApplicationContext());

                } else {
                    installApk(new File(Environment.getExternalStoragePublicDirectory(
                                    "/download/apk/zyy/"), "zyy.apk"),
                            mContext.getApplicationContext());
                }
            }
        }
        // Closes the cursor on every remaining path, including when no row matches the id.
        cursor.close();
    }

    /**
     * Lazily created and reused, so mContext and the receiver object are shared by every download.
     */
    public static UpdateFiles getInstance() {
        if (updateFiles == null) {
            updateFiles = new UpdateFiles();
        }
        return updateFiles;
    }

}
