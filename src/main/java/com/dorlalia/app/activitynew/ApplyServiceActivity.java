/*
 * Collects an after-sales request for one order: it shows the order number and product list passed
 * in through the Intent, lets the user pick a service type from a bottom popup, take a description
 * with a live character count, and attach up to three photos. Picked photos return through
 * onActivityResult, are compressed by Luban into a folder on external storage, and their paths are
 * appended to listPath, after which GlidePic redraws the three picture slots from that list.
 * submitData checks the description and the confirmed type, Base64-encodes the stored images and
 * posts everything as form fields, finishing with result 1002 when the server answers code "1".
 * typeId and listPath are the state shared between the popup, the picker callbacks and the submit
 * step.
 */
package com.dorlalia.app.activitynew;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.AdapterApplyService;
import com.dorlalia.app.adapter.ApplyServiceItemAdapter;
import com.dorlalia.app.bean.ApplyServiceResponse;
import com.dorlalia.app.bean.CodeMsgResponse;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.Constants;
import com.dorlalia.app.tools.GlideLoader;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.image.FileUtil;
import com.dorlalia.app.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The layout is attached by xUtils when onCreate calls x.view().inject, so the injected view
 * fields below are null until that call has run.
 */
@ContentView(R.layout.activity_apply_service)
public class ApplyServiceActivity extends BaseNewActivity implements View.OnClickListener {
    /**
     * All three add buttons open the picker with this same request code, so onActivityResult
     * cannot tell which slot was tapped and always appends the new photo to the end of listPath.
     */
    private final static int PHOTO_REQUESE = 1;
    @ViewInject(R.id.btnBack)
    private ImageView btnBack;
    @ViewInject(R.id.recycler)
    private RecyclerView recycler;
    @ViewInject(R.id.tv_order)
    private TextView tv_order;
    @ViewInject(R.id.rl_1)
    private RelativeLayout rl_1;
    @ViewInject(R.id.type_name)
    private TextView type_name;
    @ViewInject(R.id.edit_question)
    private EditText edit_question;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    /**
     * Each slot is a pair: add_picture_ivN shows either the add icon or the Nth photo, and the
     * matching _no view deletes the Nth entry of listPath; GlidePic decides which of the six views
     * are visible.
     */
    @ViewInject(R.id.add_picture_iv0)
    private ImageView add_picture_iv0;
    @ViewInject(R.id.add_picture_iv0_no)
    private ImageView add_picture_iv0_no;
    @ViewInject(R.id.add_picture_iv1)
    private ImageView add_picture_iv1;
    @ViewInject(R.id.add_picture_iv1_no)
    private ImageView add_picture_iv1_no;
    @ViewInject(R.id.add_picture_iv2)
    private ImageView add_picture_iv2;
    @ViewInject(R.id.add_picture_iv2_no)
    private ImageView add_picture_iv2_no;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    private ApplyServiceResponse applyServiceResponse;
    private String oid;
    private AdapterApplyService adapterApplyService;
    /**
     * Absolute paths of the compressed images, in the order their compression finished; index N is
     * drawn in slot N and is sent as field img(N+1).
     */
    private List<String> listPath;//封装筛选的图片
    private List<ApplyServiceResponse.ProductListBean> productList;//产品列表
    private List<ApplyServiceResponse.TypeListBean> typeList;//类型列表
    /**
     * -1 means no type has been confirmed yet; the popup's OK button writes the checked item's id
     * and name here, and submitData refuses to send while it is still -1.
     */
    private int typeId=-1;
    private String typeName="";
    private LoadingDialog dialog;
    /**
     * Order matters: inject must run before initView because initView touches the injected views,
     * and the loading dialog must exist before any submit can call dialog.show().
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Registers this screen with the application's activity list; onDestroy removes it again
        // so the list does not keep a finished activity.
        SampleApplicationLike.getInstance().AddActivity(this);
        initView();
        dialog = new LoadingDialog(this);
        showData();
    }

    /**
     * Reads the order id from the "oid" extra and the serialized ApplyServiceResponse from the
     * "data" extra; the launching screen has to supply both for the page to show anything or to
     * submit.
     */
    private void initView() {
        listPath = new ArrayList<>();
        oid = getIntent().getStringExtra("oid");
        applyServiceResponse = (ApplyServiceResponse) getIntent().getSerializableExtra("data");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //初始化控件控件事件
        btnBack.setOnClickListener(this);
        rl_1.setOnClickListener(this);
        add_picture_iv0.setOnClickListener(this);
        add_picture_iv1.setOnClickListener(this);
        add_picture_iv2.setOnClickListener(this);
        add_picture_iv0_no.setOnClickListener(this);
        add_picture_iv1_no.setOnClickListener(this);
        add_picture_iv2_no.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        edit_question.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the length of the whole untrimmed text, so typing "ab "
                // displays 3/500 even though submitData trims before checking.
                tv_number.setText(editable.toString().length() + "/500");
            }
        });
    }


    /**
     * 显示数据
     */
    private void showData() {
        // Without the "data" extra, typeList stays null, which makes the type row a no-op in
        // onClick, and the order number and product list stay empty.
        if (null != applyServiceResponse) {
            //订单号
            tv_order.setText(applyServiceResponse.getOsn());
            //产品列表
            productList = applyServiceResponse.getProductList();
            adapterApplyService = new AdapterApplyService(mContext, productList);
            recycler.setAdapter(adapterApplyService);
            //类型列表
            typeList = applyServiceResponse.getTypeList();
        }
    }


    @Override
    public void onClick(View view) {
        // All clickable views share this one listener and are told apart by view id.
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.rl_1://点击出现底部弹窗

                // A new popup and adapter are built on every tap, but they wrap the same typeList
                // objects, so the checked flags from an earlier opening are still shown when it
                // opens again.
                if (null != typeList) {
                    final PopupWindow pop = new PopupWindow(this);
                    final View pop_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.apply_service_pop, null);
                    final LinearLayout ll_popup = (LinearLayout) pop_view.findViewById(R.id.ll_popup);
                    pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Giving the popup a background together with setFocusable and
                    // setOutsideTouchable is what lets a touch outside it or the back key dismiss
                    // it.
                    pop.setBackgroundDrawable(new BitmapDrawable());
                    pop.setFocusable(true);
                    pop.setOutsideTouchable(true);
                    pop.setContentView(pop_view);
                    pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                    pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    //初始化列表布局
                    RecyclerView lableList = (RecyclerView) pop_view.findViewById(R.id.recycler);
                    TextView btnCancel = (TextView) pop_view.findViewById(R.id.btnCancel);
                    TextView btnOk = (TextView) pop_view.findViewById(R.id.btnOk);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    lableList.setLayoutManager(layoutManager);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    final ApplyServiceItemAdapter adapter = new ApplyServiceItemAdapter(mContext, typeList);
                    lableList.setAdapter(adapter);
                    // Single choice: every item is cleared and then only the tapped one is set, so
                    // at most one item carries isChecked 1; tapping position 2 of four items
                    // leaves the flags 0,0,1,0.
                    adapter.setOnItemClickLitener(new ApplyServiceItemAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            for (int i = 0; i < typeList.size(); i++) {
                                typeList.get(i).setIsChecked(0);
                            }
                            typeList.get(position).setIsChecked(1);
                            adapter.notifyDataSetChanged();
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pop.dismiss();
                            ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.activity_translate_out));
                        }
                    });
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If no item is checked, typeId keeps its earlier value, so the toast
                            // only appears when no type has ever been confirmed; after one
                            // confirmation, pressing OK with nothing checked closes the popup and
                            // keeps the old type.
                            for (int i = 0; i < typeList.size(); i++) {
                                if (typeList.get(i).getIsChecked() == 1) {
                                    typeId = typeList.get(i).getTypeid();
                                    typeName=typeList.get(i).getTypename();
                                }

                            }
                            if(typeId==-1){
                                ToastHelper.getInstance()._toast("请选择售后类型");
                            }else {
                                type_name.setText(typeName);
                                pop.dismiss();
                                ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.activity_translate_out));
                            }
                        }
                    });
                    // The slide-in animation is started on the content before the popup is shown,
                    // anchored at the bottom of the activity's decor view across the full width.
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.activity_translate_in));
                    View layout = getWindow().getDecorView();
                    pop.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.add_picture_iv0://添加第一张图片
                // Single selection with a camera entry; captured photos are saved under
                // Constants.PHOTO_SAVE_PATH, and the result comes back to onActivityResult with
                // PHOTO_REQUESE.
                ImageConfig imageConfig
                        = new ImageConfig.Builder(new GlideLoader())
                        .steepToolBarColor(ContextCompat.getColor(this, R.color.app_red))
                        .titleBgColor(ContextCompat.getColor(this, R.color.app_red))
                        .titleSubmitTextColor(ContextCompat.getColor(this, R.color.white))
                        .titleTextColor(ContextCompat.getColor(this, R.color.white))
                        .singleSelect()
                        .filePath(Constants.PHOTO_SAVE_PATH)
                        .showCamera()
                        .requestCode(PHOTO_REQUESE)
                        .build();

                ImageSelector.open(this, imageConfig);   // 开启图片选择器
                break;
            case R.id.add_picture_iv0_no:
                // Removing an entry shifts later paths down one place, so with [a, b, c] deleting
                // slot 0 leaves [b, c] and GlidePic then draws b in slot 0 and c in slot 1.
                listPath.remove(0);
                GlidePic();
                break;
            case R.id.add_picture_iv1:
                ImageConfig config
                        = new ImageConfig.Builder(new GlideLoader())
                        .steepToolBarColor(ContextCompat.getColor(this, R.color.app_red))
                        .titleBgColor(ContextCompat.getColor(this, R.color.app_red))
                        .titleSubmitTextColor(ContextCompat.getColor(this, R.color.white))
                        .titleTextColor(ContextCompat.getColor(this, R.color.white))
                        .singleSelect()
                        .filePath(Constants.PHOTO_SAVE_PATH)
                        .showCamera()
                        .requestCode(PHOTO_REQUESE)
                        .build();

                ImageSelector.open(this, config);   // 开启图片选择器
                break;
            case R.id.add_picture_iv1_no:
                listPath.remove(1);
                GlidePic();
                break;
            case R.id.add_picture_iv2:
                ImageConfig configs
                        = new ImageConfig.Builder(new GlideLoader())
                        .steepToolBarColor(ContextCompat.getColor(this, R.color.app_red))
                        .titleBgColor(ContextCompat.getColor(this, R.color.app_red))
                        .titleSubmitTextColor(ContextCompat.getColor(this, R.color.white))
                        .titleTextColor(ContextCompat.getColor(this, R.color.white))
                        .singleSelect()
                        .filePath(Constants.PHOTO_SAVE_PATH)
                        .showCamera()
                        .requestCode(PHOTO_REQUESE)
                        .build();

                ImageSelector.open(this, configs);   // 开启图片选择器
                break;
            case R.id.add_picture_iv2_no:
                listPath.remove(2);
                GlidePic();
                break;
            case R.id.tv_submit://提交数据
                submitData();
                break;
            default:
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // Trimming makes a description of only spaces count as empty; the description is checked
        // before the service type, so with both missing only the description toast is shown.
        String remark = edit_question.getText().toString().trim();//提出的问题
        if("".equals(remark)){
            ToastHelper.getInstance()._toast("请填写问题描述");
        }else {
            if(typeId==-1){
                ToastHelper.getInstance()._toast("请选择售后类型");
            }else {
                // The dialog is shown before the slow Base64 encoding, and each path out of this
                // branch dismisses it: an encoding failure here, onResponse or onError.
                dialog.show();
                //提交服务器
                Map<String, String> map = new HashMap<>();
                map.put("action", "PlateOrderRefund");
                map.put("oid", oid);//订单ID
                // Sends the user id stored in shared preferences, or an empty string when none is
                // stored.
                map.put("userId", SharePreUtil.getString(mContext, "userId", ""));//用户id
                map.put("refundType", String.valueOf(typeId));
                map.put("remark",remark);
                // Unused image fields are posted as empty strings, so the request always carries
                // img1, img2 and img3 whatever the photo count.
                String img1ss = "";
                String img2ss = "";
                String img3ss = "";
                // The number of photos picks how many fields get filled; with two photos img1 and
                // img2 hold data and img3 stays empty, and any file that fails to encode aborts
                // the whole submit without sending.
                switch (listPath.size()) {
                    case 1:
                        try {
                            img1ss = FileUtil.encodeBase64File(listPath.get(0));
                        } catch (java.lang.Exception e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            ToastHelper.getInstance()._toast("图片读取失败，请重新选择图片");
                            return;
                        }
                        break;
                    case 2:
                        try {
                            img1ss = FileUtil.encodeBase64File(listPath.get(0));
                            img2ss = FileUtil.encodeBase64File(listPath.get(1));
                        } catch (java.lang.Exception e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            ToastHelper.getInstance()._toast("图片读取失败，请重新选择图片");
                            return;
                        }
                        break;
                    case 3:
                        try {
                            img1ss = FileUtil.encodeBase64File(listPath.get(0));
                            img2ss = FileUtil.encodeBase64File(listPath.get(1));
                            img3ss = FileUtil.encodeBase64File(listPath.get(2));
                        } catch (java.lang.Exception e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            ToastHelper.getInstance()._toast("图片读取失败，请重新选择图片");
                            return;
                        }
                        break;
                    default:
                        break;
                }

                map.put("img1", img1ss);
                map.put("img2", img2ss);
                map.put("img3", img3ss);
                // The post runs asynchronously; each callback dismisses the loading dialog first,
                // checking that it is still showing.
                Xutils.getInstance().post("https://api.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        CodeMsgResponse codeMsgResponse;
                        try {
                            // A reply that is not valid JSON is caught here and becomes null,
                            // which leads to the generic failure toast instead of a crash.
                            codeMsgResponse = new Gson().fromJson(result, CodeMsgResponse.class);
                        } catch (JsonParseException e) {
                            codeMsgResponse = null;
                        }
                        if (codeMsgResponse == null) {
                            ToastHelper.getInstance()._toast("提交失败，请稍后重试");
                            return;
                        }
                        // Code "1" means the request was accepted; the server's message is shown
                        // either way, and result code 1002 lets the launching activity know a
                        // request was filed before this screen closes.
                        if ("1".equals(codeMsgResponse.getCode())) {
                            ToastHelper.getInstance()._toast(codeMsgResponse.getMessage());
                            setResult(1002);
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
                        // Network or transport failures only show a toast; the form keeps its
                        // text, type and photos so the user can press submit again.
                        ToastHelper.getInstance()._toast("提交失败，请检查网络后重试");
                    }
                });
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker's request code is handled; a cancelled pick or a
        // missing Intent leaves listPath unchanged.
        if (requestCode == PHOTO_REQUESE && resultCode == RESULT_OK && data != null) {

            List<String> pathList = data.getStringArrayListExtra("select_result");
            if (!ListUtils.isEmpty(pathList)) {
                // The picker is in single-select mode, so only the first returned path is used.
                String imgpath = pathList.get(0);
                if (!(TextUtils.isEmpty(imgpath))) {
                    // Luban compresses the picked image in the background into the folder from
                    // getPath; ignoreBy(100) is Luban's size threshold in kilobytes for skipping
                    // compression of small files.
                    Luban.with(this)
                            .load(imgpath)
                            .ignoreBy(100)
                            .setTargetDir(getPath())
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // Appending here, not writing into a fixed slot, is why a new
                                    // photo always lands in the first free slot that GlidePic
                                    // shows as the add button.
                                    listPath.add(file.getAbsolutePath());
                                    GlidePic();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On a compression failure listPath is not changed, so the
                                    // slots stay as they were and the user can pick again.
                                    ToastHelper.getInstance()._toast("图片处理失败，请重新选择图片");
                                }
                            }).launch();
                }
            }
        }
    }


    private String getPath() {
        // Builds a folder path under the root of external storage, ending in a slash.
        String path = Environment.getExternalStorageDirectory() + "/wodeyouxuan/";
        File file = new File(path);
        // mkdirs returns true only when it creates the folder now and false when it already
        // exists; the result is ignored and the path is returned either way.
        if (file.mkdirs()) {

        }
        return path;
    }

    /**
     * Redraws all slots from the size of listPath: slots below the size show their photo with a
     * visible delete view and are disabled, the slot at the size shows the add icon and stays
     * enabled, and later slots are hidden. With one path, slot 0 shows the photo, slot 1 shows the
     * add icon and slot 2 is gone.
     */
    private void GlidePic() {
        if (listPath.size() == 0) {
            add_picture_iv0.setVisibility(View.VISIBLE);
            add_picture_iv1.setVisibility(View.GONE);
            add_picture_iv2.setVisibility(View.GONE);

            add_picture_iv0_no.setVisibility(View.GONE);
            add_picture_iv1_no.setVisibility(View.GONE);
            add_picture_iv2_no.setVisibility(View.GONE);
            Glide.with(mContext).load(R.drawable.tianjia).dontAnimate().into(add_picture_iv0);
            add_picture_iv0.setEnabled(true);
        } else if (listPath.size() == 1) {
            add_picture_iv0.setVisibility(View.VISIBLE);
            add_picture_iv1.setVisibility(View.VISIBLE);
            add_picture_iv2.setVisibility(View.GONE);

            add_picture_iv0_no.setVisibility(View.VISIBLE);
            add_picture_iv1_no.setVisibility(View.GONE);
            add_picture_iv2_no.setVisibility(View.GONE);
            // error(R.drawable.tianjia) falls back to the add icon if a stored file cannot be
            // loaded, but the slot stays disabled because its path is still in the list.
            Glide.with(mContext).load(listPath.get(0)).error(R.drawable.tianjia).dontAnimate().into(add_picture_iv0);
            Glide.with(mContext).load(R.drawable.tianjia).dontAnimate().into(add_picture_iv1);
            add_picture_iv0.setEnabled(false);
            add_picture_iv1.setEnabled(true);
        } else if (listPath.size() == 2) {
            add_picture_iv0.setVisibility(View.VISIBLE);
            add_picture_iv1.setVisibility(View.VISIBLE);
            add_picture_iv2.setVisibility(View.VISIBLE);

            add_picture_iv0_no.setVisibility(View.VISIBLE);
            add_picture_iv1_no.setVisibility(View.VISIBLE);
            add_picture_iv2_no.setVisibility(View.GONE);
            Glide.with(mContext).load(listPath.get(0)).error(R.drawable.tianjia).dontAnimate().into(add_picture_iv0);
            Glide.with(mContext).load(listPath.get(1)).error(R.drawable.tianjia).dontAnimate().into(add_picture_iv1);
            Glide.with(mContext).load(R.drawable.tianjia).dontAnimate().into(add_picture_iv2);
            add_picture_iv0.setEnabled(false);
            add_picture_iv1.setEnabled(false);
            add_picture_iv2.setEnabled(true);
        } else if (listPath.size() == 3) {
            // With three photos no add slot is left, so all three image views are disabled and
            // only the delete views react to taps.
            add_picture_iv0.setVisibility(View.VISIBLE);
            add_picture_iv1.setVisibility(View.VISIBLE);
            add_picture_iv2.setVisibility(View.VISIBLE);

            add_picture_iv0_no.setVisibility(View.VISIBLE);
            add_picture_iv1_no.setVisibility(View.VISIBLE);
            add_picture_iv2_no.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(listPath.get(0)).error(R.drawable.tianjia).dontAnimate().into(add_picture_iv0);
            Glide.with(mContext).load(listPath.get(1)).error(R.drawable.tianjia).dontAnimate().into(add_picture_iv1);
            Glide.with(mContext).load(listPath.get(2)).error(R.drawable.tianjia).dontAnimate().into(add_picture_iv2);
            add_picture_iv0.setEnabled(false);
            add_picture_iv1.setEnabled(false);
            add_picture_iv2.setEnabled(false);
        }
    }



    /**
     * Unregisters the screen from the application's activity list, matching the AddActivity call
     * in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SampleApplicationLike.getInstance().removeActivity(this);
    }
}
