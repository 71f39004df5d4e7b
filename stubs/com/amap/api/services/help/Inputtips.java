// Stand-in for the AMap search SDK (com.amap.api.services): input tips from the local place list
// (LocalPlace): the places whose name or address holds the typed text, in the query's city when
// it is limited to it. The tips reach the listener on the main thread.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LocalPlace;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {

        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        for (LocalPlace place : LocalPlace.find(query.keyword, "", query.cityLimit ? query.city : "")) {
            tips.add(new Tip(place.name, place.address, place.point));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
