/*
 * A dimmed, centred dialog whose style, layout and view ids are all looked up by name at runtime
 * in the host app's resources, and whose type picks the upload-progress or result texts. Views
 * exist only after the first show runs onCreate, so setContent must follow show, and the button
 * listener must be set before then because onCreate attaches it once.
 */
package com.xxx.andonesdk.upload;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class UploadDialog extends Dialog {

    private TextView titleTv;
    private TextView contentTv;
    private Button btn;
    private Activity mContext;
    private View.OnClickListener listener;
    private int type;

    public UploadDialog(Activity context, int type) {
        // getIdentifier returns 0 when no style named dialog exists, which leaves the default
        // dialog theme.
        super(context, context.getResources().getIdentifier( "dialog", "style", context.getPackageName()));
        mContext = context;
        android.view.WindowManager.LayoutParams wl = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wl.gravity = Gravity.CENTER;
        wl.dimAmount = 0.5f;

        getWindow().setAttributes((android.view.WindowManager.LayoutParams) wl);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId("andone_dialog_upload", "layout"));
        contentTv = (TextView) findViewById(getResourceId("dialog_content", "id"));
        titleTv = (TextView) findViewById(getResourceId("dialog_title", "id"));
        btn = (Button) findViewById(getResourceId("dialog_btn", "id"));
        // Any type other than 0 or 1 keeps whatever text the layout defines.
        if (type == 1) {
            contentTv.setText("正在上传,请稍等...0%");
            titleTv.setText("上传截图");
            btn.setText("取消");
        } else if (type == 0) {
            contentTv.setText("截图已上传!");
            titleTv.setText("提示");
            btn.setText("确定");
        }
        // Dismissing with the Back key closes the dialog without calling the button listener.
        setCancelable(true);
        btn.setOnClickListener(listener);
    }

    public void setContent(String con) {
        contentTv.setText(con);
    }

    public UploadDialog setBtnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }
    
    protected int getResourceId(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

}
