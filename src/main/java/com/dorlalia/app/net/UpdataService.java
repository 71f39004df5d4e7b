/*
 * Each start command rebuilds the notification tools, posts GetVersion through Xutils and, on a
 * reply with code "1" and an apkurl, downloads that address on a new thread. The notification
 * under NOTIFY_ID shows percentages while bytes arrive. finish then swaps in a done icon with the
 * result text and calls stopSelf. manager and builder are shared by the callback and the download
 * thread.
 */
package com.dorlalia.app.net;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dorlalia.app.R;
import com.dorlalia.app.response.VersionResponse;
import com.dorlalia.app.tools.Constants;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the new version: asks the server (GetVersion) for the package's address, saves it as
 * Constants.APP_SAVE_PATH/app_name (where the update screen installs it from) and shows the
 * progress in a notification. Stops itself when done or failed.
 */
public class UpdataService extends Service {

    /**
     * Channel id, created only on API 26 and above, where a notification needs a channel to be
     * shown.
     */
    private static final String CHANNEL = "update";
    /**
     * All updates use one id, so each notify replaces the previous progress message instead of
     * adding a new one.
     */
    private static final int NOTIFY_ID = 1001;

    private NotificationManager manager;
    private NotificationCompat.Builder builder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set up before the request so that finish can still notify when the request fails.
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        builder = new NotificationCompat.Builder(this, CHANNEL).setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.app_name)).setOnlyAlertOnce(true);
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetVersion");
        map.put("vType", "android");
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                final VersionResponse response = new Gson().fromJson(result, VersionResponse.class);
                // Any other outcome ends the service with the failure text, including an empty
                // reply, which Gson parses to null.
                if (response == null || !"1".equals(response.getCode()) || response.getApkurl() == null) {
                    finish("下载失败");
                    return;
                }
                // The copy blocks on the network and the disk, so it gets its own thread instead
                // of running in the xUtils callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // resolve lets the server setting redirect the package download as well as
                        // the version request.
                        download(Xutils.resolve(response.getApkurl()));
                    }
                }).start();
            }

            @Override
            public void onError(Throwable ex) {
                finish("下载失败");
            }
        });
        // If the process is killed, the system does not restart the service, so an interrupted
        // download is not resumed.
        return START_NOT_STICKY;
    }

    private void download(String url) {
        File dir = new File(Constants.APP_SAVE_PATH);
        // If the folder cannot be made, opening the file below throws and the catch reports the
        // failure.
        dir.mkdirs();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length; progress then stays at 0 and the bar is
            // shown as indeterminate.
            int length = conn.getContentLength();
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, getString(R.string.app_name)))) {
                byte[] buf = new byte[8192];
                long count = 0;
                int shown = -1;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    count += n;
                    // Example: with 4,000,000 bytes in total and 1,200,000 received, 120,000,000 /
                    // 4,000,000 gives 30. count is a long, so count * 100 cannot overflow.
                    int progress = length > 0 ? (int) (count * 100 / length) : 0;
                    // Notifies only when the whole percentage changes, about once per percent
                    // instead of once per 8 KB read.
                    if (progress != shown) {
                        shown = progress;
                        manager.notify(NOTIFY_ID, builder.setContentText("正在下载 " + progress + "%")
                                .setProgress(100, progress, length <= 0).build());
                    }
                }
            } finally {
                // The streams are already closed here, since try-with-resources closes them before
                // this finally runs.
                conn.disconnect();
            }
            // Reached only when the whole copy finished without an exception.
            finish("下载完成");
        } catch (IOException e) {
            e.printStackTrace();
            finish("下载失败");
        }
    }

    private void finish(String text) {
        // setProgress(0, 0, false) removes the progress bar, leaving just the done icon and the
        // text.
        manager.notify(NOTIFY_ID, builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentText(text).setProgress(0, 0, false).build());
        stopSelf();
    }
}
