/*
 * Builds the personal center screen: a header with avatar and names, three grids of menu tiles
 * (order states, amounts, and tools), and message and settings buttons. Once the view exists it
 * registers a broadcast receiver and wires every view with placeholder menus. Once the activity
 * exists it fetches the user's summary when logged in and always checks the server version to
 * choose the settings icon. Server replies, push broadcasts and logout each rebuild the adapters'
 * menu lists in place. The last reply is kept in a field so later clicks can read counts and the
 * help phone number, and most clicks show a login dialog instead of navigating when the user is
 * logged out.
 */
package com.dorlalia.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.activity.AccountEnadbleActivity;
import com.dorlalia.app.activity.AddressManagerActivity;
import com.dorlalia.app.activity.AllOrderInfoActivity;
import com.dorlalia.app.activity.AppSettingActivity;
import com.dorlalia.app.activity.BaseWebActivity;
import com.dorlalia.app.activity.CollectManageActivity;
import com.dorlalia.app.activity.CreateStoreActivity;
import com.dorlalia.app.activity.EditDataAcitivtiy;
import com.dorlalia.app.activity.EvaluManageActivity;
import com.dorlalia.app.activity.LoginActivity;
import com.dorlalia.app.activity.MainActivity;
import com.dorlalia.app.activity.MyDiscountActivity;
import com.dorlalia.app.activity.NoticeManagerActivity;
import com.dorlalia.app.activity.PersonalOrderInfoActivity;
import com.dorlalia.app.activity.ScratchActivity;
import com.dorlalia.app.activity.ShareNominateActivity;
import com.dorlalia.app.activity.TuiGuangActivity;
import com.dorlalia.app.activitynew.DJQListDetailsActivity;
import com.dorlalia.app.activitynew.OrderPayListActivity;
import com.dorlalia.app.adapter.PresonalBaseMenusAdapter;
import com.dorlalia.app.adapter.PresonalCenterMenusAdapter;
import com.dorlalia.app.bean.ItemMenu;
import com.dorlalia.app.bean.JpushCustomMessage;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.PersonalResponse;
import com.dorlalia.app.response.VersionResponse;
import com.dorlalia.app.tools.AppUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.ChoseTypeDialog;
import com.dorlalia.app.widget.DialogManager;
import com.dorlalia.app.widget.NoSlideGridView;
import com.dorlalia.app.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @title 个人中心界面
 */

public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Returned by getFragmentName; holds the same text as the action the refresh receiver's filter
     * listens for, though registBroadcast writes that literal out separately.
     */
    public static final String TAG = "PersonalFragment";
    /**
     * Both adapters share one type but are built with different item layouts, one for the
     * order-state row and one for the tool row.
     */
    private PresonalBaseMenusAdapter topAdapter, bottomAdapter;
    private PresonalCenterMenusAdapter centerAdapter;
    private NoSlideGridView topMenus, bottomMenus, centerMenus;
    private ImageView btnMessage, btnSetting;
    private TextView userName, nickName, userMessage;
    private RoundedImageView userAvatar;
    /**
     * Created and registered in registBroadcast and unregistered in onDestroy, so this field must
     * hold the same object for both calls.
     */
    private RefreshReceiver refreshReceiver;
    private View view;
    /**
     * Last parsed personal-center reply; null until the first fetch returns, so the bottom-menu
     * clicks check it before reading counts or the phone number.
     */
    private PersonalResponse response;
    /**
     * Static single instance handed out by newInstance, so it lives on after any one activity that
     * shows it.
     */
    private static PersonalFragment homeFragment;
    private ImageView imageView;

    /**
     * Creates the fragment lazily on the first call and returns that same object on every later
     * call.
     */
    public static PersonalFragment newInstance() {
        if (homeFragment == null) {
            homeFragment = new PersonalFragment();
        }
        return homeFragment;
    }

    /**
     * Applies counts carried by a push message. It rebuilds the order-state tiles and the tool
     * tiles from the message, keeping address, collection and help at zero, and leaves the amount
     * tiles and header untouched. It follows the same steps as the reply handler in
     * getPersonalCenter but reads getWaitAccp from the message type.
     */
    private void changeMessageUI(JpushCustomMessage data) {
        int messageCount = data.getCoupCount();
        if (MainActivity.instance != null) {
            // Passes 3 and the coupon count to the main activity's badge method, but only while
            // that activity has set its static instance.
            MainActivity.instance.showMessage(3, messageCount);
        }
        List<ItemMenu> topMenus = new ArrayList<>();
        topMenus.add(new ItemMenu(R.drawable.personal_daifukuan, "待付款", data.getWaitPay()));
        topMenus.add(new ItemMenu(R.drawable.personal_daijiedan, "待接单", data.getWaitAccp()));
        topMenus.add(new ItemMenu(R.drawable.personal_daifahuo, "待发货", data.getWaitSend()));
        topMenus.add(new ItemMenu(R.drawable.personal_daishouhuo, "待收货", data.getWaitRecive()));
        topAdapter.setMenus(topMenus);

        List<ItemMenu> bottomMenus = new ArrayList<>();
        bottomMenus.add(new ItemMenu(R.drawable.personal_pingjia_guanli, "评价管理", data.getWaitEvalue()));
        // Also pushes the waiting-evaluation count into an open evaluation screen, so that screen
        // updates without being reopened.
        if (EvaluManageActivity.instance != null) {
            EvaluManageActivity.instance.setMessageCount(data.getWaitEvalue());
        }
        bottomMenus.add(new ItemMenu(R.drawable.personal_youhuiquan, "优惠券", data.getCoupCount()));
        bottomMenus.add(new ItemMenu(R.drawable.personal_map_guanli, "地址管理", 0));
        bottomMenus.add(new ItemMenu(R.drawable.personal_my_collect, "我的收藏", 0));
        bottomMenus.add(new ItemMenu(R.drawable.personal_help, "帮助中心", 0));
        bottomAdapter.setMenus(bottomMenus);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Listens for broadcasts whose action is "PersonalFragment". On Android 13 and later it
     * registers with RECEIVER_NOT_EXPORTED, so other apps cannot deliver to it; older versions
     * take the two-argument form, which has no such flag.
     */
    private void registBroadcast() {
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter("PersonalFragment");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(refreshReceiver, filter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_personal, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver is registered before the views are wired; its broadcasts arrive on the main
        // thread, after this method has finished.
        registBroadcast();
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the adapters and views created in initViews already exist
        // when the server reply handlers fill them.
        initDisplay();
    }

    /**
     * Looks up the header views and sets their visibility from the login state. It then builds the
     * three grids with placeholder menus, zero counts and "0.00" amounts, so the screen has
     * content before any fetch returns.
     */
    private void initViews(View view) {
        userAvatar = (RoundedImageView) view.findViewById(R.id.userAvatar);
        userAvatar.setOnClickListener(this);
        nickName = (TextView) view.findViewById(R.id.nickName);
        userName = (TextView) view.findViewById(R.id.userName);
        userMessage = (TextView) view.findViewById(R.id.userMessage);
        // Names show only when logged in, and the prompt message shows only when logged out, so
        // exactly one of the two is visible.
        nickName.setVisibility(UserUitls.validateLogin() ? View.VISIBLE : View.GONE);
        userName.setVisibility(UserUitls.validateLogin() ? View.VISIBLE : View.GONE);
        userMessage.setVisibility(!UserUitls.validateLogin() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btnPersonal).setOnClickListener(this);
        view.findViewById(R.id.checkAll).setOnClickListener(this);

        topMenus = (NoSlideGridView) view.findViewById(R.id.topMenus);
        topAdapter = new PresonalBaseMenusAdapter(getActivity(), R.layout.item_personal_base_menus, getTopMenus());
        topMenus.setOnItemClickListener(new TopMeunsItemClickListener());
        topMenus.setAdapter(topAdapter);

        bottomMenus = (NoSlideGridView) view.findViewById(R.id.bottomMenus);
        bottomAdapter = new PresonalBaseMenusAdapter(getActivity(), R.layout.item_personal_bottom_menus, getBottomMenus());
        bottomMenus.setOnItemClickListener(new BottomMeunsItemClickListener());
        bottomMenus.setAdapter(bottomAdapter);

        centerMenus = (NoSlideGridView) view.findViewById(R.id.centerMenus);
        centerAdapter = new PresonalCenterMenusAdapter(getActivity(), getCenterMenus());
        centerMenus.setOnItemClickListener(new CenterMeunsItemClickListener());
        centerMenus.setAdapter(centerAdapter);

        btnSetting = (ImageView) view.findViewById(R.id.btnSetting);
        btnSetting.setOnClickListener(this);
        btnMessage = (ImageView) view.findViewById(R.id.btnMessage);
        btnMessage.setOnClickListener(this);

        view.findViewById(R.id.openStore).setOnClickListener(this);
        view.findViewById(R.id.btnShare).setOnClickListener(this);
        imageView = ((ImageView) view.findViewById(R.id.imageView));
    }

    /**
     * Fetches profile data and shows imageView only when logged in, while the version check runs
     * either way. The receiver's REFRESH_ACTIVE case calls this too, so a refresh broadcast after
     * logging in fills the screen without recreating it.
     */
    private void initDisplay() {
        if (UserUitls.validateLogin()) {
            getPersonalCenter();
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // The version check does not depend on login, so the settings icon can show its badge for
        // logged-out users too.
        _GetVersion();
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in registBroadcast.
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    /**
     * Handles header button clicks by view id. The avatar opens login only when logged out, and
     * personal data opens only when logged in; both do nothing otherwise. Settings and open-store
     * need no login. Notices, share and all-orders show the login dialog when logged out and
     * return before navigating.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userAvatar://头像
                if (!UserUitls.validateLogin())
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.btnMessage://通知
                if (!UserUitls.validateLogin()) {
                    DialogManager.showLoginDialog(getActivity(), "是否立即登录");
                    return;
                }
                startActivity(new Intent(getActivity(), NoticeManagerActivity.class));
                break;
            case R.id.btnShare: //推荐有奖
                if (!UserUitls.validateLogin()) {
                    DialogManager.showLoginDialog(getActivity(), "是否立即登录");
                    return;
                }
                startActivity(new Intent(getActivity(), ShareNominateActivity.class));
                break;
            case R.id.btnSetting: //更多设置
                startActivity(new Intent(getActivity(), AppSettingActivity.class));
                break;
            case R.id.btnPersonal: //个人资料
                if (UserUitls.validateLogin())
                    startActivity(new Intent(getActivity(), EditDataAcitivtiy.class));
                break;
            case R.id.checkAll://全部订单
                if (!UserUitls.validateLogin()) {
                    DialogManager.showLoginDialog(getActivity(), "是否立即登录");
                    return;
                }
                // Asks which order list to open. The top option goes to all orders and the bottom
                // option to the pay-order list, and each listener dismisses the dialog if it is
                // still showing before starting the activity.
                final ChoseTypeDialog choseTypeDialog = new ChoseTypeDialog(getContext());
                choseTypeDialog.setOnTopClickListener(new ChoseTypeDialog.OnTopClickListener() {
                    @Override
                    public void onTopClick(View view) {
                        if (choseTypeDialog != null && choseTypeDialog.isShowing()) {
                            choseTypeDialog.dismiss();
                        }
                        startActivity(new Intent(getActivity(), AllOrderInfoActivity.class));
                    }
                });
                choseTypeDialog.setOnBottomClickListener(new ChoseTypeDialog.OnBottomClickListener() {
                    @Override
                    public void onBottomClick(View view) {
                        if (choseTypeDialog != null && choseTypeDialog.isShowing()) {
                            choseTypeDialog.dismiss();
                        }
                        startActivity(new Intent(getActivity(), OrderPayListActivity.class));
                    }
                });
                choseTypeDialog.show();
                break;
            case R.id.openStore: //开店造钱
                startActivity(new Intent(getActivity(), CreateStoreActivity.class));
                break;
        }
    }

    /**
     * Posts action PersonalCenter with the stored user id. On a reply whose code is "1" it
     * refreshes all three grids, the header names, the avatar, the message icon and the home
     * fragment's notice badge. Errors are ignored, leaving the placeholders or the previous values
     * on screen.
     */
    private void getPersonalCenter() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "PersonalCenter");
        map.put("userId", UserUitls.getUserId());
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                // The parsed reply goes into the field before the code check, so later clicks see
                // it whatever code came back. Gson parses an empty string to null, and the isEmpty
                // test then short-circuits before response is dereferenced.
                response = gson.fromJson(result, PersonalResponse.class);
                if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response.getCode())) {
                    int messageCount = response.getCoupCount();
                    if (MainActivity.instance != null) {
                        MainActivity.instance.showMessage(3, messageCount);
                    }
                    // Order-state tiles are rebuilt in the same order as getTopMenus, because
                    // TopMeunsItemClickListener turns the position into a page index.
                    List<ItemMenu> topMenus = new ArrayList<>();
                    topMenus.add(new ItemMenu(R.drawable.personal_daifukuan, "待付款", response.getWaitPay()));
                    topMenus.add(new ItemMenu(R.drawable.personal_daijiedan, "待接单", response.getWaitAccept()));
                    topMenus.add(new ItemMenu(R.drawable.personal_daifahuo, "待发货", response.getWaitSend()));
                    topMenus.add(new ItemMenu(R.drawable.personal_daishouhuo, "待收货", response.getWaitRecive()));
                    topAdapter.setMenus(topMenus);

                    // The amount tiles carry text values rather than integer counts, in the order
                    // balance, vouchers, scratch cards, referral rewards, which
                    // CenterMeunsItemClickListener's positions expect.
                    List<ItemMenu> menus = new ArrayList<>();
                    menus.add(new ItemMenu(response.getAccount(), "可用余额"));
                    menus.add(new ItemMenu(response.getAllcashback(), "代金券"));
                    menus.add(new ItemMenu(response.getAllScratch(), "刮刮乐"));
                    menus.add(new ItemMenu(response.getAllAward(), "推荐有奖"));
                    centerAdapter.setMenus(menus);

                    // Only evaluation and coupons get server counts; the address, collection and
                    // help tiles are rebuilt with 0.
                    List<ItemMenu> bottomMenus = new ArrayList<>();
                    bottomMenus.add(new ItemMenu(R.drawable.personal_pingjia_guanli, "评价管理", response.getWaitEvalue()));
                    if (EvaluManageActivity.instance != null) {
                        EvaluManageActivity.instance.setMessageCount(response.getWaitEvalue());
                    }
                    bottomMenus.add(new ItemMenu(R.drawable.personal_youhuiquan, "优惠券", response.getCoupCount()));
                    bottomMenus.add(new ItemMenu(R.drawable.personal_map_guanli, "地址管理", 0));
                    bottomMenus.add(new ItemMenu(R.drawable.personal_my_collect, "我的收藏", 0));
                    bottomMenus.add(new ItemMenu(R.drawable.personal_help, "帮助中心", 0));
                    bottomAdapter.setMenus(bottomMenus);

                    userName.setText(response.getUserName());
                    nickName.setText(response.getNickName());
                    // Each name shows only when logged in and the server value is non-empty, a
                    // stricter rule than the login-only check in initViews.
                    nickName.setVisibility(UserUitls.validateLogin() && !TextUtils.isEmpty(response.getNickName()) ? View.VISIBLE : View.GONE);
                    userName.setVisibility(UserUitls.validateLogin() && !TextUtils.isEmpty(response.getUserName()) ? View.VISIBLE : View.GONE);
                    userMessage.setVisibility(!UserUitls.validateLogin() ? View.VISIBLE : View.GONE);
                    // The server returns an image path that is appended to the site's base
                    // address. A failed load shows the personal_touxiang drawable, and the load is
                    // skipped when the fragment has no activity.
                    if (!TextUtils.isEmpty(response.getUserImg()) && getActivity() != null) {
                        Glide.with(getActivity())
                                .load("http://www.mall.example" + response.getUserImg())
                                .centerCrop()
                                .error(R.drawable.personal_touxiang)
                                .skipMemoryCache(false)
                                .into(userAvatar);
                    }
                    // Any pushCount above zero shows the badged notice icon; for example 2 gives
                    // the badged icon and 0 the empty one. The same count goes to the shared home
                    // fragment's notice badge.
                    btnMessage.setImageResource(response.getPushCount() > 0 ? R.drawable.personal_tongzhi_message : R.drawable.personal_tongzhi_emp);
                    MainHomeFragment.newInstance().setUiNoticeMessage(response.getPushCount());
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * @title 退出登录
     */
    public void quitLogin() {
        // Resets the stored password, user id and login flag first. The three grids then go back
        // to the same placeholders initViews uses, and the header is reset to the logged-out look.
        SharePreUtil.putString(SampleApplicationLike.getInstance().getApplication(), "userPwd", "");
        SharePreUtil.putString(SampleApplicationLike.getInstance().getApplication(), "userId", "0");
        SharePreUtil.putBoolean(SampleApplicationLike.getInstance().getApplication(), "isLogin", false);
        topAdapter.setMenus(getTopMenus());
        centerAdapter.setMenus(getCenterMenus());
        bottomAdapter.setMenus(getBottomMenus());
        // These checks run after the stored login state was reset above.
        nickName.setVisibility(UserUitls.validateLogin() ? View.VISIBLE : View.GONE);
        userName.setVisibility(UserUitls.validateLogin() ? View.VISIBLE : View.GONE);
        userMessage.setVisibility(UserUitls.validateLogin() ? View.GONE : View.VISIBLE);
        userAvatar.setImageResource(R.drawable.defaut_avatar);
        imageView.setVisibility(View.GONE);
        btnMessage.setImageResource(R.drawable.personal_tongzhi_emp);
        // Clears the main activity's badge by passing 3 with a count of 0, matching the value the
        // fetch and push paths send.
        if (MainActivity.instance != null) {
            MainActivity.instance.showMessage(3, 0);
        }
        // Sends a broadcast with action "CartFragment" and no extras, so a receiver registered for
        // that action can react to the logout.
        Intent intent = new Intent("CartFragment");
        getActivity().sendBroadcast(intent);
    }


    /**
     * Placeholder order-state tiles with every count at 0; their order fixes the page index that
     * TopMeunsItemClickListener sends.
     */
    private List<ItemMenu> getTopMenus() {
        List<ItemMenu> menus = new ArrayList<>();
        menus.add(new ItemMenu(R.drawable.personal_daifukuan, "待付款", 0));
        menus.add(new ItemMenu(R.drawable.personal_daijiedan, "待接单", 0));
        menus.add(new ItemMenu(R.drawable.personal_daifahuo, "待发货", 0));
        menus.add(new ItemMenu(R.drawable.personal_daishouhuo, "待收货", 0));
        return menus;
    }

    /**
     * Placeholder tool tiles; positions 0 to 4 line up with the cases in
     * BottomMeunsItemClickListener.
     */
    private List<ItemMenu> getBottomMenus() {
        List<ItemMenu> menus = new ArrayList<>();
        menus.add(new ItemMenu(R.drawable.personal_pingjia_guanli, "评价管理", 0));
        menus.add(new ItemMenu(R.drawable.personal_youhuiquan, "优惠券", 0));
        menus.add(new ItemMenu(R.drawable.personal_map_guanli, "地址管理", 0));
        menus.add(new ItemMenu(R.drawable.personal_my_collect, "我的收藏", 0));
        menus.add(new ItemMenu(R.drawable.personal_help, "帮助中心", 0));
        return menus;
    }

    /**
     * Placeholder amount tiles shown as the text "0.00" until a reply supplies real values.
     */
    private List<ItemMenu> getCenterMenus() {
        List<ItemMenu> menus = new ArrayList<>();
        menus.add(new ItemMenu("0.00", "可用余额"));
        menus.add(new ItemMenu("0.00", "代金券"));
        menus.add(new ItemMenu("0.00", "刮刮乐"));
        menus.add(new ItemMenu("0.00", "推荐有奖"));
        return menus;
    }

    /**
     * After the login check, a dialog offers two order lists. The top option opens
     * PersonalOrderInfoActivity with PAGE_INDEX equal to the tile position, and the bottom option
     * opens OrderPayListActivity with position + 1. For example, the third tile (position 2) sends
     * 2 and 3 respectively; position is final so the listeners can capture it.
     */
    private class TopMeunsItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            if (!UserUitls.validateLogin()) {
                DialogManager.showLoginDialog(getActivity(), "是否立即登录");
                return;
            }
            final ChoseTypeDialog choseTypeDialog = new ChoseTypeDialog(getContext());
            choseTypeDialog.setOnTopClickListener(new ChoseTypeDialog.OnTopClickListener() {
                @Override
                public void onTopClick(View view) {
                    if (choseTypeDialog != null && choseTypeDialog.isShowing()) {
                        choseTypeDialog.dismiss();
                    }
                    startActivity(new Intent(getActivity(), PersonalOrderInfoActivity.class)
                            .putExtra("PAGE_INDEX", position));
                }
            });
            choseTypeDialog.setOnBottomClickListener(new ChoseTypeDialog.OnBottomClickListener() {
                @Override
                public void onBottomClick(View view) {
                    if (choseTypeDialog != null && choseTypeDialog.isShowing()) {
                        choseTypeDialog.dismiss();
                    }
                    startActivity(new Intent(getActivity(), OrderPayListActivity.class)
                            .putExtra("PAGE_INDEX", position + 1));
                }
            });
            choseTypeDialog.show();


        }
    }


    /**
     * Positions follow the getBottomMenus order. Cases 0 to 3 require login. Help, case 4, needs
     * no login, but it opens only once a reply is stored, because it passes the store phone number
     * from response; before that the click does nothing.
     */
    private class BottomMeunsItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0: //评价管理
                    if (!UserUitls.validateLogin()) {
                        DialogManager.showLoginDialog(getActivity(), "是否立即登录");
                        return;
                    }
                    startActivity(new Intent(getActivity(), EvaluManageActivity.class)
                            .putExtra("messageCount", response != null ? response.getWaitEvalue() : 0));
                    break;
                case 1: //优惠券
                    if (!UserUitls.validateLogin()) {
                        DialogManager.showLoginDialog(getActivity(), "是否立即登录");
                        return;
                    }
                    startActivity(new Intent(getActivity(), MyDiscountActivity.class));
                    break;
                case 2: //地址管理
                    if (!UserUitls.validateLogin()) {
                        DialogManager.showLoginDialog(getActivity(), "是否立即登录");
                        return;
                    }
                    startActivity(new Intent(getActivity(), AddressManagerActivity.class));
                    break;
                case 3: //我的收藏
                    if (!UserUitls.validateLogin()) {
                        DialogManager.showLoginDialog(getActivity(), "是否立即登录");
                        return;
                    }
                    startActivity(new Intent(getActivity(), CollectManageActivity.class));
                    break;
                case 4: //帮助中心
                    if (response != null)
                        startActivity(new Intent(getActivity(), BaseWebActivity.class)
                                .putExtra("url", "http://www.mall.example/m/app/help.aspx?utype=1")
                                .putExtra("pageName", "帮助中心")
                                .putExtra("phone", response.getMallTel()));
                    break;
            }
        }
    }

    /**
     * All four amount tiles require login; the positions follow the getCenterMenus order, for
     * example position 2 opens the scratch card screen.
     */
    private class CenterMeunsItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!UserUitls.validateLogin()) {
                DialogManager.showLoginDialog(getActivity(), "是否立即登录");
                return;
            }
            switch (position) {
                case 0://可用余额
                    startActivity(new Intent(getActivity(), AccountEnadbleActivity.class));
                    break;
                case 1: //代金卷
                    startActivity(new Intent(getActivity(), DJQListDetailsActivity.class));
                    break;
                case 2: //刮刮乐
                    startActivity(new Intent(getActivity(), ScratchActivity.class));
                    break;
                case 3: //推广有奖
                    startActivity(new Intent(getActivity(), TuiGuangActivity.class));
                    break;
            }
        }
    }

    /**
     * Handles broadcasts to this fragment and branches on the "active" extra. A push update is
     * applied only when logged in; a refresh reruns initDisplay; an avatar update loads a local
     * photo path into the avatar view. Any other value does nothing.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String active = intent.getStringExtra("active");
            switch (active) {
                case "send_broadcast_jpush": //推送消息
                    if (!UserUitls.validateLogin()) return;
                    // Expects a serialized JpushCustomMessage under the "data" extra.
                    JpushCustomMessage data = (JpushCustomMessage) intent.getSerializableExtra("data");
                    changeMessageUI(data);
                    break;
                case "REFRESH_ACTIVE":
                    initDisplay();
                    break;
                case "UPDATA_AVATER_ACTIVE":
                    String photoPath = intent.getStringExtra("photoPath");
                    if (!TextUtils.isEmpty(photoPath)) {
                        // Loads with the application context; an empty path leaves the current
                        // avatar in place.
                        Glide.with(getActivity().getApplicationContext())
                                .load(photoPath)
                                .centerCrop()
                                .error(R.drawable.personal_touxiang)
                                .skipMemoryCache(false)
                                .into(userAvatar);
                    }
                    break;
            }
        }

    }


    /**
     * Rechecks the version each time the fragment becomes visible to the user, so the settings
     * badge can change without recreating the view; initDisplay runs the same check once at
     * start-up.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            _GetVersion();//版本号小红点
        }
    }

    /**
     * @title 检测【版本号】判断是否有小红点
     */
    public void _GetVersion() {
        // Posts action GetVersion with vType "android". When the reply code is "1", the fragment
        // still has its activity, and the settings button exists, it compares the server's version
        // code with the installed one. For example, server 12 against installed 11 shows the
        // badged settings icon, and 11 against 11 shows the plain one; errors are ignored.
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetVersion");
        map.put("vType", "android");
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                VersionResponse response1 = gson.fromJson(result, VersionResponse.class);
                // The activity and button checks guard against replies that arrive after the
                // fragment was detached or before initViews ran.
                if (!TextUtils.isEmpty(result) && "1".equals(response1.getCode()) && getActivity() != null && btnSetting != null) {
                    int versionCode = AppUtils.getVersionCode(getActivity());//获取当前版本号
                    int serviceCode = response1.getVersoncode();//服务器最新版本号
                    Log.e("serviceCode", "" + serviceCode);
                    Log.e("versionCode", "" + versionCode);
                    btnSetting.setImageResource(serviceCode > versionCode ? R.drawable.personal_set_message : R.drawable.personal_set_emp);
                }

            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }
}
