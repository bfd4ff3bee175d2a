/*
 * Scans external storage once at start-up, then drives one ListView in two modes switched by
 * inFolder. In folder mode each row shows a folder's first picture and its count; in picture mode
 * a row click toggles that picture's selection. The selection starts as a copy of TheApp's share
 * list, so leaving without confirming leaves that list untouched. Back first returns from a folder
 * to the folder list, and only then closes the screen.
 */
package com.allen.getpicfiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.ui.WriteShareActivity;
import com.yang.lockscreen.utils.SimpleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片: the folders on the SD card that hold pictures, then the pictures of one folder. Up to
 * six picked pictures (starting from those already in the draft) go back to a new
 * WriteShareActivity as its "files" list.
 */
public class ImgFileListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The cap counts pictures carried over from the draft, so a draft that already has six admits
	 * no more until one is deselected.
	 */
	private static final int MAX = 6;
	/**
	 * LinkedHashMap keeps scan order, and scan puts a folder after its subfolders because the put
	 * comes after the recursion.
	 */
	private Map<File, List<File>> folders = new LinkedHashMap<File, List<File>>();
	/**
	 * In folder mode this holds the folder keys; in picture mode it is the very List stored in
	 * folders for that folder.
	 */
	private List<File> shown = new ArrayList<File>();
	private boolean inFolder;
	private ArrayList<String> selected;
	private TextView titleTv;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imgfilelist);
		selected = new ArrayList<String>(((TheApp) getApplication()).getShareList());
		scan(Environment.getExternalStorageDirectory());
		titleTv = (TextView) findViewById(R.id.title);
		findViewById(R.id.top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.top_bar_right_btn).setOnClickListener(this);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return shown.size();
			}

			@Override
			public Object getItem(int position) {
				return shown.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_imgfileadapter, null);
				}
				File f = shown.get(position);
				// Every folder in the map has at least one picture, since scan only adds non-empty
				// lists, so get(0) always finds a thumbnail.
				File pic = inFolder ? f : folders.get(f).get(0);
				((ImageView) convertView.findViewById(R.id.filephoto_imgview)).setImageBitmap(
						SimpleUtils.decodeToBitmap(ImgFileListActivity.this, pic.getAbsolutePath(), 10));
				((TextView) convertView.findViewById(R.id.filename_textview)).setText(f.getName());
				((TextView) convertView.findViewById(R.id.filecount_textview)).setText(inFolder
						? (selected.contains(f.getAbsolutePath()) ? "已选" : "") : folders.get(f).size() + "张");
				return convertView;
			}
		};
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		showFolders();
	}

	/** Collects the folders under dir (hidden ones skipped) that hold jpg or png files. */
	private void scan(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for unreadable paths, which ends that branch quietly.
		if (files == null) {
			return;
		}
		List<File> pics = new ArrayList<File>();
		for (File f : files) {
			// Lower-casing makes the extension test case-insensitive, so IMG.JPG counts too.
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				if (!name.startsWith(".")) {
					scan(f);
				}
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				pics.add(f);
			}
		}
		// Only pictures directly inside dir count, so a folder holding nothing but subfolders is
		// never listed.
		if (pics.size() > 0) {
			folders.put(dir, pics);
		}
	}

	private void showFolders() {
		inFolder = false;
		shown = new ArrayList<File>(folders.keySet());
		titleTv.setText("选择相册");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = shown.get(position);
		if (!inFolder) {
			inFolder = true;
			shown = folders.get(f);
			titleTv.setText(f.getName());
		} else if (selected.contains(f.getAbsolutePath())) {
			selected.remove(f.getAbsolutePath());
		} else if (selected.size() < MAX) {
			selected.add(f.getAbsolutePath());
		} else {
			SimpleUtils.ToastShort(this, "最多选择六张图片！");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_bar_right_btn) {
			// Closing the old WriteShareActivity leaves only the new one, which carries the
			// updated list, on the stack.
			if (WriteShareActivity.self != null) {
				WriteShareActivity.self.finish();
			}
			Intent intent = new Intent(this, WriteShareActivity.class);
			intent.putStringArrayListExtra("files", selected);
			startActivity(intent);
			finish();
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (inFolder) {
			showFolders();
		} else {
			finish();
		}
	}
}
