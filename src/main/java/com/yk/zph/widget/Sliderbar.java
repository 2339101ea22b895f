/*
 * A vertical letter index strip. updateData copies the list adapter's SectionIndexer sections into
 * mIndexList, and onDraw spreads them evenly down the view. onTouchEvent maps the touch height to
 * a section, shows it in the overlay TextView and scrolls the ListView to that section's position.
 * setView must come before updateData or any touch.
 */
package com.yk.zph.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

public class Sliderbar extends View {

	private ListView mListView; // listview 对象
	private SectionIndexer mSectionIndexer = null; // 接口索引，用于快速定位
	private ArrayList<String> mIndexList = null; // 索引字符列表

	private TextView mShowCapital; // 当前触摸获取的索引字符

	private Paint paint;// 自定义画笔
	
	private int selectColor;//设置选中时的颜色，默认灰色
	private int selectRes = -1;

	public Sliderbar(Context context) {
		super(context);
		init();
	}

	public Sliderbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Sliderbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() { // 初始化画笔

		paint = new Paint();
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(12);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		selectColor = Color.LTGRAY;
		mIndexList = new ArrayList<String>();
	}
	
	public void setSelectColor(int colr){
		this.selectColor = colr;
	}
	
	public void setSelectRes(int resId){
		this.selectRes = resId;
	}

	public void setView(ListView lv, TextView capital) {
		mListView = lv;
		mShowCapital = capital;
	}

	public void updateData() {
		// 获取接口索引
		mSectionIndexer = (SectionIndexer) mListView.getAdapter();
		mIndexList.clear();
		if (mSectionIndexer != null) {
			Object[] sectionsArr = mSectionIndexer.getSections(); // 获取接口索引
			if ((sectionsArr != null)) {
				for (int i = 0; i < sectionsArr.length; i++) { // 将数组转换为List
					mIndexList.add(sectionsArr[i].toString());
				}
				invalidate(); // 绘制组件
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 水平居中位置
		float widthCenter = getMeasuredWidth() / 2; // getMeasureWidth()获取布局的宽度
		// 绘制
		if ((mIndexList != null) && !mIndexList.isEmpty()) {
			// Each letter gets an equal band, and the division is done in integers. 520 pixels and
			// 26 letters give bands of 20, with baselines at 10, 30, 50 and so on.
			float height = getMeasuredHeight() / mIndexList.size();
			for (int i = 0; i < mIndexList.size(); i++) {
				canvas.drawText(String.valueOf(mIndexList.get(i)), widthCenter,
						(i + 0.5f) * height, paint);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if ((mIndexList == null) || mIndexList.isEmpty()) { // 触摸无效
			return false;
		} else { // 触摸有效
			// 根据当前触摸的坐标，判断触摸的是哪个索引
			float y = event.getY(); // 获取当前触摸的Y坐标
			// Scales the touch height to a band index; 26 letters, height 520 and y 130 give 6.
			// Touches above or below the strip are clamped to the first or last letter.
			int index = (int) (mIndexList.size() * y / getMeasuredHeight());
			if (index >= mIndexList.size()) // 触摸超出底部
			{
				index = mIndexList.size() - 1;
			} else if (index < 0) { // 触摸超出顶部
				index = 0;
			}

			switch (event.getAction()) { // 根据MotionEvent类型进行处理
			case MotionEvent.ACTION_DOWN: // 按下状态
				this.setBackgroundColor(selectColor); // 设置背景色
				if(selectRes!= -1)
					this.setBackgroundResource(selectRes);
				mShowCapital.setVisibility(VISIBLE); // 显示当前触摸索引的TextView
			// ACTION_DOWN falls through into this case, so the first touch also selects a letter
			// and scrolls the list.
			case MotionEvent.ACTION_MOVE: // 移动状态
				// 设置TextView要显示的信息
				mShowCapital.setText(String.valueOf(mIndexList.get(index)));
				// 根据索引定位
				if (mSectionIndexer == null) {
					mSectionIndexer = (SectionIndexer) mListView.getAdapter();
				}
				// Passes the first character of the label as its int code. A result of -1 leaves
				// the list where it is.
				int position = mSectionIndexer.getPositionForSection(mIndexList.get(index).charAt(0));
				if (position == -1) {
					return true;
				}
				mListView.setSelection(position);
				
				break;
			case MotionEvent.ACTION_UP:
				// 松开状态，恢复
				this.setBackgroundColor(0);
				mShowCapital.setVisibility(GONE); // 隐藏当前触摸索引的TextView
				break;
			default:
				break;
			}
		}
		return true;
	}

}
