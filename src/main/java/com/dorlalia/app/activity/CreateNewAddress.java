/*
 * Edits an existing address passed in as an ItemAddress extra and saves it with an EditAddress
 * request. The region codes provNo, cityNo and addressNo start from the passed address. They are
 * replaced when the user picks a region, whose names getCode resolves to codes by walking the area
 * tree loaded from area.json. The detail field is filtered on every change to strip special
 * characters. Saving validates the fields, falls back from district to city or province code when
 * no district code is known, and returns RESULT_OK when the server reports code "1".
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
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.AppJsonFileReader;
import com.dorlalia.app.tools.PhoneNumUtil;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CreateNewAddress extends BaseActivity {

    private EditText userMessage;
    private EditText userTel;
    private TextView userAddress;
    private EditText addressInfo;
    private TextView btnSubmit;
    /**
     * Required extra that onCreate reads directly; its id and isDefault value are sent back
     * unchanged on save.
     */
    private ItemAddress address;
    private String provNo;
    private String cityNo;
    /**
     * District-level code sent as addressNo; replaced by cityNo or provNo in EditAddress when
     * empty.
     */
    private String addressNo;
    /**
     * Parsed once from the bundled area.json; it feeds both the picker's data and the name-to-code
     * lookup in getCode, so both use the same tree.
     */
    private JsonArea jsonArea;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_address);
        address = (ItemAddress) getIntent().getSerializableExtra("address");
        provNo = address.getProvNo();
        cityNo = address.getCityNo();
        addressNo = address.getAddressNo();
        String json = AppJsonFileReader.getJson(this, "area.json");
        Gson gson = new Gson();
        jsonArea = gson.fromJson(json, JsonArea.class);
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
                ScreenUtils.CloseInput(CreateNewAddress.this);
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
        // The three names are joined with no separator, matching what onSelected writes after a
        // new pick.
        userAddress.setText(address.getProvName() + address.getCityName() + address.getAddressName());
        addressInfo.setText(address.getAddressInfo());
        addressInfo.addTextChangedListener(new TextWatcher() {
            private int cou = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cou = before + count;
                // The whole field is reread rather than just the changed range; setText re-enters
                // this callback, but the second pass finds nothing to strip, so it ends after one
                // extra call.
                String editable = addressInfo.getText().toString();
                String str = stringFilter(editable);
                if (!editable.equals(str)) {
                    addressInfo.setText(str);
                }
                // Moves the cursor to the end so typing continues after the text once a
                // replacement has reset it.
                addressInfo.setSelection(addressInfo.length());
                cou = addressInfo.length();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        userTel.setText(address.getTel());
        userMessage.setText(address.getContacts());
    }

    /**
     * Checks name, phone format and detail in that order, stopping at the first failure with a
     * toast.
     */
    private void EditAddress() {
        String trueName = userMessage.getText().toString();
        String phone = userTel.getText().toString();
        String info = addressInfo.getText().toString();
        if (TextUtils.isEmpty(trueName)) {
            ToastHelper.getInstance()._toast("请填写联系人姓名");
        } else if (TextUtils.isEmpty(phone)) {
            ToastHelper.getInstance()._toast("请填写联系人电话");
        } else if (!PhoneNumUtil.isMobile(phone)) {
            ToastHelper.getInstance()._toast("请输入正确的联系电话");
        } else if (TextUtils.isEmpty(info)) {
            ToastHelper.getInstance()._toast("请填写详细地址");
        } else {
            // With no district code, the deepest known code is used: cityNo when province and city
            // are set, provNo when only the province is. For example, a picked district name not
            // found in the tree leaves addressNo empty, so cityNo is sent.
            if (TextUtils.isEmpty(addressNo)) {
                if (!TextUtils.isEmpty(cityNo) && !TextUtils.isEmpty(provNo)) {
                    addressNo = cityNo;
                } else if (TextUtils.isEmpty(cityNo) && !TextUtils.isEmpty(provNo)) {
                    addressNo = provNo;
                }
            }
            // Still empty only when no province code is known, so the user must pick a region.
            if (TextUtils.isEmpty(addressNo)) {
                ToastHelper.getInstance()._toast("请填选择省市区");
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("action", "EditAddress");
                map.put("addId", address.getId());
                map.put("userId", UserUitls.getUserId());
                map.put("trueName", trueName);
                map.put("phone", phone);
                map.put("addressNo", addressNo);
                map.put("addressInfo", info);
                // isDefault is passed through from the original address, so this screen does not
                // change the default flag.
                map.put("isDefault", address.getIsDefault());
                Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        MessagResponse msg = new Gson().fromJson(result, MessagResponse.class);
                        // Success closes the screen with RESULT_OK; the server message is toasted
                        // whenever the body parses, on success and failure alike.
                        if (!TextUtils.isEmpty(result) && "1".equals(msg.getCode())) {
                            setResult(RESULT_OK);
                            finish();
                        }
                        if (msg != null) {
                            ToastHelper.getInstance()._toast(msg.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable ex) {
                        ToastHelper.getInstance()._toast("网络异常，请稍后重试");
                    }
                });
            }
        }
    }

    /**
     * Opens the picker preset to a fixed province and city and the district from UserUitls; a
     * choice is shown and converted to codes, while cancelling keeps the current values.
     */
    private void initCityPicker() {
        CityPicker cityPicker = new CityPicker.Builder(this)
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
        cityPicker.show();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // Positions 0, 1 and 2 are taken as province, city and district names.
                userAddress.setText(citySelected[0] + citySelected[1] + citySelected[2]);
                getCode(citySelected[0], citySelected[1], citySelected[2]);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Clears all three codes first so no code from an earlier pick survives a partial match, then
     * matches names level by level. If the province and city match but the district does not,
     * provNo and cityNo are set and addressNo stays empty for EditAddress to fall back on.
     */
    private void getCode(String ProviceName, String CityName, String DistrictName) {
        provNo = "";
        cityNo = "";
        addressNo = "";
        if (!TextUtils.isEmpty(ProviceName)) {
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
                                            // Only the district loop stops early; the province and
                                            // city loops keep scanning after a match.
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
     * Removes slash, colon, asterisk, question mark, angle brackets, pipe, double quote, newline
     * and tab, so "A/B:C" becomes "ABC"; the pattern is compiled again on every call.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[/\\:*?<>|\"\n\t]";// 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

}
