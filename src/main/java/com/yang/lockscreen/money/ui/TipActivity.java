/*
 * Shows a modal alert whose message is the "tip_type" string extra of the launching intent; its
 * single button dismisses the dialog and closes the activity, and onCreate records the instance in
 * the static self field.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.gardazo.lockscreenmoney.R;

/**
 * 提示框
 */
public class TipActivity extends Activity {
    /**
     * Holds the most recently created instance.
     */
    public static TipActivity self = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
       self = this;
        // The extra is used as the dialog message exactly as passed, not mapped to other text.
        String tip_type = getIntent().getStringExtra("tip_type");
        showAlertDialog(tip_type);
    }


    /**
     * 显示提示框
     */
    private void showAlertDialog( String msg){
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Cancelling the dialog alone would leave the bare activity_tips layout on
                        // screen, so the activity is finished as well.
                        TipActivity.this.finish();
                    }
                }).show();
    }
}
