/*
 * Request parameters pre-filled with a "date" entry copied from ScanStopHelper's shared date when
 * constructed.
 */
package cn.telrinex.coach1.ui.scanstop.helper;

import com.loopj.android.http.RequestParams;

/**
 * 自定义requestParams，约定参数名
 *
 */
public class DateRequestParams extends RequestParams {
    public DateRequestParams() {
        super();
        this.put("date", ScanStopHelper.getDate());
    }
}
