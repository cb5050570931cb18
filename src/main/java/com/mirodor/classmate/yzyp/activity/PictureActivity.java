/*
 * Shows one image full size from the "imageUrl" intent extra. If that extra is missing, it shows a
 * toast and closes straight away.
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.R;

/**
 * 照片墙_查看大图
 */
public class PictureActivity extends Activity {
	private ImageView iv_picture_look;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_look);
		iv_picture_look = (ImageView) findViewById(R.id.iv_picture_look);

		String imageUrl = getIntent().getStringExtra("imageUrl");
		Debuger.d(imageUrl + "图片的网络路径");
		// A missing URL ends the activity instead of leaving an empty image view.
		if (imageUrl != null) {
			ImageLoader.displayBig(iv_picture_look, imageUrl);
		} else {
			ToastUtil.showShort("此图片为空");
			finish();
		}
	}
}
