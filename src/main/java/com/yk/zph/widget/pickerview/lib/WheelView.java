/*
 * Vertical picker that draws adapter items as text rows and moves them by a pixel offset. Drags
 * change offset through the GestureDetector. On release, the move runnable plays any fling from
 * the Scroller, then settle snaps to the nearest row and reports it. With hide set, the linked
 * wheels are disabled from touch-down until this wheel settles.
 */
package com.yk.zph.widget.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.yk.zph.widget.pickerview.adapter.WheelAdapter;
import com.yk.zph.widget.pickerview.listener.OnItemSelectedListener;

/**
 * 滚轮选择器：拖动或甩动，停稳后对齐到一项并回调OnItemSelectedListener
 */
public class WheelView extends View {

	/**
	 * onDraw paints two rows beyond these, one at each edge, for partly shown rows.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private OnItemSelectedListener listener;
	private boolean cyclic;
	private boolean hide;
	private WheelView wv1, wv2;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector detector;
	/**
	 * 2.4 times the text size: a 32 px text gives 76 after truncation.
	 */
	private final int itemHeight;
	/** 滚过的像素，offset / itemHeight 即当前项 */
	private int offset;
	private boolean dragging;

	/**
	 * Copies the Scroller's position each frame while it runs. Once it is done with no finger
	 * down, settle may start a snap that loops back here.
	 */
	private final Runnable move = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				offset = scroller.getCurrY();
				invalidate();
				postOnAnimation(this);
			} else if (!dragging) {
				settle();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (paint.getTextSize() * 2.4f);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dy is upward finger travel, so dragging up moves to later items; the result is
				// clamped to the wheel's range.
				offset = Math.max(minOffset(), Math.min(maxOffset(), offset + (int) dy));
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated for the same reason; move plays the fling out after
				// ACTION_UP.
				scroller.fling(0, offset, 0, (int) -vy, 0, 0, minOffset(), maxOffset());
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps offset to the new adapter: row 7 with three items becomes row 2, or row 1 when
		// cyclic.
		setCurrentItem(getCurrentItem());
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	/**
	 * true：本滚轮转动时关联的滚轮(setWv)置为不可用，停稳后恢复
	 */
	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public void setWv(WheelView wv1, WheelView wv2) {
		this.wv1 = wv1;
		this.wv2 = wv2;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int minOffset() {
		// Half the int range leaves room for offset + dy in onScroll to stay within int.
		return cyclic ? Integer.MIN_VALUE / 2 : 0;
	}

	private int maxOffset() {
		// Row 0 up to the last row; an empty adapter gives 0 to 0.
		return cyclic ? Integer.MAX_VALUE / 2 : Math.max(0, count() - 1) * itemHeight;
	}

	private int index(int i) {
		int count = count();
		// Cyclic indices wrap, with + count fixing negatives: -1 of 12 items gives 11. Otherwise
		// the index is clamped, and 0 is returned when empty.
		return count == 0 ? 0 : cyclic ? (i % count + count) % count : Math.max(0, Math.min(count - 1, i));
	}

	public int getCurrentItem() {
		// Rounds to the nearest row: offset 115 at 76 px per row is 1.51, so row 2.
		return index(Math.round((float) offset / itemHeight));
	}

	/**
	 * 直接跳到第index项（越界时取最近的一项），不回调监听
	 */
	public void setCurrentItem(int index) {
		// Afterwards the Scroller reports finished, so move no longer copies its position over the
		// new offset.
		scroller.forceFinished(true);
		offset = Math.max(0, Math.min(count() - 1, index)) * itemHeight;
		invalidate();
	}

	private void lockLinked(boolean lock) {
		if (hide) {
			if (wv1 != null) wv1.setEnabled(!lock);
			if (wv2 != null) wv2.setEnabled(!lock);
		}
	}

	private void settle() {
		// Offset 115 at 76 px per row snaps to 152, a 37 px scroll over 200 ms.
		int target = Math.round((float) offset / itemHeight) * itemHeight;
		if (target != offset) {
			scroller.startScroll(0, offset, 0, target - offset, 200);
			postDelayed(move, 16);
			return;
		}
		lockLinked(false);
		if (listener != null && count() > 0) {
			listener.onItemSelected(getCurrentItem());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Stops fling and snap and drops a pending move so nothing settles mid-drag. It
				// also keeps a parent such as a ScrollView from taking the drag.
				dragging = true;
				scroller.forceFinished(true);
				removeCallbacks(move);
				lockLinked(true);
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				// Posted so it runs after the detector below has handled this same up event and
				// started any fling.
				post(move);
				break;
		}
		detector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float center = getHeight() / 2f;
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
		if (count == 0) {
			return;
		}
		// floor keeps negative cyclic offsets right: -10 gives row -1, where a cast gives 0.
		int first = (int) Math.floor((float) offset / itemHeight);
		// ascent is negative, so this shift centres the glyphs vertically on y.
		float baseline = -(paint.descent() + paint.ascent()) / 2;
		for (int i = first - VISIBLE_ITEMS / 2 - 1; i <= first + VISIBLE_ITEMS / 2 + 1; i++) {
			if (!cyclic && (i < 0 || i >= count)) continue;
			float y = center + i * itemHeight - offset;
			boolean selected = Math.abs(y - center) < itemHeight / 2f;
			paint.setColor(selected && isEnabled() ? 0xFF333333 : 0xFFAAAAAA);
			canvas.drawText(String.valueOf(adapter.getItem(index(i))), getWidth() / 2f, y + baseline, paint);
		}
	}
}
