package cn.telrinex.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager whose height can wrap its content. It measures its first child with the pager's own
 * specs and, unless the height mode is EXACTLY, takes that child's height, capped by the AT_MOST
 * size. Other children are ignored.
 */
public class TViewPager extends ViewPager {
	public TViewPager(Context context) {
		super(context);
	}
	public TViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    View child = this.getChildAt(0);
	    if (child != null) {
	        child.measure(widthMeasureSpec, heightMeasureSpec);
	    }
	    setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, child));
	}

	private int measureHeight(int measureSpec, View view) {
	    int result = 0;
	    int specMode = MeasureSpec.getMode(measureSpec);
	    int specSize = MeasureSpec.getSize(measureSpec);
	    if (specMode == MeasureSpec.EXACTLY) {
	        result = specSize;
	    } else {
	        // Without a child the height is 0 in the non-exact modes.
	        if (view == null) {
	            result = 0;
	        } else {
	            result = view.getMeasuredHeight();
	        }
	        if (specMode == MeasureSpec.AT_MOST) {
	            result = Math.min(result, specSize);
	        }
	    }

	    return result;
	}
}
