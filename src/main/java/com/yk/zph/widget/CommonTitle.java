/*
 * Binds the title bar views already present in an Activity's layout and styles them. The left icon
 * finishes the Activity by default, and the bar background comes from the saved "title_color"
 * preference or, failing that, the style string resource. The context must be an Activity whose
 * content view is already set, or the cast and view lookups fail.
 */
package com.yk.zph.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yk.zph.R;
import com.yk.zph.util.PrefUtil;

public class CommonTitle {

	private ImageView iv_left;
	private TextView tv_right;
	private TextView tv_title;
	private RelativeLayout rl_title;

	public CommonTitle(Context context) {
		init((Activity) context);
	}

	private void init(final Activity act) {
		iv_left = (ImageView) act.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (act != null) {
					act.finish();
				}
			}
		});
		tv_right = (TextView) act.findViewById(R.id.tv_right);
		tv_title = (TextView) act.findViewById(R.id.tv_title);
		rl_title = (RelativeLayout) act.findViewById(R.id.rl_title);

		if (PrefUtil.getPreferences(act, "title_color") != null) {
			setTitleColor((String) PrefUtil.getPreferences(act, "title_color"));
		} else {
			setTitleColor(act.getString(R.string.style));
		}

	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setTitle(int stringId) {
		tv_title.setText(stringId);

	}

	public void setTitleColor(String color) {
		// Color.parseColor throws IllegalArgumentException for strings it cannot read, including a
		// stored preference in an unknown format.
		rl_title.setBackgroundColor(Color.parseColor(color));
	}

	public void setOnLeftListener(View.OnClickListener listener) {
		iv_left.setOnClickListener(listener);
	}

	public void setOnRightListener(String txt, View.OnClickListener listener) {
		tv_right.setText(txt);
		tv_right.setOnClickListener(listener);
	}

}
