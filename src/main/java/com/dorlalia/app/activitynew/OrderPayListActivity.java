/*
 * Hosts five order tab fragments in a ViewPager, with a header of five tabs whose look
 * UIUtils.MainActivityOrderUI sets from a page index. The starting page comes from the PAGE_INDEX
 * extra. Tab taps switch the page directly, and swiping updates the header through onPageScrolled.
 * The flag extra picks what back does: 0 closes the screen and 1 opens ShopCarActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.dorlalia.app.activitynew;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.FragmentAdapter;
import com.dorlalia.app.fragment.OrderTab1Fragment;
import com.dorlalia.app.fragment.OrderTab2Fragment;
import com.dorlalia.app.fragment.OrderTab3Fragment;
import com.dorlalia.app.fragment.OrderTab4Fragment;
import com.dorlalia.app.fragment.OrderTab5Fragment;
import com.dorlalia.app.tools.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_order_pay_list)
public class OrderPayListActivity extends BaseNewActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @ViewInject(R.id.btnBack)
    private ImageView btnBack;
    @ViewInject(R.id.text1)
    private TextView text1;
    @ViewInject(R.id.line1)
    private TextView line1;
    @ViewInject(R.id.tab1)
    private RelativeLayout tab1;
    @ViewInject(R.id.text2)
    private TextView text2;
    @ViewInject(R.id.line2)
    private TextView line2;
    @ViewInject(R.id.tab2)
    private RelativeLayout tab2;
    @ViewInject(R.id.text3)
    private TextView text3;
    @ViewInject(R.id.line3)
    private TextView line3;
    @ViewInject(R.id.tab3)
    private RelativeLayout tab3;
    @ViewInject(R.id.text4)
    private TextView text4;
    @ViewInject(R.id.line4)
    private TextView line4;
    @ViewInject(R.id.tab4)
    private RelativeLayout tab4;
    @ViewInject(R.id.text5)
    private TextView text5;
    @ViewInject(R.id.line5)
    private TextView line5;
    @ViewInject(R.id.tab5)
    private RelativeLayout tab5;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    private FragmentAdapter mAdapter;
    /**
     * Back behaviour from the flag extra: 0 finishes, 1 opens ShopCarActivity; any other value
     * makes back do nothing.
     */
    private int flag = 0;
    /**
     * Starting page index from the PAGE_INDEX extra, defaulting to 0; the fragments are added in
     * tab order, so 0 to 4 map to tab1 to tab5.
     */
    private int PAGE_INDEX = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        SampleApplicationLike.getInstance().AddActivity(this);
        initView();
        initData();
    }

    private void initView() {
        btnBack.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tab5.setOnClickListener(this);

        flag = getIntent().getIntExtra("flag", 0);
    }

    private void initData() {
        PAGE_INDEX = getIntent().getIntExtra("PAGE_INDEX", 0);

        List<Fragment> data = new ArrayList<>();
        data.add(new OrderTab1Fragment());
        data.add(new OrderTab2Fragment());
        data.add(new OrderTab3Fragment());
        data.add(new OrderTab4Fragment());
        data.add(new OrderTab5Fragment());
        // The fragment order here must match the indices used by the tab clicks and by
        // MainActivityOrderUI.
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), data);
        viewpager.setAdapter(mAdapter);
        // The listener is added before setCurrentItem, so the initial page change reaches
        // onPageScrolled and styles the header.
        viewpager.addOnPageChangeListener(this);
        viewpager.setCurrentItem(PAGE_INDEX);
        // Keeps up to two pages on each side of the current one alive, so with five tabs a page
        // within two steps is not rebuilt on return.
        viewpager.setOffscreenPageLimit(2);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly during a swipe; position is the page at the left of the view, so the
        // header follows that page until the scroll passes the next one.
        UIUtils.MainActivityOrderUI(position, this,
                text1, text2, text3, text4, text5,
                line1, line2, line3, line4, line5,
                tab1, tab2, tab3, tab4, tab5);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // With a flag other than 0 or 1, pressing this button does nothing.
                if (flag == 0) {
                    finish();
                } else if (flag == 1) {
                    startActivity(new Intent(mContext, ShopCarActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("flag", 1));
                }
                break;
            // Each tab sets the page and restyles the header at once, without waiting for the
            // scroll callback.
            case R.id.tab1:
                viewpager.setCurrentItem(0);
                UIUtils.MainActivityOrderUI(0, this,
                        text1, text2, text3, text4, text5,
                        line1, line2, line3, line4, line5,
                        tab1, tab2, tab3, tab4, tab5);
                break;
            case R.id.tab2:
                viewpager.setCurrentItem(1);
                UIUtils.MainActivityOrderUI(1, this,
                        text1, text2, text3, text4, text5,
                        line1, line2, line3, line4, line5,
                        tab1, tab2, tab3, tab4, tab5);
                break;
            case R.id.tab3:
                viewpager.setCurrentItem(2);
                UIUtils.MainActivityOrderUI(2, this,
                        text1, text2, text3, text4, text5,
                        line1, line2, line3, line4, line5,
                        tab1, tab2, tab3, tab4, tab5);
                break;
            case R.id.tab4:
                viewpager.setCurrentItem(3);
                UIUtils.MainActivityOrderUI(3, this,
                        text1, text2, text3, text4, text5,
                        line1, line2, line3, line4, line5,
                        tab1, tab2, tab3, tab4, tab5);
                break;
            case R.id.tab5:
                viewpager.setCurrentItem(4);
                UIUtils.MainActivityOrderUI(4, this,
                        text1, text2, text3, text4, text5,
                        line1, line2, line3, line4, line5,
                        tab1, tab2, tab3, tab4, tab5);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back button. Returning true means back does not reach the default
        // handling; other keys are passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same branches as the back button, and the key is consumed even when flag is neither
            // 0 nor 1.
            if (flag == 0) {
                finish();
            } else if (flag == 1) {
                startActivity(new Intent(mContext, ShopCarActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("flag", 1));
            }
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
