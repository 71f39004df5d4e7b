package com.dorlalia.app.account;

import android.app.Dialog;
import android.widget.EditText;

import com.dorlalia.app.R;
import com.dorlalia.app.tools.CodeUtils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** What a user reads to get an SMS code: the picture code of the code dialog, then the SMS (the stand-in's log). */
final class SmsCodes {

    private SmsCodes() {
    }

    /** Types the picture's code into the open code dialog and confirms it. */
    static void passPictureCode() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.code)).setText(CodeUtils.getInstance().getCode());
        dialog.findViewById(R.id.btnOk).performClick();
    }

    /** The last SMS code that the SMS stand-in logged for the phone. */
    static String sent(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK"))
            if (item.msg.contains(" " + phone + ": "))
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
        return code;
    }
}
