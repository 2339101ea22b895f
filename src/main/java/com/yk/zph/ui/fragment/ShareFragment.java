/*
 * A no-title dialog offering two share targets and a cancel button. Its panel is stretched to
 * AppSession.Wid. A tap on a share target calls back into the hosting activity through
 * WchatListener or QzoneListener, then closes the dialog; cancel only closes it.
 */
package com.yk.zph.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yk.zph.AppSession;
import com.yk.zph.BaseActivity;
import com.yk.zph.R;

public class ShareFragment extends DialogFragment implements View.OnClickListener {
	private View view;
	private TextView tv_wchat, tv_qzone, tv_cancle;
	private LinearLayout ll_share;

	private BaseActivity mActivity;

	public static ShareFragment newInstance() {
		return new ShareFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyles);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.dia_share, container, false);

		findView();
		// refreshView must run after findView, because it reads ll_share.
		refreshView();
		return view;
	}

	private void findView() {
		tv_wchat = (TextView) view.findViewById(R.id.tv_wchat);
		tv_wchat.setOnClickListener(this);

		tv_qzone = (TextView) view.findViewById(R.id.tv_qzone);
		tv_qzone.setOnClickListener(this);

		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);
		
		ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
	}

	private void refreshView() {
		ViewGroup.LayoutParams lp = ll_share.getLayoutParams();
		// The share panel is forced to the width stored in AppSession.
		lp.width = AppSession.Wid;
		ll_share.setLayoutParams(lp);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must extend BaseActivity, or this cast throws.
		mActivity = (BaseActivity) getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_wchat:
			// The host must also implement the matching listener interface, or this cast throws a
			// ClassCastException. The dialog is dismissed only after the callback returns.
			WchatListener wchatListener = (WchatListener) mActivity;
			wchatListener.ReturnWchat();
			dismiss();
			break;
		case R.id.tv_qzone:
			QzoneListener qzoneListener = (QzoneListener) mActivity;
			qzoneListener.ReturnQzone();
			dismiss();
			break;
		case R.id.tv_cancle:
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface WchatListener {
		void ReturnWchat();
	}

	public interface QzoneListener {
		void ReturnQzone();
	}
}
