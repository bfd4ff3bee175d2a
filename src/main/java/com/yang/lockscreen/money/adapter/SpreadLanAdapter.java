/*
 * Lists shareable text entries. Each row has a title, a body, and buttons that either copy the
 * body to the clipboard or pass it to More.shareFriends. getView reuses a recycled row but looks
 * up its four child views again on every call. It then attaches new click listeners that capture
 * this position's item, so a recycled row always acts on the entry it currently shows.
 */
package com.yang.lockscreen.money.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.info.NoticeListInfo;
import com.yang.lockscreen.utils.More;
import com.yang.lockscreen.utils.MyUtils;

public class SpreadLanAdapter extends ArrayAdapter<NoticeListInfo> {
    private Context mContext;
    private LayoutInflater la;
    private ListView lv;

    public SpreadLanAdapter(Context _context, ListView lv) {
        super(_context, 0);
        mContext = _context;
        this.lv = lv;
        la = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so that both click listeners can capture the item bound at this position.
        final NoticeListInfo expandData = getItem(position);
        if (convertView == null) {
            convertView = la.inflate(R.layout.listview_item_spreadlan, null, false);
        }
        TextView txtTitle = (TextView) convertView.findViewById(R.id.textTitle);
        TextView txtContent = (TextView) convertView.findViewById(R.id.textContent);
        Button btnCopy = (Button) convertView.findViewById(R.id.btnCopy);
        Button btnShare = (Button) convertView.findViewById(R.id.btnShare);
        txtTitle.setText(expandData.getName());
        txtContent.setText(expandData.getExt());

        btnCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the text-only android.text.ClipboardManager type, whose setText puts the
                // body onto the system clipboard as plain text.
                ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(expandData.getExt());
                // A short confirmation message is shown once the copy is done.
                MyUtils.showMsg(mContext, "已复制到粘贴板上！");
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                More.shareFriends(mContext,expandData.getExt(), null);
            }
        });

        return convertView;
    }


}
