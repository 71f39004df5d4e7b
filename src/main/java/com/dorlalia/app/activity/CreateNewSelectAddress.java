/*
 * Edits an existing delivery address passed in through the intent extra "address". onCreate fills
 * the form and region codes from that address, and the picker then replaces the codes through
 * getCode when the user chooses a new region. The area JSON asset is parsed once into jsonArea,
 * and both the picker and getCode read it, so it must be loaded before either runs. EditAddress
 * validates the form, works out the most specific region code and posts the edit. On success it
 * stores the returned coordinates and the detail text in shared preferences, where
 * DiscountActivity reads Lng and Lat.
 */
package com.dorlalia.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lljjcoder.citypickerview.model.CityModel;
import com.lljjcoder.citypickerview.model.DistrictModel;
import com.lljjcoder.citypickerview.model.JsonArea;
import com.lljjcoder.citypickerview.model.ProvinceModel;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemAddress;
import com.dorlalia.app.fragment.MainHomeFragment;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.CreateAddressResponse;
import com.dorlalia.app.tools.AppJsonFileReader;
import com.dorlalia.app.tools.PhoneNumUtil;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CreateNewSelectAddress extends BaseActivity {

    /**
     * Address being edited; its id and default flag are sent back unchanged on save, so only the
     * form fields and region code can change.
     */
    private ItemAddress address;
    private EditText userMessage;
    private EditText userTel;
    private TextView userAddress;//选择地址
    private EditText addressInfo;//详细地址
    private TextView btnSubmit;//保存地址

    /**
     * These three region codes track the text shown in userAddress; getCode clears all three
     * before a lookup, so a level left blank or not matched stays empty.
     */
    private String provNo;//省代码
    private String cityNo;//市区代码
    private String addressNo;//地址代码
    private JsonArea jsonArea;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_create_new_address);
        // The extra is used straight away, so this screen can only be opened with an address in
        // the intent.
        address = (ItemAddress) getIntent().getSerializableExtra("address");
        provNo = address.getProvNo();
        cityNo = address.getCityNo();
        addressNo = address.getAddressNo();
        //解析区域json文件
        String jsonStr = AppJsonFileReader.getJson(this, "area.json");
        Gson gson = new Gson();
        jsonArea = gson.fromJson(jsonStr, JsonArea.class);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userMessage = (EditText) findViewById(R.id.userMessage);
        userTel = (EditText) findViewById(R.id.userTel);
        userAddress = (TextView) findViewById(R.id.userAddress);
        userAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.CloseInput(CreateNewSelectAddress.this);
                initCityPicker();
            }
        });
        addressInfo = (EditText) findViewById(R.id.addressInfo);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditAddress();
            }
        });
        // Names are joined with no separator, the same format the picker callback writes.
        userAddress.setText(address.getProvName() + address.getCityName() + address.getAddressName());
        addressInfo.setText(address.getAddressInfo());
        addressInfo.addTextChangedListener(new TextWatcher() {
            private int cou = 0;
            int selectionEnd = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//s:变化前的字符串    start：字符串开始位置  count：字符串长度 after：变化后增加的数量
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cou = before + count;//cou等于变化前的数量+变化后增加的数量
                // The whole field is read rather than just the changed range, so pasted text is
                // filtered in full.
                String editable = addressInfo.getText().toString();//addressInfo为输入框
                String str = stringFilter(editable.toString());//过滤特殊字符
                if (!editable.equals(str)) {//如果相等，说明没有变化
                    // setText fires this listener again; that nested pass finds nothing left to
                    // strip, so it makes no further setText call.
                    addressInfo.setText(str);//重新设置过滤后的内容
                }
                // The cursor is moved to the end after every change, including an edit made in the
                // middle of the text.
                addressInfo.setSelection(addressInfo.length());//光标移动到输入框内容的最后
                cou = addressInfo.length();//更新cou的值
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        userTel.setText(address.getTel());
        userMessage.setText(address.getContacts());
    }

    /**
     * 提交地址编辑
     */
    private void EditAddress() {
        // Checks run in the order name, phone present, phone format, detail text, region; the
        // first failure shows a toast and nothing is sent.
        final String trueName = userMessage.getText().toString();
        final String phone = userTel.getText().toString();
        final String info = addressInfo.getText().toString();
        if (TextUtils.isEmpty(trueName)) {
            ToastHelper.getInstance()._toast("请填写联系人姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.getInstance()._toast("请填写联系人电话");
            return;
        }
        if (!PhoneNumUtil.isMobile(phone)) {
            ToastHelper.getInstance()._toast("请输入正确的联系电话");
            return;
        }
        if (TextUtils.isEmpty(info)) {
            ToastHelper.getInstance()._toast("请填写详细地址");
            return;
        }
        // Falls back to the most specific code known: with a city but no district, the city code
        // is sent, and with only a province, the province code is sent. For example, an empty
        // addressNo with cityNo and provNo both set gives addressNo = cityNo. The fallback writes
        // into the field, so it also stays for any later save.
        if (TextUtils.isEmpty(addressNo) && !TextUtils.isEmpty(cityNo) && !TextUtils.isEmpty(provNo)) {
            addressNo = cityNo;
        } else if (TextUtils.isEmpty(addressNo) && TextUtils.isEmpty(cityNo) && !TextUtils.isEmpty(provNo)) {
            addressNo = provNo;
        }
        // Still empty only when no province code is known either.
        if (TextUtils.isEmpty(addressNo)) {
            ToastHelper.getInstance()._toast("请填选择省市区");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "EditAddress");
        map.put("addId", address.getId());
        map.put("userId", UserUitls.getUserId());
        map.put("trueName", trueName);
        map.put("phone", phone);
        map.put("addressNo", addressNo);
        map.put("addressInfo", info);
        map.put("isDefault", address.getIsDefault());
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Gson returns null for an empty body, which the next check turns into a failure
                // toast.
                CreateAddressResponse response = new Gson().fromJson(result, CreateAddressResponse.class);
                if (response == null) {
                    ToastHelper.getInstance()._toast("地址保存失败，请重试");
                    return;
                }
                // Code "1" means success; the server message is toasted in both branches, after
                // finish() on success.
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    SharePreUtil.putString(CreateNewSelectAddress.this, "Lng", response.getLng());
                    SharePreUtil.putString(CreateNewSelectAddress.this, "Lat", response.getLat());
                    SharePreUtil.putString(CreateNewSelectAddress.this, "LocationInfo", info);
                    // The static reference may be null, so the address list screen is closed only
                    // when it is still set.
                    if (ChangeAddressActivity.instance != null) {
                        ChangeAddressActivity.instance.finish();
                    }
                    MainHomeFragment.newInstance().setAddress();
                    finish();
                }
                ToastHelper.getInstance()._toast(response.getMessage());
            }

            @Override
            public void onError(Throwable ex) {
                ToastHelper.getInstance()._toast("地址保存失败，请检查网络后重试");
            }
        });
    }

    /**
     * 地址三级联动
     */
    private void initCityPicker() {
        // A new picker is built on every tap of the address field. It preselects a fixed province
        // and city plus the district from UserUitls, and only the province wheel wraps around.
        CityPicker addresscityPicker = new CityPicker.Builder(this)
                .textSize(20)
                .titleTextColor("#000000")
                .backgroundPop(0xa0000000)
                .province("山东省")
                .city("济南市")
                .district(UserUitls.getDistrict(this))
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(5)
                .itemPadding(10)
                .confirTextColor("#000000")
                .build(jsonArea.getDataList());
        addresscityPicker.show();
        //监听选择点击事件及返回结果
        addresscityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // Names are shown joined and then mapped back to codes by getCode; this works
                // because the picker was built from the same jsonArea list, so its names match
                // exactly.
                userAddress.setText(citySelected[0] + citySelected[1] + citySelected[2]);
                getCode(citySelected[0], citySelected[1], citySelected[2]);
            }

            @Override
            public void onCancel() {
            }

        });
    }

    /**
     * 把省市区名称转化为对应代码
     */
    private void getCode(String ProviceName, String CityName, String DistrictName) {
        // Resetting first means a name with no match leaves its own code and all lower codes empty
        // instead of keeping the previous selection.
        provNo = "";
        cityNo = "";
        addressNo = "";
        if (!TextUtils.isEmpty(ProviceName)) {
            // Scans province, then city, then district by exact name, searching a lower level only
            // inside the matched parent; only the district loop stops early.
            for (ProvinceModel provinceModel : jsonArea.getDataList()) {
                if (provinceModel.getName().equals(ProviceName)) {
                    provNo = provinceModel.getCode();
                    if (!TextUtils.isEmpty(CityName)) {
                        for (CityModel cityModel : provinceModel.getCityList()) {
                            if (cityModel.getName().equals(CityName)) {
                                cityNo = cityModel.getCode();
                                if (!TextUtils.isEmpty(DistrictName)) {
                                    for (DistrictModel districtModel : cityModel.getDistinctList()) {
                                        if (districtModel.getName().equals(DistrictName)) {
                                            addressNo = districtModel.getCode();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every slash, colon, asterisk, question mark, angle bracket, vertical bar, double
     * quote, newline and tab; for example, "Room 3/B:2" becomes "Room 3B2". The doubled backslash
     * in the pattern only escapes the colon, so a backslash in the input is not removed.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除特殊字符
        String regEx = "[/\\:*?<>|\"\n" + "\t]";
        // The pattern is compiled on each call, and the text watcher calls this on every change.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }
}
