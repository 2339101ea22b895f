/*
 * A single-line TextView that shows one string at a time. When given more than one, it switches to
 * the next every 3 seconds with a short slide up from below. The switch is a Runnable posted on
 * the view, cancelled on detach and restarted on attach.
 */
package com.yk.zph.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 单行滚动公告：每3秒向上滚出下一条
 */
public class AutoTextView extends TextView {

	private static final long INTERVAL = 3000;
	private ArrayList<String> texts = new ArrayList<String>();
	private int index;

	private final Runnable roll = new Runnable() {
		@Override
		public void run() {
			// Wraps back to the start: with 3 texts the index runs 0, 1, 2, 0.
			index = (index + 1) % texts.size();
			setText(texts.get(index));
			// Starts the text one view height lower and slides it into place over 300 ms.
			TranslateAnimation anim = new TranslateAnimation(0, 0, getHeight(), 0);
			anim.setDuration(300);
			startAnimation(anim);
			postDelayed(this, INTERVAL);
		}
	};

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	public void setData(ArrayList<String> texts) {
		// Removing the pending callback first keeps two timers from running when data is set
		// again.
		removeCallbacks(roll);
		this.texts = texts;
		index = 0;
		setText(texts.isEmpty() ? "" : texts.get(0));
		// With zero or one text there is nothing to roll, so no timer is posted.
		if (texts.size() > 1) {
			postDelayed(roll, INTERVAL);
		}
	}

	/**
	 * 当前显示的公告在列表中的位置
	 */
	public int getIndex() {
		return index;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(roll);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(roll);
		if (texts.size() > 1) {
			postDelayed(roll, INTERVAL);
		}
	}
}
