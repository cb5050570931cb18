package com.mirodor.classmate.yzyp.bk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alviro.xui.util.ActivityController;
import com.brivivan.treasurynew.activity.TreasureSearchActivity;
import com.brivivan.treasurynew.fragment.BabyKanFragment;
import com.brivivan.treasurynew.fragment.BabyListenFragment;
import com.brivivan.treasurynew.fragment.BabyMineFragment;
import com.brivivan.treasurynew.fragment.BabyStudyFragment;
import com.mirodor.classmate.yzyp.R;

/**
 * 宝库：宝贝听 / 宝贝看 / 宝贝学 / 我的 四页（底部切换，页面建好后只隐藏不重建），
 * 头部的年龄（tv_ages，各页创建时读取）与搜索。
 */
public class BKActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

    /** 年龄选项，依次对应 ageId 1-5 */
    private static final String[] AGES = {"0-3岁", "3-4岁", "4-5岁", "5-6岁", "全部"};

    private final Fragment[] fragments = new Fragment[4];
    private int shown = -1;
    private TextView tv_ages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bk);
        ActivityController.addActivity(this);
        ActivityController.setCurrentActivity(this);

        tv_ages = (TextView) findViewById(R.id.tv_ages);
        tv_ages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAge();
            }
        });
        findViewById(R.id.img_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_bk_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BKActivity.this, TreasureSearchActivity.class));
            }
        });
        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_bk_tabs);
        tabs.setOnCheckedChangeListener(this);
        tabs.check(R.id.rb_bk_listen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 列表适配器建在当前 Activity 上；我的下载、收藏、搜索会把自己设为当前
        ActivityController.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityController.removeActivity(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_bk_listen) {
            show(0);
        } else if (checkedId == R.id.rb_bk_kan) {
            show(1);
        } else if (checkedId == R.id.rb_bk_study) {
            show(2);
        } else if (checkedId == R.id.rb_bk_mine) {
            show(3);
        }
    }

    private void show(int index) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (shown >= 0) {
            transaction.hide(fragments[shown]);
        }
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new BabyListenFragment() : index == 1 ? new BabyKanFragment()
                    : index == 2 ? new BabyStudyFragment() : new BabyMineFragment();
            transaction.add(R.id.bk_container, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        shown = index;
        tv_ages.setVisibility(index == 3 ? View.INVISIBLE : View.VISIBLE);
    }

    private void chooseAge() {
        new AlertDialog.Builder(this).setItems(AGES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_ages.setText(AGES[which]);
                int ageId = which + 1;
                // the header's age stands over every page: each page already created reloads with it
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BabyListenFragment) {
                        ((BabyListenFragment) fragment).getListViewData(ageId);
                    } else if (fragment instanceof BabyKanFragment) {
                        ((BabyKanFragment) fragment).getListViewData(ageId);
                    } else if (fragment instanceof BabyStudyFragment) {
                        ((BabyStudyFragment) fragment).getListViewData(ageId);
                    }
                }
            }
        }).show();
    }
}
