/*
 * Enqueues an APK download with DownloadManager and registers a receiver for download-complete
 * broadcasts. For the stored downloadId, the receiver unregisters itself and launches the
 * installer on the file's URI. If no URI is available, it shows a failure toast instead.
 */
package com.taltafen.qredpacket.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

/**
 * 下载新版本安装包，下载完成后打开安装
 */
public class DownApkUtil {

    private final Context context;
    private long downloadId;

    public DownApkUtil(Context context) {
        // Keeps the application context because the receiver may run after the calling page is
        // gone.
        this.context = context.getApplicationContext();
    }

    public void downFile(String url) {
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // When there is no download manager or the URL is empty, the method stops here with a
        // failure toast.
        if (manager == null || StringUtils.isEmpty(url)) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("下载新版本");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "gogo.apk");
        downloadId = manager.enqueue(request);
        Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Completion broadcasts for other downloads are ignored; -1 is the default when
                // the extra is missing.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistered on the first matching broadcast, so the install step runs once.
                context.unregisterReceiver(this);
                // DownloadManager returns null here when the download did not succeed.
                Uri apk = manager.getUriForDownloadedFile(downloadId);
                if (apk == null) {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apk, "application/vnd.android.package-archive");
                // NEW_TASK is needed to start an activity from a non-activity context, and the
                // read grant lets the installer open the content URI.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The flags overload of registerReceiver exists from API 26; RECEIVER_EXPORTED lets the
        // broadcast from the system download service reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
