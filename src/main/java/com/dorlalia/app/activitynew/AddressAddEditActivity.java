/*
 * Screen for creating or editing a saved shipping address. The launch extras "said" and "flag"
 * choose the mode, and in edit mode the existing address is fetched from the server and copied
 * into the fields. The region is picked through a BottomDialog that walks down three levels,
 * fetching each level's list with the previous pick's id as parentId. The chosen last-level id
 * goes into regionId. Submit checks the inputs, posts a save request and, on success, returns
 * result 1001 and finishes. The fields the_deep, regionName and regionIDInterface carry the
 * picker's progress between the nested callbacks and are reset when the dialog is dismissed or
 * cancelled.
 */
package com.dorlalia.app.activitynew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.bean.AddressDetailsResponse;
import com.dorlalia.app.bean.AddressListResponse;
import com.dorlalia.app.bean.CodeMsgResponse;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.PhoneNumUtil;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.BottomDialog;
import com.dorlalia.app.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils ContentView annotation supplies the layout, and the ViewInject fields below stay null
 * until x.view().inject runs in onCreate.
 */
@ContentView(R.layout.activity_address_add_edit)
public class AddressAddEditActivity extends BaseNewActivity implements View.OnClickListener {

    @ViewInject(R.id.btnBack)
    private ImageView btnBack;
    @ViewInject(R.id.title_name)
    private TextView title_name;
    @ViewInject(R.id.tv_name)
    private EditText tv_name;
    @ViewInject(R.id.tv_tel)
    private EditText tv_tel;
    @ViewInject(R.id.tv_region)
    private TextView tv_region;
    @ViewInject(R.id.tv_address)
    private EditText tv_address;
    @ViewInject(R.id.submit)
    private TextView submit;

    private LoadingDialog dialog;
    /**
     * Holds the last parsed details response from the edit-mode load, which showData reads.
     */
    private AddressDetailsResponse response;
    /**
     * A value of 0 means add mode; any other value means edit mode and triggers a server load.
     */
    private int flag = 0;
    /**
     * Address id from the intent, sent with both the load and the save request; it is 0 when the
     * extra is absent.
     */
    private int said = 0;
    /**
     * Id of the region finally chosen, sent on save; 0 means none is chosen and blocks submit.
     */
    private int regionId = 0;
    /**
     * parentId for the next region list request; 0 asks for the top level.
     */
    private int regionIDInterface = 0;
    /**
     * Name built up as each level is picked, e.g. province then city then county, concatenated
     * with no separator.
     */
    private String regionName = "";
    /**
     * Level that the next fetched list is shown at; it goes up by one after each successful fetch.
     */
    private int the_deep = 0;
    private String provinceName, cityName, areaName;
    /**
     * One list per picker level, kept so a click position can be mapped back to its item's id and
     * name.
     */
    private List<AddressListResponse.DataInfoBean> dataInfoOne, dataInfoTwo, dataInfoThree;
    private BottomDialog bottomDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads the injected views.
        x.view().inject(this);
        // Registers with the application's activity list; onDestroy removes it again.
        SampleApplicationLike.getInstance().AddActivity(this);
        dialog = new LoadingDialog(mContext);
        initView();
    }

    private void initView() {
        said = getIntent().getIntExtra("said", 0);
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 0) {
            title_name.setText("新增地址");
        } else {
            title_name.setText("修改地址");
            // Only edit mode loads existing data; add mode starts with empty fields.
            initData();
        }
        submit.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tv_region.setOnClickListener(this);
    }

    private void initData() {
        // The loading dialog is dismissed in both onResponse and onError, so it never stays up
        // after the request ends.
        dialog.show();


        Map<String, String> map = new HashMap<>();
        map.put("action", "GetOneUserShipAddress");
        map.put("said", String.valueOf(said));

        Xutils.getInstance().post("https://shop-api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A null parse result ends the callback without any message.
                response = new Gson().fromJson(result, AddressDetailsResponse.class);
                if (response == null) {
                    return;
                }
                // A code of "1" marks success; any other code shows the server's message instead.
                if ("1".equals(response.getCode())) {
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

            }
        });
    }

    private void showData() {
        tv_name.setText(response.getDataInfo().getConsignee());
        // Puts the cursor at the end of the name, so for a 4-character name it sits at index 4.
        tv_name.setSelection(response.getDataInfo().getConsignee().length());
        tv_tel.setText(response.getDataInfo().getMobile());
        tv_region.setText(response.getDataInfo().getProvinceName() + response.getDataInfo().getCityName() + response.getDataInfo().getCountyName());
        tv_address.setText(response.getDataInfo().getAddress());
        // Filling regionId from the loaded address lets an edit be saved without picking the
        // region again.
        regionId = response.getDataInfo().getRegionId();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // Hides the keyboard before closing so it does not linger over the previous
                // screen.
                ScreenUtils.InputHide(this);
                finish();
                break;
            case R.id.tv_region:
                //选择地区
                showDialog();
                break;
            case R.id.submit:
                submitData();
                break;
        }
    }

    private void submitData() {
        String name = tv_name.getText().toString().trim();
        String address = tv_address.getText().toString().trim();
        String tel = tv_tel.getText().toString().trim();

        // Checks run in order and only the first failing one shows a toast, so an empty name is
        // reported before a bad phone number.
        if ("".equals(name)) {
            ToastHelper.getInstance()._toast("请输入姓名");
        } else if ("".equals(tel) || !PhoneNumUtil.isMobile(tel)) {
            ToastHelper.getInstance()._toast("请检查电话号码是否正确");
        } else if (regionId == 0) {
            ToastHelper.getInstance()._toast("请选择地址");
        } else if ("".equals(address)) {
            ToastHelper.getInstance()._toast("请输入详细地址");
        } else {
            dialog.show();
            Map<String, String> map = new HashMap<>();
            map.put("action", "SaveUserShipAddress");
            map.put("said", String.valueOf(said));
            // User id comes from shared preferences and is an empty string when none is stored.
            map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
            map.put("consignee", name);
            map.put("mobile", tel);
            map.put("regionid", String.valueOf(regionId));
            map.put("address", address);

            Xutils.getInstance().post("https://shop-api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                @Override
                public void onResponse(String result) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    CodeMsgResponse codeMsgResponse = new Gson().fromJson(result, CodeMsgResponse.class);
                    if (codeMsgResponse == null) {
                        return;
                    }
                    if ("1".equals(codeMsgResponse.getCode())) {
                        ToastHelper.getInstance()._toast(codeMsgResponse.getMessage());
                        // Result code 1001 tells the calling screen that a save succeeded.
                        setResult(1001);
                        finish();
                    } else {
                        ToastHelper.getInstance()._toast(codeMsgResponse.getMessage());
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }
            });
        }
    }

    private void showDialog() {
        // A new dialog is made on every tap, but the picker state fields are not reset here; that
        // is done by the dismiss and cancel listeners.
        bottomDialog = new BottomDialog(mContext);

        getRegionData();

    }

    private void getRegionData() {

        Map<String, String> map = new HashMap<>();
        map.put("action", "GetRegionList");
        // On the first open regionIDInterface is 0, so the top-level list is requested.
        map.put("parentId", String.valueOf(regionIDInterface));

        Xutils.getInstance().post("https://shop-api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                final AddressListResponse addressListResponse = new Gson().fromJson(result, AddressListResponse.class);
                if (addressListResponse == null) {
                    return;
                }
                if ("1".equals(addressListResponse.getCode())) {
                    // A fresh list is passed to the dialog, while the per-level field keeps the
                    // server's list for click lookups.
                    List<AddressListResponse.DataInfoBean> dataInfoBeenAll = new ArrayList<>();


                    // the_deep picks which level field stores the list: first fetch 0 fills
                    // dataInfoOne, the next 1 fills dataInfoTwo, the third 2 fills dataInfoThree.
                    if (the_deep == 0) {
                        dataInfoOne = addressListResponse.getDataInfo();
                        dataInfoBeenAll.addAll(dataInfoOne);
                        bottomDialog.init(mContext,dataInfoBeenAll, the_deep);
                    } else if (the_deep == 1) {
                        dataInfoTwo = addressListResponse.getDataInfo();
                        dataInfoBeenAll.addAll(dataInfoTwo);
                        bottomDialog.init(mContext,dataInfoBeenAll, the_deep);
                    } else if (the_deep == 2) {
                        dataInfoThree = addressListResponse.getDataInfo();
                        dataInfoBeenAll.addAll(dataInfoThree);
                        bottomDialog.init(mContext,dataInfoBeenAll, the_deep);
                    }


                    // Incremented after init, so the next fetch fills the following level.
                    the_deep++;
                    bottomDialog.show();

                    // The listeners are set again after each fetch, each time on the same dialog.
                    bottomDialog.setOnItemClickLitener(new BottomDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position, int deep) {
                            // Trace: a province click stores its id as the next parent, appends
                            // its name and fetches cities; a city click does the same for
                            // counties; a county click ends the pick.
                            if (deep == 0) {
                                regionIDInterface = dataInfoOne.get(position).getRegionid();
                                provinceName = dataInfoOne.get(position).getName();
                                regionName += provinceName;
                                getRegionData();
                            } else if (deep == 1) {
                                regionIDInterface = dataInfoTwo.get(position).getRegionid();
                                cityName = dataInfoTwo.get(position).getName();
                                regionName += cityName;
                                getRegionData();
                            } else if (deep == 2) {
                                regionIDInterface = dataInfoThree.get(position).getRegionid();
                                areaName = dataInfoThree.get(position).getName();
                                regionName += areaName;
                                // The last level's id becomes the saved region, and the parent is
                                // reset to 0 so the next opening starts at the top level.
                                regionId = regionIDInterface;
                                regionIDInterface = 0;
                                tv_region.setText(regionName);
                                bottomDialog.dismiss();
                            }
                        }
                    });


                    // Clears the picker state so a later opening starts again at level 0 with an
                    // empty name.
                    bottomDialog.setOnDismissClickLitener(new BottomDialog.OnDismissClickListener() {
                        @Override
                        public void onDismissClick() {
                            the_deep = 0;
                            regionName = "";
                            regionIDInterface = 0;
                        }
                    });
                    // Cancel closes the dialog and clears the same state as the dismiss listener.
                    bottomDialog.setOnCancelClickLitener(new BottomDialog.OnCancelClickListener() {
                        @Override
                        public void onCancelClick() {
                            bottomDialog.dismiss();
                            the_deep = 0;
                            regionName = "";
                            regionIDInterface = 0;
                        }
                    });
                } else {
                    ToastHelper.getInstance()._toast(addressListResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Any request failure while loading a region list shows a generic network error
                // toast.
                ToastHelper.getInstance()._toast("网络错误，请稍后重试");
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key acts like the on-screen back button: it hides the keyboard,
        // finishes and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ScreenUtils.InputHide(this);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the application's activity list that it joined in onCreate.
        SampleApplicationLike.getInstance().removeActivity(this);

    }
}
