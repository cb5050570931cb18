/*
 * Base Activity that wraps each subclass layout in a shared title-bar container and registers the
 * activity with ActivityController. onCreate inflates the container, fills xui_container with
 * getContentLayout(), sets it as content, then finds the header views; the back image finishes the
 * activity through onClick.
 */
package com.alviro.xui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.util.ActivityController;
import com.alviro.xui.util.ViewFinder;
import com.mirodor.classmate.yzyp.R;

/**
 * 基础Activity：顶部标题栏（返回、标题、右侧图标/按钮）加上子类的内容布局。
 * 内容布局由 getContentLayout() 提供，填入 xui_container。
 */
public abstract class AbstractActivity extends Activity implements View.OnClickListener {

    protected ViewFinder viewFinder;
    protected View view_root;
    protected LayoutInflater layoutInflater;

    protected ImageView img_headLeft;
    protected TextView txt_headTitle;
    protected ImageView img_headRight;
    protected Button btn_headRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy; onResume sets it as current again whenever it
        // returns to the front.
        ActivityController.addActivity(this);
        ActivityController.setCurrentActivity(this);

        layoutInflater = LayoutInflater.from(this);
        view_root = layoutInflater.inflate(R.layout.xui_activity_container, null);
        ViewGroup container = (ViewGroup) view_root.findViewById(R.id.xui_container);
        // getContentLayout() runs inside super.onCreate, before any code a subclass puts after
        // that call.
        layoutInflater.inflate(getContentLayout(), container, true);
        setContentView(view_root);

        viewFinder = new ViewFinder(this);
        img_headLeft = (ImageView) viewFinder.findViewById(R.id.img_head_left);
        txt_headTitle = (TextView) viewFinder.findViewById(R.id.txt_head_title);
        img_headRight = (ImageView) viewFinder.findViewById(R.id.img_head_right);
        btn_headRight = (Button) viewFinder.findViewById(R.id.btn_head_right);

        // Only the back image gets this listener; a subclass overriding onClick keeps back
        // navigation only by calling super.
        img_headLeft.setOnClickListener(this);
    }

    /**
     * @return 内容布局id
     */
    protected abstract int getContentLayout();

    /**
     * setTitle(int) 也经过这里，标题显示在标题栏中
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // txt_headTitle is found in onCreate, so this works only after AbstractActivity.onCreate
        // has run.
        txt_headTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_head_left) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityController.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityController.removeActivity(this);
        super.onDestroy();
    }
}
