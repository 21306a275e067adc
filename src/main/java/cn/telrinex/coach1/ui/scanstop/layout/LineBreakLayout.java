/*
 * Places children left to right and wraps to a new row when the next child would pass the layout's
 * width. onMeasure and onLayout repeat the same row arithmetic, with a 2px gap right of and below
 * each child, so the measured height matches where the children end up.
 */
package cn.telrinex.coach1.ui.scanstop.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.Iterator;

public class LineBreakLayout extends ViewGroup {
     

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
         
    }

     
    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

     

    public LineBreakLayout(Context context) {
        super(context);
     }

    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for(int i = 0 ; i < getChildCount(); i++){
            View v = getChildAt(i);
            // A spec of 0 is UNSPECIFIED mode with size 0, so each child reports its natural size
            // whatever this layout's width is.
            v.measure(0, 0);                  
        }
        // Whatever the layout params' width, the spec size becomes the pixel width used for
        // wrapping.
        widthMeasureSpec = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
        
        int currentw = 0 ,currenth = 0, maxh = 0, row = 0;
        for(int i = 0 ,c = getChildCount(); i < c; i++){
            View v = getChildAt(i);
            int measureW = v.getMeasuredWidth();
            int measureH = v.getMeasuredHeight();
            currentw += measureW + 2;    //2px for right padding
            // Each row's bottom is computed from the current child's height, so rows line up
            // evenly only when all children share one height. For example, 20px children on row 1
            // give (22)*1+2+20 = 44.
            currenth = (measureH + 2) * row + 2 + measureH;//2px for bottom padding
            if(currentw > widthMeasureSpec){
                currentw = measureW + 2;//2px for right padding
                row++;
                currenth = (measureH + 2) * row + 2 + measureH;//2px for bottom padding
            }
            if(currenth > maxh){
                maxh = currenth;
            }
        }
        	setMeasuredDimension(widthMeasureSpec,maxh);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cl = 0,ct = 0,cb = 0;
        int mw = r - l, i,j;
        for(i = 0, j = getChildCount(); i < j; i++){
            View v = getChildAt(i);
            int widths = v.getMeasuredWidth();
            int heights = v.getMeasuredHeight();
            cl = cl+ widths + 2;     //2px for right
            cb = (heights + 2) * ct + 2 + heights;     //2px for bottom
            if(cl > mw){
                ct++;
                cl = widths + 2;    //2px for right
                cb = (heights + 2) * ct + 2 + heights;   //2px for bottom
            }
            // Example with width 100 and 40x20 children: cl goes 42, then 84, then 126 > 100,
            // which wraps to row 1 with cl 42 and cb 44. The bounds are (2,2,42,22), (44,2,84,22)
            // and (2,24,42,44).
            v.layout(cl-widths ,cb-heights ,cl, cb);
        }

    }

    
    public void addViews(Collection<?> col){
        for(Iterator<?> iterator = col.iterator(); iterator.hasNext();){
            // Each element is cast to View, so a non-View element throws ClassCastException after
            // the earlier views have already been added.
            View v = (View)iterator.next();
            this.addView(v);

        }
    }

}
