/*
 * Shows the signed-in user's shipping addresses, fetched from the server, and lets the user set a
 * default, delete, edit or add an address, or pick one to return to the caller. onCreate injects
 * the views, sets up the list, creates the loading dialog and then calls initData. initData posts
 * GetUserShipAddress, parses the JSON with Gson and, on code "1", stores the rows in dataInfo and
 * rebuilds the adapter in showData. Delete and set-default requests, and any child screen that
 * finishes with result code 1001, end by calling initData again, so the list is always reloaded
 * from the server rather than patched locally.
 */
package com.dorlalia.app.activitynew;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.AdapterReceivingAddress;
import com.dorlalia.app.bean.ReceivingAddressResponse;
import com.dorlalia.app.bean.ShopCarNormalCodeResponse;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.BaseDialog;
import com.dorlalia.app.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_receiving_address)
public class ReceivingAddressActivity extends BaseNewActivity implements View.OnClickListener {
    @ViewInject(R.id.btnBack)
    private ImageView btnBack;
    @ViewInject(R.id.recycler)
    private RecyclerView recycler;
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;

    /**
     * Shared by the load, delete and set-default callbacks, each of which dismisses it only if it
     * is showing.
     */
    private LoadingDialog dialog;
    private ReceivingAddressResponse response;
    /**
     * Row data from the last successful load; all item callbacks index into this field by adapter
     * position.
     */
    private List<ReceivingAddressResponse.DataInfoBean> dataInfo;
    private AdapterReceivingAddress adapter;
    /**
     * Overwritten in initView by the "flag" intent extra, so this default only lasts until then.
     */
    private String flag = "1";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, which uses the injected btnBack, rl_bottom and
        // recycler fields.
        x.view().inject(this);
        // Registers this screen with the application; onDestroy removes it again.
        SampleApplicationLike.getInstance().AddActivity(this);
        initView();
        // Must be created before initData, whose first step is dialog.show().
        dialog = new LoadingDialog(this);
        initData();
    }

    private void initView() {
        // A missing extra makes flag null; "1".equals(null) is false, so tapping a row then
        // returns nothing.
        flag = getIntent().getStringExtra("flag");
        btnBack.setOnClickListener(this);
        rl_bottom.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        //设置recyclerview的布局方式为竖直布局
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
    }

    private void initData() {
        dialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("action", "GetUserShipAddress");
        // Falls back to an empty userId when none is stored; that value is still sent.
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Gson returns null for an empty body, and that case just returns with no toast.
                response = new Gson().fromJson(result, ReceivingAddressResponse.class);
                if (response == null) {
                    return;
                }
                // Any code other than "1" shows the server message, and the previously loaded rows
                // stay on screen.
                if ("1".equals(response.getCode())) {
                    dataInfo = response.getDataInfo();
                    showData();
                } else {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastHelper.getInstance()._toast("网络请求失败，请稍后重试");
            }
        });
    }

    private void showData() {
        // A fresh adapter is built on every load, so all four listeners are registered again each
        // time.
        adapter = new AdapterReceivingAddress(mContext, dataInfo);
        recycler.setAdapter(adapter);
        adapter.setOnItemOptionClickLitener(new AdapterReceivingAddress.OnItemOptionClickLitener() {
            @Override
            public void onItemOptionClick(View view, int position) {
                changeNormalAdd(position);
            }
        });
        adapter.setOnItemDelClickLitener(new AdapterReceivingAddress.OnItemDelClickLitener() {
            @Override
            public void onItemDelClick(View view, final int position) {
                // Asks before deleting: the left ("cancel") button only closes the dialog; the
                // right one closes it and then deletes. position is final so the inner listener
                // can use it.
                final BaseDialog baseDialog = new BaseDialog(mContext);
                baseDialog.setTitle("提示");
                baseDialog.setMessage("确定要删除收货地址吗");
                baseDialog.setButton("取消", "确定");
                baseDialog.setOnLeftClickListener(new BaseDialog.OnLeftClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        if (baseDialog != null && baseDialog.isShowing()) {
                            baseDialog.dismiss();
                        }
                    }
                });
                baseDialog.setOnRightClickListener(new BaseDialog.OnRightClickListener() {
                    @Override
                    public void onRightClick(View view) {
                        if (baseDialog != null && baseDialog.isShowing()) {
                            baseDialog.dismiss();
                        }
                        DeleteAdd(position);
                    }
                });
                baseDialog.show();
            }
        });
        adapter.setOnItemEditClickLitener(new AdapterReceivingAddress.OnItemEditClickLitener() {
            @Override
            public void onItemEditClick(View view, int position) {
                // Edit mode passes flag 1 with the row's said id; request code 1001 pairs with the
                // reload in onActivityResult.
                startActivityForResult(new Intent(mContext, AddressAddEditActivity.class)
                        .putExtra("flag", 1)
                        .putExtra("said", dataInfo.get(position).getSaid()), 1001);
            }
        });
        adapter.setOnItemClickLitener(new AdapterReceivingAddress.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows act as a picker only when the screen was opened with flag "1".
                if ("1".equals(flag)) {
                    // Joins province, city, name and address with single spaces, e.g. "P", "C",
                    // "N", "12 Road" gives "P C N 12 Road".
                    String address = dataInfo.get(position).getProvincename() + " " + dataInfo.get(position).getCityname() + " " + dataInfo.get(position).getName() + " " + dataInfo.get(position).getAddress();
                    int regionid = dataInfo.get(position).getRegionid();
                    int said = dataInfo.get(position).getSaid();
                    Intent intent = new Intent();
                    intent.putExtra("regionid", regionid);
                    intent.putExtra("said", said);
                    intent.putExtra("address", address);
                    // The caller receives result code 1001 rather than RESULT_OK, along with
                    // regionid, said and address.
                    setResult(1001, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Deletes the address at the given row. On code "1" it shows the server message and reloads
     * the whole list through initData; on any other code it only shows the message.
     */
    private void DeleteAdd(int position) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "DelUserShipAddress");
        // The server identifies the address by its numeric said, sent as text, e.g. 42 becomes
        // "42".
        map.put("said", String.valueOf(dataInfo.get(position).getSaid()));
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                ShopCarNormalCodeResponse response = new Gson().fromJson(result, ShopCarNormalCodeResponse.class);
                if (response == null) {
                    return;
                }
                if ("1".equals(response.getCode())) {
                    ToastHelper.getInstance()._toast(response.getMessage());
                    initData();
                } else {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastHelper.getInstance()._toast("网络请求失败，请稍后重试");
            }
        });
    }

    /**
     * Makes the row's address the default. The response is handled exactly like a delete: on
     * success it shows a toast and reloads, otherwise it only shows the message.
     */
    private void changeNormalAdd(int position) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "DefaultUserShipAddress");
        map.put("said", String.valueOf(dataInfo.get(position).getSaid()));
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                ShopCarNormalCodeResponse response = new Gson().fromJson(result, ShopCarNormalCodeResponse.class);
                if (response == null) {
                    return;
                }
                if ("1".equals(response.getCode())) {
                    ToastHelper.getInstance()._toast(response.getMessage());
                    initData();
                } else {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastHelper.getInstance()._toast("网络请求失败，请稍后重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with AddActivity in onCreate so the application's record of open screens drops
        // this one.
        SampleApplicationLike.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.rl_bottom://点击新建收货地址
                // Add mode uses flag 0 and said 0, since the new address has no id yet.
                startActivityForResult(new Intent(mContext, AddressAddEditActivity.class)
                        .putExtra("flag", 0)
                        .putExtra("said", 0), 1001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the child returns result code 1001, whatever the request code; leaving
        // it with back gives RESULT_CANCELED and no reload.
        if (resultCode == 1001) {
            initData();
        }
    }
}
