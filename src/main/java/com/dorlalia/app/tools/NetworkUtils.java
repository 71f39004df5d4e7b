package com.dorlalia.app.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dorlalia.app.AppApplication;
import com.dorlalia.app.net.Xutils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class NetworkUtils {

    /**
     * Whether the device has a connected network.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the shop server answers a connection within 3 seconds (the server that
     * Xutils' setting names, when set). Checked on a worker thread; the caller waits for it.
     */
    public static boolean isAvailableByPing() {
        final boolean[] reached = new boolean[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String server = System.getProperty(Xutils.SERVER_SETTING);
                try (Socket socket = new Socket()) {
                    URL url = new URL(TextUtils.isEmpty(server) ? "http://api.shop.example" : server);
                    socket.connect(new InetSocketAddress(url.getHost(), url.getPort() < 0 ? url.getDefaultPort() : url.getPort()), 3000);
                    reached[0] = true;
                } catch (IOException e) {
                    reached[0] = false;
                }
            }
        });
        thread.start();
        try {
            thread.join(3500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return reached[0];
    }
}
