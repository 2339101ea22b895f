/*
 * Builds two kinds of dialog: a full-width dialog pinned to the screen bottom around a given view,
 * and a confirm AlertDialog builder that callers still have to show.
 */
package com.yk.zph.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框
 */
public final class DialogUtil {

	/**
	 * 以 contentView 为内容、显示在屏幕底部的对话框
	 */
	public static Dialog getDialog(Context ctx, View contentView) {
		Dialog dialog = new Dialog(ctx);
		// The no-title feature must be requested before setContentView, which is why this step
		// comes first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full width and wrap height are set after the content, so the window stretches across the
		// bottom edge and is only as tall as the view.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	/**
	 * 确认对话框，点击确定时调用 listener，取消时关闭
	 */
	public static AlertDialog.Builder getAlertDialog(Context ctx, String title,
			String message, String positiveText, String negativeText,
			DialogInterface.OnClickListener listener) {
		// The negative button gets a null listener, so tapping it just dismisses the dialog.
		return new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, listener)
				.setNegativeButton(negativeText, null);
	}
}
