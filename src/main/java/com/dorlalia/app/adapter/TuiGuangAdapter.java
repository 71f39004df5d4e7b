package com.dorlalia.app.adapter;

import android.content.Context;

/**
 * Promotion records: the same invited-user rows (ItemTuiguang) as the share-nominate list.
 */
public class TuiGuangAdapter extends ShareNominateAdapter {

    public TuiGuangAdapter(Context context) {
        super(context);
    }
}
