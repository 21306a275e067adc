/*
 * Dialog built on R.style.Dialog that shows the loading layout with one text line, centred on
 * screen. The window behind it is not dimmed and the dialog stays fully opaque. setMessage changes
 * the text shown.
 */
package cn.telrinex.coach1.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.telrinex.coach1.R;

public class LoadingDialog extends Dialog {
    private Context context;
    private LayoutInflater inflater;
    private TextView messageView;
    private WindowManager.LayoutParams layoutParams;

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.loadingdialog, null);

        messageView = (TextView) view.findViewById(R.id.loading_text);
        setContentView(view);

        // Window attributes are edited and set back so that the centring and no-dim settings take
        // effect.
        layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // A dim amount of 0 darkens nothing behind the dialog; an alpha of 1 keeps the dialog
        // itself fully opaque.
        layoutParams.dimAmount = 0.0f;
        layoutParams.alpha = 1.0f;
        this.getWindow().setAttributes(layoutParams);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
