/*
 * Keeps a history of searched goods names and opens the result screen for the chosen term. The
 * history is a list of one-entry maps (key "name") stored as JSON under the preference key
 * goodSearchUser. getHistory loads it into searchList, and each search, tag tap or delete rewrites
 * that preference and refreshes the tag list. A typed or tapped term ends up at the front of the
 * list and is passed to GoodsResultActivity as the goodsName extra.
 */
package com.dorlalia.app.activitynew;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.AdapterTag;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_goods_search)
public class GoodsSearchActivity extends BaseNewActivity implements View.OnClickListener {
    @ViewInject(R.id.edit_r)
    private EditText edit_r;
    @ViewInject(R.id.btnBack)
    private ImageView btnBack;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    /**
     * Term of the last search or tag tap, read from the edit box or from a history entry's "name"
     * value, and sent as the goodsName extra.
     */
    private String searchStr;

    /**
     * Search history, newest first, each map holding only the key "name"; it is created empty in
     * initView before the adapter and getHistory use it.
     */
    private List<Map<String, String>> searchList;
    @ViewInject(R.id.recyc)
    private RecyclerView recyc;
    private AdapterTag adapterDetailsChoice;
    @ViewInject(R.id.delete)
    private ImageView delete;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, which sets listeners on the injected views.
        x.view().inject(this);
        // Registers this screen with the application object; onDestroy removes it again, so the
        // two calls stay paired.
        SampleApplicationLike.getInstance().AddActivity(this);
        initView();
    }

    private void initView() {
        searchList = new ArrayList<>();
        tv_search.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        delete.setOnClickListener(this);

        ScreenUtils.InputShow(GoodsSearchActivity.this, edit_r);
        // The adapter is created before getHistory because getHistory calls notifyDataSetChanged
        // on it when history exists.
        adapterDetailsChoice = new AdapterTag(mContext, searchList);
        recyc.setAdapter(adapterDetailsChoice);
        getHistory();

        // With WRAP the tags flow onto new lines instead of being squeezed into one row, and
        // STRETCH gives the tags in each line the same height.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext);
        //方向 主轴为水平方向，起点在左端
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyc.setLayoutManager(flexboxLayoutManager);

        adapterDetailsChoice.setOnItemClickLitener(new AdapterTag.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap moves the entry to the front, saves the list and searches for it; for
                // example, tapping c in [a, b, c] gives [c, a, b].
                searchStr = searchList.get(position).get("name");

                Map<String, String> theMap = searchList.get(position);
                searchList.remove(position);
                searchList.add(0, theMap);
                adapterDetailsChoice.notifyDataSetChanged();
                SharePreUtil.putString(mContext, "goodSearchUser", new Gson().toJson(searchList));
                startActivity(new Intent(mContext, GoodsResultActivity.class)
                        .putExtra("goodsName",searchStr));
            }
        });
    }

    /**
     * 获取历史记录
     */
    private void getHistory() {
        // The list is cleared first, so reloading after a delete or a second call never appends a
        // copy of the history.
        searchList.clear();
        String goodSearch = SharePreUtil.getString(mContext, "goodSearchUser", "");

        // An empty stored string means there is no history, which is also what the delete button
        // writes.
        if (!"".equals(goodSearch)) {
            ArrayList<Map<String, String>> search = (ArrayList<Map<String, String>>) new Gson().fromJson(goodSearch, new TypeToken<List<Map<String, String>>>() {
            }.getType());
            searchList.addAll(search);

            // A stored empty JSON array parses to an empty list, so the tag list is hidden just as
            // when nothing is stored.
            if (searchList.size() != 0) {
                recyc.setVisibility(View.VISIBLE);
                adapterDetailsChoice.notifyDataSetChanged();
            } else {
                recyc.setVisibility(View.GONE);
            }
        } else {
            recyc.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                ScreenUtils.InputHide(GoodsSearchActivity.this);
                finish();
                break;
            case R.id.tv_search:
                // The text is trimmed, so input made only of spaces counts as empty and shows a
                // toast without searching.
                searchStr = edit_r.getText().toString().trim();
                if ("".equals(searchStr)) {
                    ToastHelper.getInstance()._toast("请输入商品名称");
                    return;
                }

                // Linear scan for an entry with the same name; if the name appears more than once,
                // the last matching index is used.
                boolean hasStr = false;
                int hasPosition = 0;
                for (int i = 0; i < searchList.size(); i++) {
                    String name = searchList.get(i).get("name");
                    if (searchStr.equals(name)) {
                        hasStr = true;
                        hasPosition = i;
                    }
                }

                if (!hasStr) {
                    // New term: it is inserted at index 0, and once the list holds ten or more the
                    // last entry is dropped first. For example, ten entries plus "tea" gives "tea"
                    // followed by the first nine.
                    if (searchList.size() < 10) {
                        Map<String, String> map = new HashMap<>();
                        map.put("name", searchStr);
                        searchList.add(0, map);
                    } else {
                        searchList.remove(searchList.size() - 1);
                        Map<String, String> map = new HashMap<>();
                        map.put("name", searchStr);
                        searchList.add(0, map);
                    }
                } else {
                    // Known term: it is removed from its place and put back at index 0 as a new
                    // map that holds only its name, so the count stays the same.
                    Map<String, String> getMap = searchList.get(hasPosition);
                    searchList.remove(hasPosition);
                    Map<String, String> map = new HashMap<>();
                    map.put("name", getMap.get("name"));
                    searchList.add(0, map);
                }
                // Shown unconditionally, because the list may have been hidden by an earlier
                // delete or an empty history.
                recyc.setVisibility(View.VISIBLE);
                adapterDetailsChoice.notifyDataSetChanged();
                SharePreUtil.putString(mContext, "goodSearchUser", new Gson().toJson(searchList));
                startActivity(new Intent(mContext, GoodsResultActivity.class)
                        .putExtra("goodsName",searchStr));
                break;
            case R.id.delete:
                // Writing an empty string and reloading clears searchList and hides the tag list.
                SharePreUtil.putString(mContext, "goodSearchUser", "");
                getHistory();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The keyboard is hidden before finishing. Only back is consumed here; other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ScreenUtils.InputHide(GoodsSearchActivity.this);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SampleApplicationLike.getInstance().removeActivity(this);
    }
}
