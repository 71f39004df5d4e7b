/*
 * Asks the server for the latest version code. If the user agrees, it downloads the APK to
 * external storage and hands it to the package installer. _GetVersion posts the query, and when
 * the server's code beats the installed one it fills and shows the update dialog. That dialog's OK
 * listener sets url, shows the download dialog and starts downloadApkThread. The thread streams
 * the file, writes the shared progress field and posts messages to mHandler, which updates the bar
 * or calls installApk. The cancelUpdate flag, raised by the download dialog's cancel button, is
 * how the UI stops the running thread.
 */
package com.dorlalia.app.updata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.VersionResponse;
import com.dorlalia.app.tools.AppUtils;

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

public class AppUpdataManager {

	private Activity context;
	private AppUpdataDialog dialog;
	private AppDownLoadDialog downLoadDialog;
	/**
	 * Set from the server reply just before a download starts, and read by the download thread.
	 */
	private String url = "";
	private String mSavePath;
	/**
	 * Written by the download thread and read on the main thread when a DOWNLOAD message arrives,
	 * so the bar shows the value current at handling time rather than at sending time.
	 */
	private int progress;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	/**
	 * Raised by the download dialog's cancel button and tested after each written chunk.
	 * downloadApk clears it, so an earlier cancel does not stop a new download.
	 */
	private boolean cancelUpdate = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this manager.
	 * Message 1 is DOWNLOAD and 2 is DOWNLOAD_FINISH.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						downLoadDialog.getRoundProgressbar().setProgress(progress);
					}
				});
				break;
			case 2:
				installApk();
				break;
			default:
				break;
			}
		};
	};

	public AppUpdataManager(Activity context) {
		this.context = context;
		dialog = new AppUpdataDialog(context);

		downLoadDialog = new AppDownLoadDialog(context);
		downLoadDialog.initView();
		// This replaces the listener that AppDownLoadDialog.initView installed. Pressing cancel
		// therefore only hides the dialog and raises cancelUpdate, and the thread notices the flag
		// after its current chunk.
		downLoadDialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downLoadDialog.dismiss();
				cancelUpdate = true;
			}
		});
	}

	public void _GetVersion() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "GetVersion");
		map.put("vType", "android");
		Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {

			@Override
			public void onResponse(String result) {
				final VersionResponse response = new Gson().fromJson(result,
						VersionResponse.class);
				// The empty check runs before getCode because Gson returns null for an empty
				// reply. The short-circuit keeps that null from being dereferenced.
				if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
					int versionCode = AppUtils.getVersionCode(context);
					int serviceCode = response.getVersoncode();
					Log.e("serviceCode", "" + serviceCode);
					Log.e("versionCode", "" + versionCode);

					// Only a strictly higher server code prompts the user; an equal or lower code
					// does nothing. The dialog is shown only if it is not already on screen.
					if (serviceCode > versionCode) {
						dialog.setLisenter(new AppUpdataDialog.ButtonClickLisenter() {
							@Override
							public void onClick() {
								url = response.getApkurl();
								// A reply without an APK address falls back to a fixed default
								// download address.
								if(TextUtils.isEmpty(url)){
									url = "http://www.shop.example/apk/user.apk";
								}
								downLoadDialog.show();
								downloadApk();

							}
						});
						dialog.initView(response.getVersion(),
								response.getDescription());
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}
				}
			}

			@Override
			public void onError(Throwable ex) {

			}
		});
	}
	
	private void downloadApk(){  
        cancelUpdate = false;
        //启动新线程下载软件  
        new downloadApkThread().start();  
    }    
	
    private class downloadApkThread extends Thread{  
        public void run() {  
            try {  
                //判断SD卡是否存在，并且是否具有读写权限  
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
                    //获得存储卡的路径  
                    String sdpath = Environment.getExternalStorageDirectory() + "/";  
                    // Files go in a "download" folder under the external storage root, created if
                    // missing. The APK is named after the app_name string, the same path that
                    // installApk later rebuilds.
                    mSavePath = sdpath + "download";  
                    String servr = url;
                    URL url = new URL(Xutils.resolve(servr));
                    //创建连接  
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
                    // The nested finally blocks close the file, then the input stream, then the
                    // connection, even when a read or write throws. An IOException is only
                    // printed, and the download dialog is dismissed either way.
                    try {
                        conn.connect();  
                        //获取文件大小  
                        int length = conn.getContentLength();  
                        //创建输入流  
                        InputStream is = conn.getInputStream();  
                        try {
           
                            File file = new File(mSavePath);  
                            //判断文件目录是否存在  
                            if(!file.exists()){  
                                file.mkdir();  
                            }  
                            File apkFile = new File(mSavePath, context.getResources().getString(R.string.app_name));  
                            FileOutputStream fos = new FileOutputStream(apkFile);  
                            try {
                                int count = 0;  
                                //缓存  
                                byte buf[] = new byte[1024];  
                                //写入到文件中  
                                do{  
                                    int numread = is.read(buf);  
                                    // Progress is count over content length times 100, so 512000
                                    // of 1024000 bytes gives 50. When read returns -1 at end of
                                    // stream, DOWNLOAD_FINISH is posted and the loop breaks. A
                                    // cancel leaves through the while test without that message,
                                    // so no install follows.
                                    count += numread;  
                                    //计算进度条的当前位置  
                                    progress = (int)(((float)count / length) * 100);  
                                    //更新进度条  
                                    mHandler.sendEmptyMessage(DOWNLOAD);  
                                    if(numread <= 0){    
                                        //下载完成通知安装  
                                    	mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                                        break;  
                                    }  
                                    fos.write(buf,0,numread);  
                                }while(!cancelUpdate);//点击取消就停止下载.  
                      
                            } finally {
                                fos.close();  
                            }
                        } finally {
                            is.close();  
                        }
                    } finally {
                        conn.disconnect();
                    }
                }  
            } catch (MalformedURLException e) {  
                e.printStackTrace();  
            } catch(IOException e){  
                e.printStackTrace();  
            }  
            //取消下载对话框显示  
            downLoadDialog.dismiss();  
        }  
    };  
	
    /**
     * Runs on the handler's thread after DOWNLOAD_FINISH. It returns if the file is missing, and
     * deletes it if the signature check fails. Otherwise it opens the file as a file URI with the
     * package-archive MIME type, in a new task.
     */
    private void installApk(){  
        
        File apkfile = new File(mSavePath, context.getResources().getString(R.string.app_name));  
        if (!apkfile.exists()) {  
            return;  
        }  
        if (!hasSameSignature(apkfile)) {
            apkfile.delete();
            return;
        }
        //通过Intent安装APK文件  
        Intent i = new Intent(Intent.ACTION_VIEW);  
        i.addCategory(Intent.CATEGORY_DEFAULT);  
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),  
                "application/vnd.android.package-archive");  
        context.startActivity(i);  
    }

    /**
     * Accepts the archive only if it parses, carries at least one signature and names this app's
     * own package. Its signature array must also equal the installed app's array element by
     * element in the same order. If the installed package cannot be found, that also counts as a
     * mismatch.
     */
    private boolean hasSameSignature(File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
	
}
