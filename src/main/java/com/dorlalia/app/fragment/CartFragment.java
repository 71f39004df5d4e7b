/*
 * Shows the signed-in user's cart as an expandable list, loaded by a "GetAllCart" POST. The cart
 * is fetched again on resume, when the fragment becomes visible, and whenever a broadcast with
 * action equal to TAG arrives. initViews wires the message panel, the header with the total count
 * and delete icon, and the adapter. initDisplay then switches between the list and the message
 * panel based on login state and the response, and passes the total to
 * MainActivity.instance.showMessage(2, n). Deleting runs from the header icon through a confirm
 * popup into _DeleteCartList, which fetches the cart again on success.
 */
package com.dorlalia.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.LoginActivity;
import com.dorlalia.app.activity.MainActivity;
import com.dorlalia.app.adapter.ShoppingCartAdapter;
import com.dorlalia.app.bean.ItemCart;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.CartResponse;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartFragment extends BaseFragment {

    public static final String TAG = "CartFragment";
    /**
     * Shared instance handed out by newInstance; because it is static, every caller after the
     * first gets the same fragment object and whatever state its fields hold.
     */
    private static CartFragment homeFragment;
    private ExpandableListView cartList;
    private ShoppingCartAdapter cartAdapter;
    private TextView cartCount;
    private RelativeLayout messageLayout;
    private TextView messageInfo;
    private LoadingDialog dialog;
    private Activity mActivity;

    /**
     * Lazily creates the shared instance on the first call; later calls return that same object
     * instead of a new fragment.
     */
    public static CartFragment newInstance() {
        if (homeFragment == null) {
            homeFragment = new CartFragment();
        }
        return homeFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Matches only intents whose action is exactly TAG, so other code reloads this cart by
        // sending a broadcast with action "CartFragment".
        IntentFilter intentFilter = new IntentFilter(TAG);
        getActivity().registerReceiver(receiver, intentFilter);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Together with onResume and setUserVisibleHint, this can start several fetches as the
        // fragment first appears; each response simply overwrites the view state.
        initDisplay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so the receiver lives only as long as the
        // views it updates.
        getActivity().unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets the panel text to match the current login state before fetching, because the
            // branch for a successful but empty cart keeps whatever text is already set.
            if (UserUitls.validateLogin()) {
                messageInfo.setText("购物车空空如也\n去挑几件商品吧!");
            } else {
                messageInfo.setText("请登录后查看\n点击登录");
            }
            initDisplay();
        }
    };

    private void initViews(View view) {
        dialog = new LoadingDialog(getActivity());
        messageInfo = (TextView) view.findViewById(R.id.messageInfo);
        messageLayout = (RelativeLayout) view.findViewById(R.id.messageLayout);
        messageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The panel shows the empty-cart text only when logged in, so a tap goes to
                // MainActivity page 0; otherwise it opens LoginActivity.
                if (UserUitls.validateLogin()) { // 已经登录
                    MainActivity.instance.setCurrentPage(0);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        cartList = (ExpandableListView) view.findViewById(R.id.cartList);
        // The header is added before setAdapter, which older platform versions require for
        // ListView headers.
        cartList.addHeaderView(initHeadView());
        cartList.setGroupIndicator(null);
        cartList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so a group can never be collapsed by
                // tapping; groups are opened only by expandAllGroup.
                return true;
            }
        });
        // The adapter gets messageLayout and cartList so it can toggle them itself; after a count
        // change it reports the new total, which is mirrored to MainActivity slot 2 and to the
        // header count.
        cartAdapter = new ShoppingCartAdapter(getActivity(), messageLayout, cartList, new ShoppingCartAdapter.ShoppingCartListener() {
            @Override
            public void onMinusCount(int cartAllCount) {
                if (MainActivity.instance != null) {
                    MainActivity.instance.showMessage(2, cartAllCount);
                }
                cartCount.setText(String.valueOf(cartAllCount));
            }
        });
        cartList.setAdapter(cartAdapter);
        if (UserUitls.validateLogin()) {
            messageInfo.setText("购物车空空如也\n去挑几件商品吧!");
        } else {
            messageInfo.setText("请登录后查看\n点击登录");
        }
    }

    /**
     * Builds the header row with the total count, starting at "0", and the delete icon; cartCount
     * is assigned only here, so updateListView and the adapter listener depend on this having run
     * first.
     */
    private View initHeadView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.cart_fragment_head_view, null);
        cartCount = (TextView) view.findViewById(R.id.cartCount);
        cartCount.setText("0");
        ImageView delMenu = (ImageView) view.findViewById(R.id.delMenu);
        delMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection string means nothing is selected, so no popup is shown.
                String ids = cartAdapter.getJsonSelect();
                if (!TextUtils.isEmpty(ids)) {
                    _showClearCartWindow(ids);
                }
            }
        });
        return view;
    }

    /**
     * Expands group indices 0 to size-1; with group clicks consumed, this is what makes the
     * children visible after each new list.
     */
    private void expandAllGroup(List<ItemCart> cartList) {
        for (int i = 0; i < cartList.size(); i++) {
            this.cartList.expandGroup(i);
        }
    }

    private void updateListView(List<ItemCart> itemCart, int cartAllCount) {
        // The list is set first so the groups exist before expandAllGroup calls expandGroup on
        // their indices.
        cartAdapter.setList(itemCart);
        cartCount.setText(String.valueOf(cartAllCount));
        expandAllGroup(itemCart);
    }

    /**
     * Posts the current user id and dismisses the loading dialog when the response arrives. Logged
     * out shows the login prompt with count 0. An empty body or a code other than "1" shows the
     * empty-cart text with count 0. Code "1" with no entries shows the panel. Code "1" with
     * entries shows the list and the header total.
     */
    private void initDisplay() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetAllCart");
        map.put("userId", UserUitls.getUserId());
        Xutils.getInstance().post("https://api.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                CartResponse response = new Gson().fromJson(result, CartResponse.class);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (UserUitls.validateLogin()) {
                    // Any code other than "1" is handled like an empty cart, not reported as an
                    // error.
                    if (TextUtils.isEmpty(result) || !"1".equals(response.getCode())) {
                        messageLayout.setVisibility(View.VISIBLE);
                        messageInfo.setText("购物车空空如也\n去挑几件商品吧!");
                        cartList.setVisibility(View.GONE);
                        if (MainActivity.instance != null) {
                            MainActivity.instance.showMessage(2, 0);
                        }
                    } else {
                        // This branch leaves messageInfo unchanged, so it shows whatever text
                        // initViews or the receiver set last.
                        if (ListUtils.isEmpty(response.getCartList())) {
                            messageLayout.setVisibility(View.VISIBLE);
                            cartList.setVisibility(View.GONE);
                        } else {
                            messageLayout.setVisibility(View.GONE);
                            cartList.setVisibility(View.VISIBLE);
                            updateListView(response.getCartList(), response.getCartAllCount());
                        }
                        // The server's total is passed on even when the list is empty; for
                        // example, a cartAllCount of 0 sets slot 2 to 0.
                        if (MainActivity.instance != null) {
                            MainActivity.instance.showMessage(2, response.getCartAllCount());
                        }
                    }
                } else {
                    messageLayout.setVisibility(View.VISIBLE);
                    messageInfo.setText("请登录后查看\n点击登录");
                    cartList.setVisibility(View.GONE);
                    if (MainActivity.instance != null) {
                        MainActivity.instance.showMessage(2, 0);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A network failure only closes the dialog; the list, panel and counts keep their
                // previous state.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume so changes made on other screens appear.
        initDisplay();
    }

    @Override
    public void onDestroy() {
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches when the fragment becomes visible, for example when it is paged into view.
        if (getUserVisibleHint()) {
            initDisplay();
        }
    }

    /**
     * Shows the dialog and posts the selected entries as paraStr. On code "1" it calls
     * initDisplay, whose callback closes the dialog once the new cart arrives. Otherwise it closes
     * the dialog here and shows a toast.
     */
    public void _DeleteCartList(String paraStr) {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "DeleteCartList");
        map.put("paraStr", paraStr);
        Xutils.getInstance().post("https://api.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    initDisplay();
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Falls back to the default delete-failed text when the response is null or
                    // carries no message.
                    String message = response != null ? response.getMessage() : null;
                    ToastHelper.getInstance()._toast(TextUtils.isEmpty(message) ? "删除失败" : message);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastHelper.getInstance()._toast("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Builds a full-width confirm popup anchored at the bottom. The background drawable together
     * with focusable and outside-touchable lets a touch outside or the back key close it.
     */
    private void _showClearCartWindow(String paraStr) {
        final PopupWindow pop = new PopupWindow(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.wd_pop_windows, null);
        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("是否删除所选商品");
        TextView btnClose = (TextView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request starts before the popup closes; the popup is not kept, and
                // each tap on the icon builds a new one.
                _DeleteCartList(paraStr);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // Starts the slide-in animation on the content before showing it; both buttons clear it
        // when closing.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
        View parent = getView();
        // Anchored to the fragment's root view, so the popup sits at the bottom of the screen.
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
