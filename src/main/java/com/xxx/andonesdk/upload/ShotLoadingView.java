/*
 * Builds, in code and without a layout resource, a full-size vertical layout that centres a
 * spinner above a black 20sp notice that a screenshot will be taken once data loads; each getView
 * call returns a new view tree.
 */
package com.xxx.andonesdk.upload;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ShotLoadingView {
    
    public static LinearLayout getView(Context context){
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        ll.setLayoutParams(layoutParams);
        ProgressBar pb = new ProgressBar(context);
        pb.setIndeterminate(false);
        TextView tv = new TextView(context);
        tv.setText("数据加载后将会自动截屏，请稍候...");
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(20);
        ll.addView(pb);
        ll.addView(tv);
        return ll;
    }
}
