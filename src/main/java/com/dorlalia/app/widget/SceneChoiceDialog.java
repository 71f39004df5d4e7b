/*
 * Builds the dialog's content in initView, a method that must run before the dialog is shown
 * because the constructor sets no content. The content is a title, one red option per scene, and a
 * cancel option. Tapping an option dismisses the dialog and starts ScencActivity with the option's
 * index as the int extra "position". The index is 0 for Constants.tab1Name, 1 for booking a visit
 * and 2 for ordering in the store.
 */
package com.dorlalia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.activity.ScencActivity;
import com.dorlalia.app.tools.Constants;

/**
 * Asks how the order of a store with tables is taken: the store's first way (Constants.tab1Name),
 * booking a visit, or ordering at the table; opens ScencActivity on the chosen tab.
 */
public class SceneChoiceDialog extends Dialog {

    private final Context context;

    public SceneChoiceDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        // Kept for building the views and for starting the activity from the click listeners.
        this.context = context;
    }

    public void initView() {
        LinearLayout panel = DialogViews.panel(context, Color.WHITE);
        panel.addView(DialogViews.text(context, View.NO_ID, "请选择用餐方式", 16, Color.BLACK));
        String[] scenes = {Constants.tab1Name, "预约到店", "店内点单"};
        for (int i = 0; i < scenes.length; i++) {
            TextView option = DialogViews.text(context, View.NO_ID, scenes[i], 15, Color.parseColor("#CC0000"));
            // Copied to a final local so each listener keeps its own index.
            final int position = i;
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    context.startActivity(new Intent(context, ScencActivity.class).putExtra("position", position));
                }
            });
            // Each option is 240 by 44 dp; the cancel option below is added without explicit
            // layout params.
            panel.addView(option, new LinearLayout.LayoutParams(DialogViews.dp(context, 240), DialogViews.dp(context, 44)));
        }
        TextView cancel = DialogViews.text(context, View.NO_ID, "取消", 15, Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.addView(cancel);
        setContentView(panel);
    }
}
