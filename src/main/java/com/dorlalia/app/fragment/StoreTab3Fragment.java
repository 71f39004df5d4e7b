/*
 * Shows a store's merchant-info tab. It reads the store id from its arguments and posts a
 * GetStoreInfoNew request once the activity exists. It then fills the phone, address, opening
 * hours and activity list from the first store record returned. The views are looked up in
 * onViewCreated, before onActivityCreated sends the request, so the response callback always has
 * them to write to. The loaded record and the certificate image list built from it are kept in
 * fields that onClick reads to dial, open the map, show qualifications or open the report screen.
 * Until a successful response arrives, those taps do nothing, apart from the login prompt on
 * report.
 */
package com.dorlalia.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.MapActivity;
import com.dorlalia.app.activity.ReportAcitivy;
import com.dorlalia.app.activity.StoreQualificationActivity;
import com.dorlalia.app.adapter.BaseViewHolder;
import com.dorlalia.app.bean.ActivStr;
import com.dorlalia.app.bean.ItemStoreTab3;
import com.dorlalia.app.bean.StoreImages;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.StoreTab3Response;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.DialogManager;
import com.dorlalia.app.widget.NoScrollListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺详情部分  Tab3 商家信息
 */
public class StoreTab3Fragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "StoreTab3Fragment";

    @Override
    public String getFragmentName() {
        return TAG;
    }

    private TextView storeTel;         //电话
    private TextView storeAddress;     //地址
    private TextView workTime;          //营业时间
    private NoScrollListView allService; //所有活动
    private TextView storeQualification; //资质证书
    private TextView report;           //举报


    private ActListAdapter adapter;   //活动适配器

    private ItemStoreTab3 store;           //商家数据
    private String storeId;               //商家id

    /**
     * Set in onViewCreated and cleared in onDestroy. Both request callbacks return early once it
     * is null, so a response that arrives after destruction does not touch the views.
     */
    private WeakReference<StoreTab3Fragment> weakReference;
    /**
     * Certificate entries built from the response: the business licence, the food permit and any
     * extra images. It stays null until a successful response with a store record, and the
     * qualification click checks for that null.
     */
    private List<StoreImages> images;

    /**
     * The id is stored under the "storeId" argument key, which initDisplay reads back. Arguments
     * are kept when the system re-creates the fragment, so the id survives that.
     */
    public static StoreTab3Fragment newInstance(String storeId) {
        StoreTab3Fragment tab1Fragment = new StoreTab3Fragment();

        Bundle bundle = new Bundle();
        bundle.putString("storeId", storeId);

        tab1Fragment.setArguments(bundle);
        return tab1Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_tab3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        weakReference = new WeakReference<StoreTab3Fragment>(this);

        // 初始化控件
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 数据初始化
        initDisplay();
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        // getView() is used here, so this must run after onCreateView has returned the inflated
        // layout, as it does when called from onViewCreated.
        storeTel = (TextView) getView().findViewById(R.id.storeTel);
        storeTel.setOnClickListener(this);

        storeAddress = (TextView) getView().findViewById(R.id.storeAddress);
        storeAddress.setOnClickListener(this);

        workTime = (TextView) getView().findViewById(R.id.workTime);

        allService = (NoScrollListView) getView().findViewById(R.id.allService);

        // The adapter starts with an empty list, so the list view can be bound before any data
        // arrives. setList later swaps in the store's activities.
        adapter = new ActListAdapter();
        allService.setAdapter(adapter);


        storeQualification = (TextView) getView().findViewById(R.id.StoreQualification);
        storeQualification.setOnClickListener(this);

        report = (TextView) getView().findViewById(R.id.report);
        report.setOnClickListener(this);

    }

    /**
     * 数据初始化
     */
    private void initDisplay() {

        // Without arguments, storeId stays null and is still put into the request map.
        Bundle bundle = getArguments();
        if (bundle != null) {
            storeId = bundle.getString("storeId");
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "GetStoreInfoNew");
        map.put("storeId", storeId);

        Xutils.getInstance().post("https://api.store.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (weakReference == null) {
                    return;
                }

                // The emptiness test on result comes before getCode, so an empty body never
                // reaches response.getCode(). The screen changes only for code "1" with a
                // non-empty store list; every other outcome is ignored without a message.
                StoreTab3Response response = new Gson().fromJson(result, StoreTab3Response.class);
                if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response.getCode())) {
                    if (!ListUtils.isEmpty(response.getStoreInfo())) {

                        // Only the first store record is used, and any further entries are
                        // ignored.
                        store = response.getStoreInfo().get(0);


                        storeTel.setText("电话：" + store.getTel());
                        storeAddress.setText("地址：" + store.getAddress());
                        workTime.setText("营业时间：" + store.getWorkTime());

                        //营业执照
                        String tradcert = store.getTradcert();
                        //食品许可证
                        String foodcert = store.getFoodcert();
                        //其他
                        String certImg = store.getCertImg();

                        // A new list is built on each successful response, so loading again does
                        // not pile up duplicate images.
                        images = new ArrayList<StoreImages>();
                        if (!TextUtils.isEmpty(tradcert)) {
                            // The server sends relative paths, so the fixed host prefix is
                            // prepended. For example, a tradcert of /img/a.jpg becomes that prefix
                            // followed by /img/a.jpg.
                            images.add(new StoreImages("营业执照", "http://api.store.example" + tradcert));
                        }

                        if (!TextUtils.isEmpty(foodcert)) {
                            images.add(new StoreImages("食品许可证", "http://api.store.example" + foodcert));
                        }

                        if (!TextUtils.isEmpty(certImg)) {
                            // certImg holds several paths separated by '|'. For example,
                            // "/a.jpg||/b.jpg" splits into "/a.jpg", "" and "/b.jpg"; the empty
                            // piece is skipped, giving two 其他 entries.
                            String[] strings = certImg.split("\\|");
                            List<String> stringImages = Arrays.asList(strings);
                            for (String image : stringImages) {
                                if (!TextUtils.isEmpty(image)) {
                                    images.add(new StoreImages("其他", "http://api.store.example" + image));
                                }
                            }
                        }

                        // The qualification entry is hidden when no certificate exists, so it can
                        // only be tapped when at least one image is available.
                        if (ListUtils.isEmpty(images)) {
                            storeQualification.setVisibility(View.GONE);
                        } else {
                            storeQualification.setVisibility(View.VISIBLE);
                        }

                        // Replaces the adapter's list with the store's activities and redraws,
                        // since getCount reads that list directly.
                        adapter.setList(store.getActivStr());

                    }
                }

            }

            @Override
            public void onError(Throwable ex) {
                if (weakReference == null) {
                    return;
                }
                ToastHelper.getInstance()._toast("网络请求失败");
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.storeAddress:
                if (store != null) {
                    // The whole store record goes to the map screen under STORE, so ItemStoreTab3
                    // has to be Serializable or Parcelable for putExtra to accept it.
                    Intent intent = new Intent(getActivity().getApplicationContext(), MapActivity.class);
                    intent.putExtra("STORE", store);
                    startActivity(intent);
                }
                break;
            case R.id.storeTel:
                // ACTION_DIAL only opens the dialer with the number filled in. If no app handles
                // it, startActivity throws and the catch shows the no-calling-device toast.
                String phone = store != null ? store.getTel() : "";
                try {
                    if (!TextUtils.isEmpty(phone)) {
                        Intent intent = new Intent(
                                Intent.ACTION_DIAL,
                                Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    ToastHelper.getInstance()._toast("未检测到通话设备");
                }
                break;
            case R.id.StoreQualification:
                if (images != null) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), StoreQualificationActivity.class);
                    // The list is cast to Serializable for the extra; here it is an ArrayList. The
                    // receiving screen gets the entries in the order they were added: licence,
                    // permit, then the other images.
                    intent.putExtra("IMAGES", (Serializable) images);
                    startActivity(intent);
                }
                break;
            case R.id.report:
                // Reporting needs a logged-in user. Without one, only the login prompt dialog is
                // shown.
                if (!UserUitls.validateLogin()) {
                    DialogManager.showLoginDialog(getActivity(), "是否立即登录");
                } else {
                    if (store != null) {
                        // The report screen receives the store's id, its list of report types and
                        // its name under fixed extra keys.
                        startActivity(new Intent(getActivity().getApplicationContext(), ReportAcitivy.class)
                                        .putExtra("STORE_ID", store.getId())
                                        .putExtra("REPORT_LIST", (Serializable) store.getReportType())
                                        .putExtra("STORE_NAME",store.getStoreName())


                        );
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        weakReference = null;
        super.onDestroy();
    }

    /**
     * 活动适配器
     */
    private class ActListAdapter extends BaseAdapter {

        /**
         * setList replaces this reference instead of copying the list, so getCount and getItem
         * always read whatever list was passed last.
         */
        private List<ActivStr> service;

        public ActListAdapter() {
            service = new ArrayList<ActivStr>();
        }

        public void setList(List<ActivStr> list) {
            this.service = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return service.size();
        }

        @Override
        public ActivStr getItem(int i) {
            return service.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused when the list view passes one back. Only its icon and text
            // are rewritten below.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.store_aciton_message, viewGroup, false);
            }

            ImageView image = BaseViewHolder.get(view, R.id.messageType);
            TextView fan = BaseViewHolder.get(view, R.id.messageFan);

            fan.setText(getItem(i).getContent());

            String act = getItem(i).getType(); //1 返  2 减  3 折扣
            // The type string is mapped to an icon index in two steps. A null or unrecognised type
            // keeps -1 and falls through to the default branch.
            int actType = -1;

            switch (act == null ? "" : act) {
                case "1":
                    actType = 0;
                    break;
                case "2":
                    actType = 1;
                    break;
                case "3":
                    actType = 2;
                    break;
            }

            switch (actType) {
                case 0:
                    image.setImageResource(R.drawable.fan);
                    break;
                case 1:
                    image.setImageResource(R.drawable.jian);
                    break;
                case 2:
                    image.setImageResource(R.drawable.zhe);
                    break;
                default:
                    // The icon is cleared for unknown types so a recycled row does not keep the
                    // icon of the activity it showed before.
                    image.setImageDrawable(null);
                    break;
            }


            return view;
        }
    }
}
