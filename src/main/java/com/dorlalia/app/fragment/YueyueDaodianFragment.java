/*
 * Lets the user book a visit to the store: pick an arrival time, pick a serving time or choose to
 * serve on arrival, and pick a hall table or a private room. The choices are then handed to the
 * order confirmation screen. initViews binds the controls and the two tabs, and initTimePicker
 * builds one shared picker whose callback fills either the arrival or the serving field depending
 * on timeType. getDate loads the table and room lists into the two adapters. submit validates the
 * shared fields time1, time2 and currDesk, then starts ConfirmOrder2 with them and the store ids
 * from Constants.
 */
package com.dorlalia.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.ConfirmOrder2;
import com.dorlalia.app.activity.ScencActivity;
import com.dorlalia.app.adapter.BaojianAdaper;
import com.dorlalia.app.adapter.DatangAdapter;
import com.dorlalia.app.bean.DeskBean;
import com.dorlalia.app.bean.Lobby;
import com.dorlalia.app.bean.Room;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.ScencInfoResponse;
import com.dorlalia.app.tools.Constants;
import com.dorlalia.app.tools.DateUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.LoadingDialog;
import com.dorlalia.app.widget.MessageDialog;
import com.dorlalia.app.widget.NoSlideGridView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 约约到店
 */

public class YueyueDaodianFragment extends BaseFragment {
    public static final String TAG = "YueyueDaodianFragment";
    @Override
    public String getFragmentName() {
        return TAG;
    }
    /**
     * 快捷方式创建
     */
    public static YueyueDaodianFragment newInstance() {
        return new YueyueDaodianFragment();
    }

    private DatangAdapter datangAdapter;
    private BaojianAdaper baojianAdaper;
    private NoSlideGridView datangListView;
    private ListView baojianListView;
    /**
     * A single picker serves both time fields, and timeType decides which one its callback fills.
     */
    private TimePickerView pvTime;
    private TextView tvDatang, tvBaojian,datangSelect,baojianSelect,shangcaiTime,daodianTime,datangTableNum,baojianTableNum;
    /**
     * time1 is the arrival time and time2 the serving time, both stored as yyyy-MM-dd HH:mm. time2
     * may also be "0", meaning serve on arrival. An empty string means not chosen yet, which
     * submit rejects.
     */
    private String time1 = "", time2 = "";
    /**
     * Holds the latest hall table or room choice. Room items are assigned here as well, so the
     * room adapter's items are DeskBean values too.
     */
    private DeskBean  currDesk;
    /**
     * 0 means the picker fills the arrival time; 1 means it fills the serving time.
     */
    private int timeType = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yuyuedaodian, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click listeners set in initViews call pvTime.show() only when tapped, so building
        // the picker right afterwards is enough for it to exist by then.
        initViews();
        initTimePicker();//初始化选择时间
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        datangSelect = (TextView) getView().findViewById(R.id.datangSelect);
        baojianSelect = (TextView) getView().findViewById(R.id.baojianSelect);


        getView().findViewById(R.id.daodianshijian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeType = 0;
                pvTime.show();
            }
        });
        daodianTime = (TextView) getView().findViewById(R.id.daodianTime);
        shangcaiTime = (TextView) getView().findViewById(R.id.shangcaiTime);

        tvDatang = (TextView) getView().findViewById(R.id.tvDatang);
        datangTableNum = (TextView) getView().findViewById(R.id.datangTableNum);
        tvBaojian = (TextView) getView().findViewById(R.id.tvBaojian);
        baojianTableNum = (TextView) getView().findViewById(R.id.baojianTableNum);

        datangListView = (NoSlideGridView) getView().findViewById(R.id.datangListView);
        baojianListView = (ListView) getView().findViewById(R.id.baojianListView);
        getView().findViewById(R.id.shangcaishijian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks whether to serve on arrival. OK stores "0" and shows the serve-on-arrival
                // text; cancel clears time2 and opens the picker for a serving time.
                MessageDialog dialog = new MessageDialog(getActivity());
                dialog.initView("是否到店立即上菜");
                dialog.setYuyueListener(new MessageDialog.yuyueListener() {
                    @Override
                    public void onCanel() {
                        // time2 is cleared before the picker opens, so dismissing the picker
                        // without choosing leaves no earlier serving time, and submit asks for one
                        // again.
                        time2 = "";
                        timeType = 1;
                        pvTime.show();
                        ToastHelper.getInstance()._toast("请选择上菜时间");
                    }

                    @Override
                    public void onOk() {
                        time2 = "0";
                        shangcaiTime.setText("到店立即上菜");
                    }
                });
                dialog.show();
            }
        });
        getView().findViewById(R.id.datangLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two tabs toggle: the chosen one turns red and shows its list, and the other
                // turns grey and hides its list. The current selection is left unchanged.
                tvDatang.setBackgroundResource(R.drawable.edit_red_bg);
                tvDatang.setTextColor(ContextCompat.getColor(getActivity(),R.color.app_red));
                datangListView.setVisibility(View.VISIBLE);

                tvBaojian.setBackgroundResource(R.drawable.edit_bg);
                tvBaojian.setTextColor(Color.parseColor("#ababac"));
                baojianListView.setVisibility(View.GONE);
            }
        });
        getView().findViewById(R.id.baojianLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDatang.setBackgroundResource(R.drawable.edit_bg);
                tvDatang.setTextColor(Color.parseColor("#ababac"));
                datangListView.setVisibility(View.GONE);
                tvBaojian.setBackgroundResource(R.drawable.edit_red_bg);
                tvBaojian.setTextColor(ContextCompat.getColor(getActivity(),R.color.app_red));
                baojianListView.setVisibility(View.VISIBLE);
            }
        });

        datangAdapter = new DatangAdapter(getActivity());
        datangListView.setAdapter(datangAdapter);
        datangListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only items whose getIsEnble is "0" can be chosen; tapping any other item does
                // nothing.
                if ("0".equals(datangAdapter.getItem(position).getIsEnble())) {
                    datangSelect.setText(datangAdapter.getItem(position).getDeskNum()+"号 "+datangAdapter.getItem(position).getPnumber());
                    // A hall table and a room exclude each other. Choosing one clears the other's
                    // label, currDesk keeps only the latest choice, and the list then collapses.
                    baojianSelect.setText("");
                    currDesk = datangAdapter.getItem(position);
                    datangListView.setVisibility(View.GONE);
                }
            }
        });

        baojianAdaper = new BaojianAdaper(getActivity());
        baojianListView.setAdapter(baojianAdaper);
        baojianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("0".equals(baojianAdaper.getItem(position).getIsEnble())) {
                    baojianSelect.setText(baojianAdaper.getItem(position).getRoomName());
                    datangSelect.setText("");
                    currDesk = baojianAdaper.getItem(position);
                    baojianListView.setVisibility(View.GONE);
                }
            }
        });
        getView().findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        getView().findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the hosting screen through its static instance, if one is set.
                if (ScencActivity.instance != null){
                    ScencActivity.instance.finish();
                }
            }
        });
    }
    /**
     * 数据初始化
     */
    private void initDisplay() {
        if (getArguments() != null) {
            getDate();
        } else {
            getDate();
        }
    }
    private void initTimePicker() {

        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(System.currentTimeMillis());
        selectedDate.add(Calendar.MINUTE, 30);
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH);
        int daty = selectedDate.get(Calendar.DATE);
        selectedDate.set(year,month,daty,selectedDate.get(Calendar.HOUR_OF_DAY),selectedDate.get(Calendar.MINUTE));
        //时间选择器 - 设置控件的日期区间
        Calendar startDate = Calendar.getInstance();
        // The allowed range starts on the preselected date. set(year, month, day) keeps the hour
        // and minute from the current moment.
        startDate.set(year, month, daty);
        Calendar endDate = Calendar.getInstance();
        // Calendar months count from 0, so 11 is December and the range ends on the last day of
        // that year.
        endDate.set(2099, 11, 31);

        pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The arrival time is both shown and stored as yyyy-MM-dd HH:mm. The serving time
                // is shown with dots but stored with dashes, so submit can compare both with the
                // same pattern.
                switch (timeType) {
                    case 0:
                        daodianTime.setText(DateUtil.getTime(date,"yyyy-MM-dd HH:mm"));
                        time1 = DateUtil.getTime(date,"yyyy-MM-dd HH:mm");
                        break;
                    case 1:
                        shangcaiTime.setText(DateUtil.getTime(date, "yyyy.MM.dd HH:mm"));
                        time2 = DateUtil.getTime(date,"yyyy-MM-dd HH:mm");
                        break;
                }
            }
        })
                .setType(TimePickerView.Type.HOURS_MINS)
                .setCancelColor(ContextCompat.getColor(getActivity(), R.color.app_red))
                .setSubmitColor(ContextCompat.getColor(getActivity(), R.color.app_red))
                .isDialog(false)// 是否显示为对话框样式
                .setOutSideCancelable(true)// 点击屏幕，点在控件外部范围时，是否取消显示
                .setDividerColor(Color.BLACK)
                .setContentSize(20)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .build();
    }
    private void getDate() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetDeskList");
        map.put("storeId", Constants.storeId);
        // The loading dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        Xutils.getInstance().post("https://api.store.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The dialog is dismissed before the null check, so a body that parses to null
                // still closes it.
                ScencInfoResponse response = new Gson().fromJson(result, ScencInfoResponse.class);
                dialog.dismiss();
                if (response == null) {
                    return;
                }
                if ("1".equals(response.getCode())) {
                    // Only the first lobby group and the first room group are used: each one's
                    // count fills its table-number label and its list fills its adapter.
                    datangTableNum.setText(response.getLobbyList().get(0).getScount());
                    baojianTableNum.setText(response.getRoomList().get(0).getScount());
                    datangAdapter.setDeskBeanList(response.getLobbyList().get(0).getLobbyList());
                    baojianAdaper.setBeanList(response.getRoomList().get(0).getRoomList());
                } else {
                    // Any code other than "1" shows the server's message as a toast.
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                dialog.dismiss();
                ToastHelper.getInstance()._toast("加载失败，请检查网络");
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure: arrival time, serving time, serving
     * relative to arrival, then the seat.
     */
    private void submit() {
        if (TextUtils.isEmpty(time1)) {
            ToastHelper.getInstance()._toast("请选择到店时间");
            return;
        }
        if (TextUtils.isEmpty(time2)) {
            ToastHelper.getInstance()._toast("请选择上菜时间");
            return;
        }
        // A "0" serving time skips the order check. Otherwise, when compareDate2 returns -1 for
        // time1 and time2 in the stored pattern, the pair is rejected with the after-arrival
        // toast.
        if (!"0".equals(time2) && !TextUtils.isEmpty(time2) && -1 == DateUtil.compareDate2(time1, time2, "yyyy-MM-dd HH:mm")) {
            ToastHelper.getInstance()._toast("请选择到店之后的时间");
            return;
        }
        if (currDesk == null) {
            ToastHelper.getInstance()._toast("请选择就餐位置");
            return;
        }
        // The confirmation screen receives both time strings exactly as stored, so time2 may
        // arrive as "0".
        Intent intent = new Intent(getActivity(),ConfirmOrder2.class);
        intent.putExtra("time1",time1);
        intent.putExtra("time2",time2);
        intent.putExtra("tableType","1");//1约约到店
        intent.putExtra("deskId",currDesk.getId());
        intent.putExtra("storeId", Constants.storeId);
        // The store id and ids come from the static Constants fields, not from this fragment's
        // arguments, so whatever those fields hold when the user submits is what gets sent.
        intent.putExtra("ids", Constants.ids);
        getActivity().startActivity(intent);
    }


}
