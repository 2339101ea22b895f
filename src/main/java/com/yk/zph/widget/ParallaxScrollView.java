/*
 * A ScrollView that enlarges a header view when the user drags down past the top, shrinks it on
 * upward drags and animates it back to its resting size on release. It also fades a separate
 * RelativeLayout in as the content scrolls. Callers must call setParallaxView, setRl and then
 * setViewsBounds before any scroll or touch, after the header is laid out, because the handlers
 * use mView, rl and the height limits without checks. overScrollBy routes through scrollByListener
 * to resize the header, onTouchEvent routes through touchListener to start or cancel the reset,
 * and isOverScrolling links resizing to the fade in onScrollChanged.
 */
package com.yk.zph.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.yk.zph.AppSession;
import com.yk.zph.R;

public class ParallaxScrollView extends ScrollView implements AbsListView.OnScrollListener {

    private ParallaxScrollView  scrollView;
    private OnOverScrollByListener scrollByListener;
    private View mView;
    private OnTouchEventListener touchListener;
    private RelativeLayout rl;
    
    private int lastY;
    private int clickY;
    private int mDefaultHeight;
    private int topmar;
    /**
     * True while the header is being resized, which stops onScrollChanged from changing the fading
     * layout's alpha.
     */
    private boolean isOverScrolling;

    private interface OnOverScrollByListener {
        boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
    }
    
    private interface OnTouchEventListener{
    	void onTouchEvent(MotionEvent ev);
    }

    public static final double NO_ZOOM  = 1.0;
    public static final double ZOOM_X2 = 1.0 + (1.0 / 2.0);

    /**
     * Both stay -1 until setViewsBounds fills them. mViewHeight is the resting header height and
     * mDrawableMaxHeight is the cap on growth.
     */
    private int mDrawableMaxHeight = -1;
    private int mViewHeight        = -1;
    private int mDefaultImageViewHeight = 0;

    private void init(Context context) {
        mDefaultImageViewHeight = AppSession.Wid + 1;
        mDefaultHeight = context.getResources().getDimensionPixelSize(R.dimen.dim96);
        scrollByListener = new OnOverScrollByListener() {
            @Override
            public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            	// Acts only on finger drags while the header is no taller than the cap. Non-touch
            	// over-scrolls fall through to the default behaviour.
            	if (mView.getHeight() <= mDrawableMaxHeight && isTouchEvent) {
                    isOverScrolling = false;
                    // A negative deltaY is a downward drag. An already enlarged header grows by
                    // the drag distance up to the cap, and the fading layout is hidden; height
                    // 400, deltaY -30 and cap 900 give 430. Width gets the same value, which keeps
                    // the header square.
                    if (deltaY < 0 ) {
                    	if(mView.getHeight() > mViewHeight){
                    		rl.setAlpha(0);
                    		mView.getLayoutParams().height = (mView.getHeight() - deltaY) < mDrawableMaxHeight ? mView.getHeight() - deltaY : mDrawableMaxHeight;
                    		mView.getLayoutParams().width = (mView.getHeight() - deltaY) < mDrawableMaxHeight ? mView.getHeight() - deltaY : mDrawableMaxHeight;
                    		mView.requestLayout();
                    		isOverScrolling = true;
                    	}else if(mView.getHeight() == mViewHeight ){
                    		if(scrollY == 0){
                    			mView.getLayoutParams().height = (mView.getHeight() - deltaY) < mDrawableMaxHeight ? mView.getHeight() - deltaY : mDrawableMaxHeight;
                    			mView.getLayoutParams().width = (mView.getHeight() - deltaY) < mDrawableMaxHeight ? mView.getHeight() - deltaY : mDrawableMaxHeight;
                    			mView.requestLayout();
                    		}else{
                    			mView.getLayoutParams().width = mDefaultImageViewHeight;
	                    		mView.getLayoutParams().height = mDefaultImageViewHeight;
	                    		mView.requestLayout();
                    		}
                    		
                    	}else{
                    		return false;
                    	}
                    } else {
                    	// An upward drag on an enlarged header shrinks it, never below the resting
                    	// height. It returns true so the drag is consumed instead of scrolling the
                    	// content; 400 with deltaY 150 gives 250, which is clamped to 300 when the
                    	// rest height is 300.
                    	if(mView.getHeight() > mViewHeight){
                    		mView.getLayoutParams().height = (mView.getHeight() - deltaY) > mViewHeight ? mView.getHeight() - deltaY : mViewHeight;
                            mView.getLayoutParams().width = (mView.getHeight() - deltaY) > mViewHeight ? mView.getHeight() - deltaY : mViewHeight;
                            mView.requestLayout();
                            isOverScrolling = true;
                            return true;
                    	}else if(mView.getHeight() == mViewHeight){
                    	}
                    }
                }
                return false;
            }
        };
        touchListener = new OnTouchEventListener(){
        	@Override
        	public void onTouchEvent(MotionEvent ev) {
        		if(ev.getAction()==MotionEvent.ACTION_UP){
        			// Starts the reset whenever the header is at least its resting height,
        			// animating only its height back over 500 ms.
        			if ((mViewHeight - 1) < mView.getHeight()) {
                        ResetAnimation animation = new ResetAnimation(mView, mViewHeight);
                        animation.setDuration(500);
                        mView.startAnimation(animation);
                    }
        		}else if(ev.getAction() == MotionEvent.ACTION_DOWN){
        			// Cancels a running reset so that a new drag resizes from the current height.
        			mView.clearAnimation();
        		}else if(ev.getAction()==MotionEvent.ACTION_MOVE){
        			System.out.println(scrollView.getScrollY());
        		}
        	}
        };
        scrollView = this;
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParallaxScrollView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean isOverScroll = false, isCollapseAnimation = false;

        // Returns true when the header absorbed the drag. Otherwise it passes the drag to
        // ScrollView with maxOverScrollY 0, so the content itself never over-scrolls vertically.
        isOverScroll = scrollByListener.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        isCollapseAnimation = isOverScroll || isCollapseAnimation;
        return isCollapseAnimation ? true : super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { 
   }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	super.onScrollChanged(l, t, oldl, oldt);
    	if(!isOverScrolling){
        	// Alpha grows linearly with the scroll offset and reaches 1 at twice the dim96
        	// dimension. With dim96 at 96 pixels, a t of 96 gives 0.5.
        	rl.setAlpha((float)t / (mDefaultHeight*2));
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	touchListener.onTouchEvent(ev);
    	return super.onTouchEvent(ev);
    }

    public class ResetAnimation extends Animation {

        int targetHeight;
        int originalHeight;
        int extraHeight;
        
        View mView;

        protected ResetAnimation(View view, int targetHeight) {
            this.mView = view;
            this.targetHeight = targetHeight;
            this.originalHeight = view.getHeight();
            extraHeight = this.targetHeight - this.originalHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // extraHeight is negative when shrinking, so the height moves linearly from the
            // original to the target. An original of 450 and a target of 300 give 450 at time 0,
            // 375 at 0.5 and 300 at 1.
            int newHeight = (int) (targetHeight - extraHeight * (1 - interpolatedTime));
            mView.getLayoutParams().height = newHeight;
            mView.requestLayout();
        }
    }


    public void setParallaxView(View iv) {
        mView = iv;
    }
    
    public void setRl(RelativeLayout rl){
    	this.rl = rl;
    }

    /**
     * Fills the bounds only once, because mViewHeight stops being -1. It needs the header laid out
     * and falls back to AppSession.Wid plus one when the height is not positive. The cap is set to
     * three times that default.
     */
    public void setViewsBounds(double zoomRatio) {
        if (mViewHeight == -1) {
            mViewHeight = mView.getHeight();
            if (mViewHeight <= 0) {
                mViewHeight = mDefaultImageViewHeight;
            }
            mDrawableMaxHeight = mDefaultImageViewHeight * 3;
        }
    }
    
}
