/*
 * Routes taps on a home menu grid to screens by item position. Position 0 opens the discount
 * screen, 1 the food screen and 3 the take-out screen. Position 2 opens the receive-discount
 * screen only when the login check passes, and otherwise shows a login prompt dialog instead. Any
 * other position does nothing.
 */
package com.dorlalia.app.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorlalia.app.activity.DeliciousFoodActivity;
import com.dorlalia.app.activity.DiscountActivity;
import com.dorlalia.app.activity.ReceiveDiscountActivity;
import com.dorlalia.app.activity.TakeOutActivity;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.DialogManager;

public class HomeFragmentMenu2ItemClickListener implements AdapterView.OnItemClickListener {

    private Activity context;

    public HomeFragmentMenu2ItemClickListener(Activity context) {
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the item's index in the grid's adapter, so reordering the menu items
        // changes which screen each tap opens.
        switch (position) {
            case 0:
                context.startActivity(new Intent(context, DiscountActivity.class));
                break;
            case 1:
                context.startActivity(new Intent(context, DeliciousFoodActivity.class));
                break;
            case 2:
                // The login check is made on every tap, so a user who logs in from the dialog can
                // tap again and get through.
                if (!UserUitls.validateLogin()) {
                    DialogManager.showLoginDialog(context, "是否立即登录");
                } else {
                    context.startActivity(new Intent(context, ReceiveDiscountActivity.class));
                }
                break;
            case 3:
                context.startActivity(new Intent(context, TakeOutActivity.class));
                break;
        }
    }
}
