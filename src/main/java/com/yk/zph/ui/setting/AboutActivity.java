/*
 * Shows the about screen, setting its title and filling tv_version with a v prefix and the app's
 * version name.
 */
package com.yk.zph.ui.setting;

import android.widget.TextView;

import com.yk.zph.BaseInteractActivity;
import com.yk.zph.R;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.util.DeviceUtil;
import com.yk.zph.widget.CommonTitle;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseInteractActivity {

	private TextView tv_version;

	public AboutActivity() {
		super(R.layout.act_about);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		// refreshView reads this field, so it must be assigned before refreshView runs.
		tv_version = (TextView) findViewById(R.id.tv_version);
	}

	@Override
	protected void refreshView() {
		CommonTitle mCommonTitle = new CommonTitle(this);
		mCommonTitle.setTitle("关于我们");
		// getVersion returns an empty string on failure, so the label then reads just v.
		tv_version.setText("v" + DeviceUtil.getVersion(this));
	}

	@Override
	public void onSuccess(BaseModel res) {

	}

}
