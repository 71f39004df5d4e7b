/*
 * Checks the server for a newer Android build, downloads the package to external storage and hands
 * it to the system installer. Tapping check posts GetVersion; if the server's version code is
 * above the installed one, the update panel shows the change notes and the download URL is stored
 * in url. The download runs on a background thread that writes the file and reports progress
 * through mHandler, which swaps the progress bar for the install button when the stream ends.
 * Installation proceeds only if the file exists and matches this app's package name and signing
 * certificates.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.VersionResponse;
import com.dorlalia.app.tools.AppUtils;
import com.dorlalia.app.tools.Constants;
import com.dorlalia.app.widget.FlikerProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CheakUpdataActivity extends BaseActivity implements View.OnClickListener {


    private Button cheakUpdata;
    private LinearLayout layout1;
    private RelativeLayout layout2;

    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    /**
     * Empty until a version check finds a newer build; the download thread reads it, so a download
     * depends on a prior successful check.
     */
    private String url = "";
    private Button btnDownload;
    private FlikerProgressBar round_flikerbar;
    /**
     * Percentage from 0 to 100 written by the download thread and read on the main thread when a
     * DOWNLOAD message arrives.
     */
    private int progress;
    /**
     * Checked after each chunk is written; once true, the download loop ends before the next read.
     */
    private boolean cancelUpdate = false;
    private Button installApk;
    private TextView tvUpdataMessage;
    private TextView tvUpdataInfo;
    private TextView versionName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheak_updata);
        initView();
    }

    private void initView() {
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        tvUpdataMessage = (TextView) findViewById(R.id.tvUpdataMessage);
        tvUpdataInfo = (TextView) findViewById(R.id.tvUpdataInfo);
        versionName = (TextView) findViewById(R.id.versionName);
        versionName.setText(getString(R.string.app_name)+"v"+ AppUtils.getVersionName(mContext));
        cheakUpdata = (Button) findViewById(R.id.cheakUpdata);
        cheakUpdata.setOnClickListener(this);
        btnDownload = (Button) findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(this);
        round_flikerbar = (FlikerProgressBar) findViewById(R.id.round_flikerbar);
        installApk = (Button) findViewById(R.id.installApk);
        installApk.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cheakUpdata:
                // 获取版本号
                _GetVersion();
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnDownload:
                // The download button is hidden while the transfer runs so a second thread cannot
                // be started from it; an IOException brings it back.
                btnDownload.setVisibility(View.GONE);
                round_flikerbar.setVisibility(View.VISIBLE);
                installApk.setVisibility(View.GONE);
                downloadApk();
                break;
            case R.id.installApk:
                installApk();
                break;
        }
    }


    /**
     * 获取版本号
     */
    public void _GetVersion() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetVersion");
        map.put("vType", "android");
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {
                // If result is empty the parsed response is not used; otherwise code "1" means the
                // version data can be read.
                VersionResponse response = new Gson().fromJson(result, VersionResponse.class);
                if (!TextUtils.isEmpty(result)) {
                    if ("1".equals(response.getCode())) {

                        int versionCode = AppUtils.getVersionCode(CheakUpdataActivity.this);
                        int serviceCode = response.getVersoncode();
                        Log.e("serviceCode",""+serviceCode);
                        Log.e("versionCode",""+versionCode);
                        // Both are integer version codes, e.g. server 12 over installed 11 shows
                        // the update panel, while an equal or lower server code shows the
                        // up-to-date message.
                        if (serviceCode > versionCode) {
                            // 有新版本
                            layout1.setVisibility(View.GONE);
                            layout2.setVisibility(View.VISIBLE);
                            String message = "";
                            // 更新信息
                            if (!TextUtils.isEmpty(response.getDescription())) {
                                // Notes arrive as one string with ";" between items and are shown
                                // one per line, e.g. "New theme;Faster load" becomes two lines
                                // with no trailing newline.
                                String[] strs = response.getDescription().split(";");
                                for (int i = 0; i < strs.length; i++) {
                                    if (i == strs.length - 1) {
                                        message += strs[i];
                                    } else {
                                        message += strs[i] + "\n";
                                    }
                                }
                            } else {
                                message = "检测到新版本，立即更新吗";
                            }
                            tvUpdataInfo.setText(message);
                            url = response.getApkurl();
                        } else {
                            // 已经是最新版本
                            tvUpdataMessage.setVisibility(View.VISIBLE);
                            layout1.setVisibility(View.VISIBLE);
                            layout2.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                Toast.makeText(CheakUpdataActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        new downloadApkThread().start();
    }


    /**
     * Created along with the activity on the main thread, so handleMessage runs there; DOWNLOAD
     * redraws the bar from the shared progress value and DOWNLOAD_FINISH swaps the bar for the
     * install button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            round_flikerbar.setProgress(progress);
                        }
                    });
                    break;
                case DOWNLOAD_FINISH:
                    btnDownload.setVisibility(View.GONE);
                    round_flikerbar.setVisibility(View.GONE);
                    installApk.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 下载安装包的线程
     */
    private class downloadApkThread extends Thread {

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // 判断SD卡是否已挂载
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 创建URL
                    String servr = url;
                    // The stored URL is passed through Xutils.resolve before opening, and from
                    // here the local url shadows the field.
                    URL url = new URL(Xutils.resolve(servr));
                    // 创建连接
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    is = conn.getInputStream();

                    // mkdir creates only the last directory level, so the parent of APP_SAVE_PATH
                    // must already exist.
                    File file = new File(Constants.APP_SAVE_PATH);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // Named after the app_name string, the same path installApk opens, so both
                    // must keep using that name; an earlier download is overwritten.
                    File apkFile = new File(Constants.APP_SAVE_PATH,
                            getString(R.string.app_name));
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        // Reads up to 1 KB at a time; progress is count over the content length
                        // times 100, e.g. 512000 of 1024000 bytes gives 50.
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // read returns -1 at end of stream, which marks the download finished; the
                        // finish message is sent only on this path, not on cancel or error.
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.


                }

            } catch (MalformedURLException e) {
                // Caught before IOException, its superclass, so a malformed URL is only logged.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Other I/O failures restore the download button so the user can start again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        round_flikerbar.setVisibility(View.GONE);
                        btnDownload.setVisibility(View.VISIBLE);
                    }
                });
            } finally {
                // The output file, input stream and connection are released on every exit path,
                // including cancel and errors.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

    }


    /**
     * 安装应用
     */
    private void installApk() {
        File apkfile = new File(Constants.APP_SAVE_PATH,
                getString(R.string.app_name));
        if (!apkfile.exists()) {
            return;
        }
        // Returns silently when the file is missing or fails the signature check, so tapping
        // install then does nothing.
        if (!hasSameSignature(apkfile)) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        startActivity(i);
    }

    /**
     * 安装包须与当前应用包名相同且签名一致
     */
    private boolean hasSameSignature(File apkFile) {
        // Reads the archive's package name and signatures without installing it; an unparseable
        // file yields null and fails the check.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so both
            // the count and each certificate must match.
            return installed.signatures != null
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
