/*
 * Lists the user's saved addresses page by page and lets the user add, edit, delete or mark one as
 * default, each through a POST to the user API with an action parameter. GetMyAddressList is the
 * single load path: pull-to-refresh resets pageIndex to 1 and replaces the adapter's list,
 * load-more advances the page and appends, and a RESULT_OK from the create/edit screen triggers a
 * reload. When started with the FORM extra "ConfirmOrder", tapping a row or pressing back returns
 * a result to the caller. In that result, ADDRESS_EMP is the adapter's item count, and a row tap
 * also carries the picked address. Otherwise back just closes.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.AddressAdapter;
import com.dorlalia.app.bean.ItemAddress;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.AddressResponse;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressManager extends BaseActivity {

    private TwinklingRefreshLayout refreshLayout;
    private LinearLayout pageFoot;
    private AddressAdapter adapter;

    private ArrayList<ItemAddress> addresses;

    private boolean isEditor = false;
    private ListView addressList;
    /**
     * The page number is 1-based. GetMyAddressList reads it twice: once when building the request,
     * and again in the callback to choose between replacing and appending.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True only during the synchronous part of a load-more call, which is where GetMyAddressList
     * checks it.
     */
    private boolean isLoadingMore = false;
    /**
     * Create and edit both launch CreateNewAddress with this code, so onActivityResult handles
     * them the same way.
     */
    private final int REQUEST_ADDRESS = 1;

    /**
     * Holds the caller's FORM extra, which is null when absent; "ConfirmOrder".equals(FORM) is
     * false for null, so the plain-close path applies.
     */
    private String FORM="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        FORM = getIntent().getStringExtra("FORM");
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("ConfirmOrder".equals(FORM)){
                    Intent intent=new Intent();
                    // Sends the adapter's current item count, which is 0 when no address is
                    // listed, so the caller learns how many addresses remain.
                    intent.putExtra("ADDRESS_EMP",adapter.getCount());
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    finish();
                }
            }
        });

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout,this);
        refreshLayout.setOnRefreshListener(new RefreshListener());

        pageFoot = (LinearLayout) findViewById(R.id.pageFoot);
        pageFoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new, empty ItemAddress goes under the same "address" key that the edit path
                // uses, so CreateNewAddress always receives an object.
                ItemAddress address = new ItemAddress();
                Intent intent = new Intent(AddressManager.this, CreateNewAddress.class);
                intent.putExtra("address", address);
                startActivityForResult(intent, REQUEST_ADDRESS);
            }
        });

        addressList = (ListView) findViewById(R.id.addressList);
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside ConfirmOrder mode, row taps do nothing.
                if("ConfirmOrder".equals(FORM)){
                    Intent intent=new Intent();
                    intent.putExtra("ADDRESS_INFO",adapter.getItem(position));
                    intent.putExtra("ADDRESS_EMP",adapter.getCount());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }

        });
        // The adapter reports row positions. Delete asks for confirmation in a popup first, edit
        // opens CreateNewAddress with that row's item, and set-default posts that item's id.
        adapter=new AddressAdapter(this, new AddressAdapter.DelListener() {
            @Override
            public void del(int postion) {
                showPopWindow(postion);
            }

            @Override
            public void editor(int postion) {
                Intent intent = new Intent(AddressManager.this, CreateNewAddress.class);
                intent.putExtra("address", adapter.getItem(postion));
                startActivityForResult(intent, REQUEST_ADDRESS);
            }

            @Override
            public void setDefault(int postion) {
                SetDefaultAddress(adapter.getItem(postion).getId());
            }
        });
        addressList.setAdapter(adapter);
        // The first load runs only after the adapter is attached, because its callback writes into
        // the adapter.
        GetMyAddressList();
    }

    /**
     * On code "1" it re-requests the list using the current pageIndex. Any other code, and any
     * network error, is ignored and the list stays as shown.
     */
    private void SetDefaultAddress(String addID) {
        Map<String,String> map=new HashMap<>();
        map.put("action","SetDefaultAddress");
        map.put("userId",UserUitls.getUserId());
        map.put("addId",addID);
        Xutils.getInstance().post("https://shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson=new Gson();
                MessagResponse response=gson.fromJson(result,MessagResponse.class);
                if(response!=null&&"1".equals(response.getCode())){
                    GetMyAddressList();
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }
    /**
     * Sends only the address id, with no user id. On success it removes the row locally at the
     * position captured when the popup opened, without reloading from the server.
     */
    private void DelAddress(String addID, final int position) {
        Map<String,String> map=new HashMap<>();
        map.put("action","DelAddress");
        map.put("addId",addID);
        Xutils.getInstance().post("https://shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson=new Gson();
                MessagResponse response=gson.fromJson(result,MessagResponse.class);
                if(response!=null&&"1".equals(response.getCode())){
                    adapter.remove(position);
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_ADDRESS results are handled; a cancelled create or edit leaves the list
        // untouched.
        switch (requestCode) {
            case REQUEST_ADDRESS:
                if (resultCode == RESULT_OK)
                    GetMyAddressList();
                break;
        }
    }

    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // A refresh always goes back to page 1, so the callback replaces the whole list.
            pageIndex = 1;
            GetMyAddressList();

        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The flag is set around the call because GetMyAddressList reads it only before
            // posting. It is false again long before the response arrives.
            pageIndex++;
            isLoadingMore = true;
            GetMyAddressList();
            isLoadingMore = false;
        }
    }

    private void GetMyAddressList() {
        // The header spinner is started for the first load, for refreshes and for reloads. It is
        // skipped during load-more, when the footer indicator is already running.
        if (!isLoadingMore) refreshLayout.startRefresh();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetMyAddressList");
        map.put("userId", UserUitls.getUserId());
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                AddressResponse addressResponse = gson.fromJson(result, AddressResponse.class);
                if (addressResponse != null && TextUtils.equals("1", addressResponse.getCode())) {
                    // pageIndex is read when the response arrives, not when the request was sent.
                    if (pageIndex == 1) {
                        adapter.setList(addressResponse.getDataList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loadMore(addressResponse.getDataList());
                        refreshLayout.finishLoadmore();
                    }
                } else {
                    // The reply does not record which indicator is active, so a failed or rejected
                    // reply stops both.
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Throwable ex) {
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Reassigned on every showPopWindow call; the popup's button handlers read it to clear the
     * slide animation.
     */
    private LinearLayout ll_popup;
    private void showPopWindow(final int postion) {
        final PopupWindow pop=new PopupWindow(this);
        View view= LayoutInflater.from(this).inflate(R.layout.wd_pop_windows,null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup gets a background drawable and is made focusable and outside-touchable, so a
        // tap outside it dismisses it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView btnClose= (TextView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        TextView btnOk= (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request goes out before dismissing, and the row stays in the list
                // until the server answers with code "1".
                DelAddress(adapter.getItem(postion).getId(),postion);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // The inner layout slides in while the full-width popup is anchored to the bottom of this
        // window's decor view.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        View parent = getWindow().getDecorView();
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
