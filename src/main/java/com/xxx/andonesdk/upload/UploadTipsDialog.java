/*
 * A dimmed, centred confirmation dialog asking whether to upload the screenshot, with two buttons
 * whose handlers the caller supplies. Its style, layout and view ids are resolved by name from the
 * host app's resources at runtime. onCreate, run on the first show, fixes the prompt text and
 * attaches both listeners, so both setters must be called before show.
 */
package com.xxx.andonesdk.upload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class UploadTipsDialog extends Dialog {

    private TextView contentTv;
    private Button btn01;
    private Button btn02;
    private Context context;
    private View.OnClickListener listener01;
    private View.OnClickListener listener02;
    
    
    /**
     * Window attributes are changed before any content exists; they apply whenever the dialog is
     * shown.
     */
    public UploadTipsDialog(Context context) {
        super(context, context.getResources().getIdentifier( "dialog", "style", context.getPackageName()));
        this.context = context;
        android.view.WindowManager.LayoutParams wl = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wl.gravity = Gravity.CENTER;
        wl.dimAmount = 0.5f;
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) wl);
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId("andone_dialog_upload_tips", "layout"));
        contentTv = (TextView) findViewById(getResourceId("dialog_content", "id"));
        btn01 = (Button) findViewById(getResourceId("dialog_btn0", "id"));
        btn02 = (Button) findViewById(getResourceId("dialog_btn1", "id"));
        contentTv.setText("确定上传该截图？");
        // A listener left null makes that button do nothing, and neither listener dismisses the
        // dialog unless it calls dismiss itself.
        btn01.setOnClickListener(listener01);
        btn02.setOnClickListener(listener02);
    }
    
    public UploadTipsDialog setBtn01ClickListener(View.OnClickListener listener) {
        this.listener01 = listener;
        return this;
    }
    
    public UploadTipsDialog setBtn02ClickListener(View.OnClickListener listener) {
        this.listener02 = listener;
        return this;
    }
    
    protected int getResourceId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

}
