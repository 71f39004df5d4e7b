/*
 * Collects a report against a store: the user picks a report type from a picker filled with the
 * types passed in the launching intent, attaches up to MAXSIZE photos, enters a phone number and a
 * description, and posts everything as form fields. Picked photo paths live in strings and drive
 * the thumbnail row. Each path is also handed to the image compressor, whose success callback
 * fills submitFiles. submit reads submitFiles, Base64-encodes each entry and sends them as img1 to
 * img3. The compressor must exist before onActivityResult or a delete tap runs, which initView
 * ensures by calling compressWithL at its end.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.bean.ReportType;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.Constants;
import com.dorlalia.app.tools.GlideLoader;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.PhoneNumUtil;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.tools.hipermission.HiPermission;
import com.dorlalia.app.tools.hipermission.PermissionCallback;
import com.dorlalia.app.tools.image.FileUtil;
import com.dorlalia.app.tools.image.ImageFileSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportAcitivy extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final String TAG = this.getClass().getSimpleName();
    private TextView reportType;
    /**
     * Report type options read from the intent extra REPORT_LIST; the same list backs the picker,
     * and the picker's options1 indexes into it.
     */
    private List<ReportType> reportTypes;
    private TextView storeName;
    private LinearLayout reportImages;
    private TextView userTel;
    private TextView remark;


    private OptionsPickerView optionsPickerView;
    /**
     * Store name and id from the launching intent; both are sent with the report, and strName is
     * also shown on screen.
     */
    private String strName;
    private String storeId;
    private ImageFileSelector mImageFileSelector;

    /**
     * Paths returned by the image selector, in display order; the thumbnail row has one cell per
     * entry, and this list is handed to ImageConfig through pathList.
     */
    private ArrayList<String> strings;
    private ImageConfig imageConfig;
    /**
     * Request code that ties ImageSelector.open to the matching branch in onActivityResult.
     */
    private static final int PHOTO_REQUESE = 12;
    /**
     * Limit on attached photos; it caps the selector's multi-select, the add-cell check and the
     * slot array in submit, which always reads indexes 0 to 2, so it must stay at least 3.
     */
    private final int MAXSIZE = 3;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // The cast assumes the extra holds a List of ReportType; the picker built later is filled
        // from it.
        reportTypes = (List<ReportType>) getIntent().getSerializableExtra("REPORT_LIST");
        strName = getIntent().getStringExtra("STORE_NAME");
        storeId = getIntent().getStringExtra("STORE_ID");
        // initView runs before initReportPicker, and initView builds the compressor last, so the
        // fields used by click handlers are set before the user can interact.
        initView();
        initReportPicker();

    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        reportType = (TextView) findViewById(R.id.reportType);
        reportType.setOnClickListener(this);
        storeName = (TextView) findViewById(R.id.storeName);
        storeName.setText(strName);
        reportImages = (LinearLayout) findViewById(R.id.reportImages);

        strings = new ArrayList<>();
        // strings is empty at this point, so addImages renders only the single add cell.
        addImages(reportImages);

        userTel = (TextView) findViewById(R.id.userTel);
        remark = (TextView) findViewById(R.id.remark);

        // Selector settings: multi-select capped at MAXSIZE, camera entry shown, captures saved
        // under Constants.PHOTO_SAVE_PATH, and results returned with PHOTO_REQUESE.
        imageConfig = new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(ContextCompat.getColor(this, R.color.app_red))
                .titleBgColor(ContextCompat.getColor(this, R.color.app_red))
                .titleSubmitTextColor(ContextCompat.getColor(this, R.color.white))
                .titleTextColor(ContextCompat.getColor(this, R.color.white))
                .mutiSelect()
                .mutiSelectMaxSize(MAXSIZE)
                .pathList(strings)
                .filePath(Constants.PHOTO_SAVE_PATH)
                .showCamera()
                .requestCode(PHOTO_REQUESE)
                .build();
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        // Creates mImageFileSelector, which onActivityResult and the delete handlers dereference.
        compressWithL();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.reportType:
                optionsPickerView.show();
                break;
            case R.id.btnSubmit:

                // Logs how many compressed files are ready at the moment of the tap, before
                // validation.
                Log.e("send image", String.valueOf(submitFiles.size()));
                submit();
                break;
            default:
                break;
        }
    }


    /**
     * Asks for storage and location permissions through HiPermission; only after the request
     * finishes, and only if the tapped position equals strings.size() (the cell right after the
     * last picked image), is the selector opened. Example: with two images, position 2 opens it
     * and positions 0 or 1 do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        HiPermission.create(this)
                .title(getString(R.string.permission_cus_title))//提示框顶部标题
                //权限数组
                .permissions(SampleApplicationLike.getPermissonItemsSTORAGEAndLocation())
                .filterColor(ResourcesCompat.getColor(getResources(), R.color.app_red, getTheme()))//图标的颜色
                .msg(getString(R.string.permission_cus_msg))
                .style(R.style.PermissionBlueStyle)//权限框的风格
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        Log.i(TAG, "onClose");
                        // Shown when the permission dialog is closed without finishing.
                        ToastHelper.getInstance()._toast("请允许我们使用摄像头功能");
                    }

                    @Override
                    public void onFinish() {
                        if (position == strings.size()) {
                            ImageSelector.open(ReportAcitivy.this, imageConfig);
                        }


                    }

                    @Override
                    public void onDeny(String permisson, int position) {
                        Log.i(TAG, "onDeny");
                    }

                    @Override
                    public void onGuarantee(String permisson, int position) {
                        Log.i(TAG, "onGuarantee");
                    }
                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful, non-null result for PHOTO_REQUESE replaces the selection; every other
        // result skips straight to the compressor forwarding below.
        if (requestCode == PHOTO_REQUESE && resultCode == RESULT_OK && data != null) {

            //获取选择器返回的数据
            List<String> pathList = data.getStringArrayListExtra("select_result");
            // Both lists are cleared so the new selection replaces rather than extends the old
            // one; submitFiles is then refilled by the compressor callback, one call per non-empty
            // path.
            strings.clear();
            submitFiles.clear();
            strings.addAll(pathList);

            addImages(reportImages);
            // Collects the picked paths, one per line, for the log only.
            StringBuilder tv = new StringBuilder("");
            for (String path : pathList) {

                if (!TextUtils.isEmpty(path)) {
                    mImageFileSelector.doCompress(path);
                }
                tv.append(path);
                tv.append("\n");
            }
            Log.e("图片集：", tv.toString());
        }
        // Every result, whatever its request code, is also passed on to mImageFileSelector.
        mImageFileSelector.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 举报类型选择器初始化
     */
    private void initReportPicker() {
        // Builds a one-level picker with a custom layout whose finish button confirms the choice
        // and whose cancel button dismisses it.
        optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = reportTypes.get(options1).getPickerViewText();
                // Only options1 is used because one list is given to setPicker; the chosen text is
                // shown and later read back by submit as the report type.
                reportType.setText(tx);
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);

                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData hands the current selection to onOptionsSelect above.
                        optionsPickerView.returnData(tvSubmit);

                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionsPickerView.dismiss();
                    }
                });
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .build();
        // The picker's items come from reportTypes, so that list must be loaded before this call.
        optionsPickerView.setPicker(reportTypes);
    }

    /**
     * 压缩图片
     */
    private void compressWithL() {


        // Single compressor shared by onActivityResult and the delete handlers for the life of the
        // screen.
        mImageFileSelector = new ImageFileSelector(this);
        mImageFileSelector.setOutPutImageSize(300, 1000);
        mImageFileSelector.setCallback(new ImageFileSelector.Callback() {
            @Override
            public void onSuccess(String file) {

                // Each successful compression appends one path to submitFiles, in the order the
                // callbacks arrive.
                if (!TextUtils.isEmpty(file)) {
                    submitFiles.add(file);
                } else {
                    Log.e(TAG + "活动编辑： ", "  图片文件未找到。。。。");
                }

            }

            @Override
            public void onError() {
                // A failed compression is only logged; that image is then absent from submitFiles
                // and will not be uploaded.
                Log.e(TAG + "活动编辑： ", "  图片文件未找到。。。。");

            }
        });
    }

    /**
     * 动态加载图片
     */
    private void addImages(LinearLayout layout) {
        int w = ScreenUtils.getScreenWidth(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w / 4, w / 4 + 10);

        // The row is rebuilt from scratch on every call, so it always mirrors the current contents
        // of strings.
        layout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);
        // With no images, only the add cell, with its delete icon hidden, is shown.
        if (ListUtils.isEmpty(strings)) {
            View view = inflater.inflate(R.layout.item_published_grida, null);
            ImageView image = (ImageView) view.findViewById(R.id.activity_item_ivImage);
            ImageView ivDelete = (ImageView) view.findViewById(R.id.activity_item_ivDelete);
            ivDelete.setVisibility(View.GONE);
            image.setImageResource(R.drawable.tianjia);
            image.setOnClickListener(new addImageListener());
            layout.addView(view);
        } else {
            for (int i = 0; i < strings.size(); i++) {
                // Per-iteration copy so each delete handler removes the image at its own position.
                int index = i;
                View view = inflater.inflate(R.layout.item_published_grida, null);
                ImageView image = (ImageView) view.findViewById(R.id.activity_item_ivImage);
                // Loads the local path centre-cropped with no disk caching, falling back to
                // defaut_image if loading fails.
                Glide.with(this).load(strings.get(index)).
                        error(R.drawable.defaut_image).dontAnimate().centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(image);
                ImageView activity_item_ivDelete = (ImageView) view.findViewById(R.id.activity_item_ivDelete);
                activity_item_ivDelete.setVisibility(View.VISIBLE);
                activity_item_ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting drops the path from strings, clears submitFiles and compresses
                        // every remaining path again to rebuild it, then redraws the row. Example:
                        // with three images, deleting index 1 leaves two paths, both compressed
                        // anew.
                        strings.remove(index);
                        submitFiles.clear();
                        for (String path : strings) {
                            if (!TextUtils.isEmpty(path)) {
                                mImageFileSelector.doCompress(path);
                            }
                        }
                        addImages(layout);
                    }
                });
                layout.addView(view);

            }
            // The add cell is appended only while fewer than MAXSIZE images are shown; with three
            // images it disappears.
            if (strings.size() < MAXSIZE) {
                View view = inflater.inflate(R.layout.item_published_grida, null);
                ImageView image = (ImageView) view.findViewById(R.id.activity_item_ivImage);
                ImageView ivDelete = (ImageView) view.findViewById(R.id.activity_item_ivDelete);
                ivDelete.setVisibility(View.GONE);
                image.setImageResource(R.drawable.tianjia);
                image.setOnClickListener(new addImageListener());
                layout.addView(view);
            }
        }
    }

    /**
     * Opens the selector directly, without the permission flow used in onItemClick.
     */
    private class addImageListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ImageSelector.open(ReportAcitivy.this, imageConfig);
        }
    }

    /**
     * Compressed file paths filled only by the compressor callback; these, not the raw paths in
     * strings, are what submit uploads.
     */
    private List<String> submitFiles = new ArrayList<>();

    /**
     * 举报提交
     */
    private void submit() {
        // Validation stops at the first failure: a report type must be chosen, the phone must pass
        // PhoneNumUtil.isMobile, and the remark must be non-empty.
        String rpType = reportType.getText().toString();

        String tel = userTel.getText().toString();

        String rk = remark.getText().toString();

        if (TextUtils.isEmpty(rpType)) {
            ToastHelper.getInstance()._toast("请选择举报类型");
            return;
        }

        if (!PhoneNumUtil.isMobile(tel)) {
            ToastHelper.getInstance()._toast("请输入有效号码");
            return;
        }

        if (TextUtils.isEmpty(rk)) {
            ToastHelper.getInstance()._toast("请您详细描述举报内容");
            return;
        }

        // One slot per allowed image, preset to empty strings so unused img fields are still sent,
        // with empty values.
        String[] sImages = new String[MAXSIZE];

        for (int i = 0; i < MAXSIZE; i++) {
            sImages[i] = "";
        }


        // Each compressed file is Base64-encoded into its slot; a failed encoding leaves that slot
        // empty and submission continues.
        int imageCount = submitFiles.size();
        if (imageCount > 0) {
            for (int i = 0; i < imageCount; i++) {
                try {
                    sImages[i] = FileUtil.encodeBase64File(submitFiles.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // Form fields posted to the user API handler under the ReportStore action.
        Map<String, String> map = new HashMap<>();
        map.put("action", "ReportStore");
        map.put("storeId", storeId);
        map.put("userId", UserUitls.getUserId());//用户ID
        map.put("storeName", strName);
        map.put("reportType", rpType);
        map.put("tel", tel);
        map.put("remark", rk);
        map.put("img1", sImages[0]);
        map.put("img2", sImages[1]);
        map.put("img3", sImages[2]);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {

                // The reply is read as MessagResponse; its message is toasted, and the screen
                // closes only when code equals "1".
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);

                if (!TextUtils.isEmpty(result)) {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    ReportAcitivy.this.finish();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // On a network error only a toast is shown and the screen stays open, so the user
                // can retry.
                ToastHelper.getInstance()._toast("提交失败，请检查网络后重试");
            }
        });
    }


}
