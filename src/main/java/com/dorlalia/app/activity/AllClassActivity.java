/*
 * Loads every category in one request and shows them in an expandable list where each group is
 * expanded and stays open. Categories without children are filtered out before they reach the
 * adapter, and groups are expanded only after the adapter holds the filtered data.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.AllClassAdapter;
import com.dorlalia.app.bean.ItemClass;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.AllClassResponse;
import com.dorlalia.app.tools.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部分类
 */

public class AllClassActivity extends BaseActivity {
    private ExpandableListView classList;
    private AllClassAdapter classAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_class);
        initView();
        getAllClass();
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        classList = (ExpandableListView) findViewById(R.id.classList);
        // Removing the group indicator hides the expand arrow; groups cannot be collapsed here.
        classList.setGroupIndicator(null);
        // Consume group clicks so groups stay expanded
        classList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                return true;
            }
        });
        classAdapter = new AllClassAdapter(this);
        classList.setAdapter(classAdapter);
    }

    private void getAllClass() {
        Map<String, String> map = new HashMap<>();
        // Only the action is sent, with no user id or paging, so the whole category tree arrives
        // in one reply.
        map.put("action", "GetAllClass");
        Xutils.getInstance().post("https://www.store.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                AllClassResponse response = gson.fromJson(result, AllClassResponse.class);
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    List<ItemClass> data = new ArrayList<ItemClass>();
                    // Keeps only top-level classes whose child list is non-empty; for example,
                    // three classes with 2, 0 and 5 children leave two groups.
                    if (!ListUtils.isEmpty(response.getCalssList())) {
                        int size = response.getCalssList().size();
                        for (int i = 0; i < size; i++) {
                            if (!ListUtils.isEmpty(response.getCalssList().get(i).getChildList())) {
                                data.add(response.getCalssList().get(i));
                            }
                        }
                        classAdapter.setList(data);
                    }
                    // Expands groups by their index in the filtered list, which matches the
                    // adapter's groups; when the class list is empty, the adapter is not updated
                    // and nothing is expanded.
                    for (int i = 0; i < data.size(); i++) {
                        classList.expandGroup(i);
                    }
                }
            }

            // Errors are ignored, so the list stays as it was.
            @Override
            public void onError(Throwable ex) {

            }
        });
    }
}
