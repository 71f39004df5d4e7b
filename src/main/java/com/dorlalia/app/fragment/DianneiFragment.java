/*
 * Lets a diner book in-store dining. It loads the store's lobby tables and private rooms from the
 * user API, lets the user pick one seat and a serving time, then opens the order-confirmation
 * screen with those choices. Views and click handlers are wired in onViewCreated, the time picker
 * is built right after, and the desk list is requested in onActivityCreated once both adapters
 * exist. The fields time2 and currDesk carry the selection from the handlers to submit(), which
 * stops until both are set. Lobby and room picks share one slot, so picking from either list
 * replaces the other.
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
import com.dorlalia.app.response.ScencInfoResponse;
import com.dorlalia.app.net.Xutils;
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
 * 店内就餐
 */

public class DianneiFragment extends BaseFragment {

    public static final String TAG = "DianneiFragment";
    /**
     * Built once in initTimePicker and shown only from the cancel path of the serving-time dialog.
     */
    private TimePickerView pvTime;
    private TextView shangcaiTime;
    /**
     * Show the chosen lobby table or room; each pick clears the other side's text, so only the
     * latest one stays visible.
     */
    private TextView datangSelect, baojianSelect;

    /**
     * Tab labels, plus the seat counts filled from the first lobby and room entries of the
     * desk-list reply.
     */
    private TextView tvDatang, datangTableNum, tvBaojian, baojianTableNum;
    private NoSlideGridView datangListView;
    private ListView baojianListView;


    @Override
    public String getFragmentName() {
        return TAG;
    }

    public static DianneiFragment newInstance() {
        DianneiFragment fragment = new DianneiFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dianneidiancan, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both steps need the inflated view. pvTime is built after the listeners, but it is only
        // shown later from the serving-time dialog, so it already exists by then.
        initViews();
        initTimePicker();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after initViews has created both adapters that the network callback
        // fills.
        initDisplay();
    }

    private void initViews() {

        // Every lookup goes through getView(), so this must run only after onCreateView has
        // returned the inflated layout.
        datangSelect = (TextView) getView().findViewById(R.id.datangSelect);
        baojianSelect = (TextView) getView().findViewById(R.id.baojianSelect);
        shangcaiTime = (TextView) getView().findViewById(R.id.shangcaiTime);

        tvDatang = (TextView) getView().findViewById(R.id.tvDatang);
        datangTableNum = (TextView) getView().findViewById(R.id.datangTableNum);

        tvBaojian = (TextView) getView().findViewById(R.id.tvBaojian);
        baojianTableNum = (TextView) getView().findViewById(R.id.baojianTableNum);

        datangListView = (NoSlideGridView) getView().findViewById(R.id.datangListView);
        baojianListView = (ListView) getView().findViewById(R.id.baojianListView);


        // Asks whether to serve on arrival. Confirming stores "0" in time2; declining clears time2
        // and opens the picker, so submit stays blocked until a time is actually picked.
        getView().findViewById(R.id.shangcaishijian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialog dialog = new MessageDialog(getActivity());
                dialog.initView("是否到店立即上菜");
                dialog.setYuyueListener(new MessageDialog.yuyueListener() {
                    @Override
                    public void onCanel() {
                        // Clearing here discards any earlier choice, so closing the picker without
                        // selecting leaves no serving time.
                        time2 = "";
                        pvTime.show();
                        ToastHelper.getInstance()._toast("请选择上菜时间");
                    }

                    @Override
                    public void onOk() {
                        // "0" is the time2 value passed on when the dishes should be served right
                        // on arrival.
                        time2 = "0";
                        shangcaiTime.setText("到店立即上菜");
                    }
                });
                dialog.show();


            }
        });

        /*选择大厅*/
        getView().findViewById(R.id.datangLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights the lobby tab, greys the room tab and swaps which list is visible;
                // the room handler below does the mirror image.
                tvDatang.setBackgroundResource(R.drawable.edit_red_bg);
                tvDatang.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_red));
                datangListView.setVisibility(View.VISIBLE);
                tvBaojian.setBackgroundResource(R.drawable.edit_bg);
                tvBaojian.setTextColor(Color.parseColor("#ababac"));
                baojianListView.setVisibility(View.GONE);
            }
        });

        /*选择包间*/
        getView().findViewById(R.id.baojianLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvDatang.setBackgroundResource(R.drawable.edit_bg);
                tvDatang.setTextColor(Color.parseColor("#ababac"));
                datangListView.setVisibility(View.GONE);
                tvBaojian.setBackgroundResource(R.drawable.edit_red_bg);
                tvBaojian.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_red));
                baojianListView.setVisibility(View.VISIBLE);
            }
        });


        // The adapters are assigned inline so the item listeners and getDate's callback can reach
        // them through the fields.
        datangListView.setAdapter(datangAdapter = new DatangAdapter(getActivity()));
        datangListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Only entries whose getIsEnble() is "0" react to taps; any other value leaves the
                // selection unchanged. The text is the desk number, the "号" suffix, a space and
                // getPnumber(). The chosen table replaces currDesk, clears the room text and
                // collapses the grid.
                if ("0".equals(datangAdapter.getItem(i).getIsEnble())) {
                    datangSelect.setText(datangAdapter.getItem(i).getDeskNum() + "号 " + datangAdapter.getItem(i).getPnumber());
                    baojianSelect.setText("");
                    currDesk = datangAdapter.getItem(i);
                    datangListView.setVisibility(View.GONE);
                }


            }
        });

        baojianListView.setAdapter(baojianAdaper = new BaojianAdaper(getActivity()));
        baojianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same rule for rooms: a tap on a "0" entry stores it in currDesk, shows its room
                // name and clears the lobby text, so submit uses whichever seat was picked last.
                if ("0".equals(baojianAdaper.getItem(i).getIsEnble())) {
                    baojianSelect.setText(baojianAdaper.getItem(i).getRoomName());
                    datangSelect.setText("");
                    currDesk = baojianAdaper.getItem(i);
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
                // The static activity handle is checked for null before that activity is finished.
                if (ScencActivity.instance != null) {
                    ScencActivity.instance.finish();
                }
            }
        });

    }

    private void initDisplay() {
        // Both branches call getDate, so the result is the same whether or not arguments were
        // supplied.
        if (getArguments() != null) {

            getDate();

        } else {

            getDate();
        }
    }


    private void initTimePicker() {
        // The default picker position is now plus 30 minutes. The later set(year, month, day)
        // rewrites only the date fields, so the shifted hour and minute survive. Example: at 14:50
        // the picker opens on 15:20 today; at 23:45 it opens on 00:15 of the next day.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(System.currentTimeMillis());
        selectedDate.add(Calendar.MINUTE,30);//默认延长半个小时
        int year = selectedDate.get(Calendar.YEAR);  //获取当前年份
        int month = selectedDate.get(Calendar.MONTH);    //获取当前月份
        int daty = selectedDate.get(Calendar.DAY_OF_MONTH);  //获取当前号数
        selectedDate.set(year, month, daty);


        Calendar startDate = Calendar.getInstance();  //设置起始时间
        // startDate keeps the current clock time but takes the date of the shifted default, so the
        // lower bound moves to the next day when the half-hour shift crosses midnight.
        startDate.set(year, month, daty);


        Calendar endDate = Calendar.getInstance(); //设置终止时间
        // Calendar months are zero-based, so 11 is December and the upper bound is the last day of
        // 2099.
        endDate.set(2099, 11, 31);


        pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picker type shows only hour and minute wheels, yet the full date is
                // formatted, so the date part comes from the picker's default date.
                shangcaiTime.setText(DateUtil.getTime(date, "yyyy-MM-dd HH:mm"));
                time2 = DateUtil.getTime(date, "yyyy-MM-dd HH:mm");

            }
        })
                .setType(TimePickerView.Type.HOURS_MINS)
                .setCancelColor(ContextCompat.getColor(getActivity(), R.color.app_red))
                .setSubmitColor(ContextCompat.getColor(getActivity(), R.color.app_red))
                .isDialog(false)
                .setOutSideCancelable(true)
                .setDividerColor(Color.BLACK)
                .setContentSize(20)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();


    }

    private DatangAdapter datangAdapter;
    private BaojianAdaper baojianAdaper;
    /**
     * The seat picked last from either list. It stays null until a tap on an eligible entry, and
     * submit checks it.
     */
    private DeskBean currDesk;

    private void getDate() {

        // The request body is the GetDeskList action for the store held in Constants.storeId.
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetDeskList");
        map.put("storeId", Constants.storeId);

        // The loading dialog is dismissed in both the response and the error callback.
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();

        Xutils.getInstance().post("https://www.api-host.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                ScencInfoResponse sceneResponse = gson.fromJson(result, ScencInfoResponse.class);
                dialog.dismiss();
                // A null parse result, as Gson gives for an empty body, is ignored without a
                // message; the dialog is already closed by this point.
                if (sceneResponse == null) {
                    return;
                }
                if ("1".equals(sceneResponse.getCode())) {

                    // Only the first element of each list is read. It carries the seat count and
                    // the nested list of tables or rooms for the adapters.
                    datangTableNum.setText(sceneResponse.getLobbyList().get(0).getScount());
                    baojianTableNum.setText(sceneResponse.getRoomList().get(0).getScount());

                    datangAdapter.setDeskBeanList(sceneResponse.getLobbyList().get(0).getLobbyList());
                    baojianAdaper.setBeanList(sceneResponse.getRoomList().get(0).getRoomList());

                } else {
                    // Any code other than "1" shows the server's message instead.
                    ToastHelper.getInstance()._toast(sceneResponse.getMessage());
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
     * Serving time: empty means not chosen, "0" means serve on arrival, otherwise a "yyyy-MM-dd
     * HH:mm" string from the picker.
     */
    private String time2 = "";

    /*提交*/
    private void submit() {
        // The time is checked before the seat, so when neither is set the user is asked for the
        // time first.
        if (TextUtils.isEmpty(time2)) {
            ToastHelper.getInstance()._toast("请选择上菜时间");
            return;
        }
        if (currDesk == null) {
            ToastHelper.getInstance()._toast("请选择就餐位置");
            return;
        }
        Intent intent = new Intent(getActivity(), ConfirmOrder2.class);
        intent.putExtra("time2", time2);
        // tableType is fixed to "2" on this in-store path. deskId comes from the chosen DeskBean,
        // whether it is a lobby table or a room. storeId and ids are read from Constants at the
        // moment of submitting.
        intent.putExtra("tableType", "2");
        intent.putExtra("deskId", currDesk.getId());
        intent.putExtra("storeId", Constants.storeId);
        intent.putExtra("ids", Constants.ids);
        getActivity().startActivity(intent);
    }

}
