/*
 * Lets the user pick the lock screen wallpaper and shows which mode is active. onCreate runs
 * initView, initData, then initState; initState reads storage, which is created in initData, so
 * that order is needed. The stored "isSelect" value means random wallpaper at -1 (also when the
 * key is absent), a custom picture at -2, and any other value a wallpaper chosen in the grid. The
 * right button opens a pick-and-crop chooser that writes to a fixed temp.jpg, and onActivityResult
 * then stores -2 and refreshes the grid and the tip.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.adapter.WallPaperAdapter;
import com.yang.lockscreen.utils.Storage;

import java.io.File;

public class SetWallPaperActivity extends Activity implements WallPaperAdapter.onSelectListener{

	private TextView title;
	private TextView rigth;
	/**
	 * Request code used for the chooser and matched in onActivityResult.
	 */
	private static final int SELEC_PIC = 101;//选择图片
	private GridView gridview;
	private TextView tip;
	private WallPaperAdapter adapter;
	private File picture;
	private Storage storage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_wall_paper);
		this.initView();
		this.initData();
		this.initState();
	}
	
	/**初始化界面*/
	public void initView(){
		title = (TextView) this.findViewById(R.id.title);
		this.findViewById(R.id.top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rigth = (TextView) this.findViewById(R.id.top_bar_right_btn);
		gridview = (GridView) this.findViewById(R.id.gridview);
		tip = (TextView) this.findViewById(R.id.tip);
	}
	
	/**初始化设置状态*/
	public void initState(){
		
		// A default of -1 means a missing key reads the same as random wallpaper.
		if(storage.get("isSelect", -1) == -1){
			tip.setText("锁屏壁纸：随机壁纸");
		}else if(storage.get("isSelect", -1) == -2){
			tip.setText("锁屏壁纸：自定义壁纸");
		}else{
			tip.setText("锁屏壁纸：已选择");
		}
	}
	
	/**初始化数据*/
	public void initData(){
		storage = new Storage(this);
		
		//创建壁纸目录
		String mkr = Environment.getExternalStorageDirectory() + "/LockScreenHot";
		File file = new File(mkr);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Every custom pick targets this same file, so a new pick replaces the last one.
		picture = new File(Environment.getExternalStorageDirectory() + "/LockScreenHot/temp.jpg");

		title.setText("锁屏壁纸");
		rigth.setText("添加壁纸");
		
		adapter = new WallPaperAdapter(this);
		gridview.setAdapter(adapter);
		adapter.setonSelectListener(this);
		
		rigth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//弹出选择图片对话框
				getSDCardImage(picture,MainActivity.width,MainActivity.height);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Success needs RESULT_OK and the output file: the file of an earlier pick stays behind.
		if (requestCode == SELEC_PIC && resultCode == RESULT_OK) {
			try {
				// 是否存在这张图片
				File file = new File(picture.getAbsolutePath());
				if (file.exists()) {
					// 如果存在则保存
					storage.store("isSelect", -2);
					adapter.notifyDataSetChanged();
					this.initState();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**获取SD卡中的图片*/
	public void getSDCardImage(File picture, int width, int heigth) {

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

		intent.setType("image/*");
		// These extras ask the picking app to crop and write a JPEG to the picture's file URI;
		// only that file is checked afterward, not the returned Intent.
		intent.putExtra("crop", "true");
		// aspectX aspectY 是裁剪框宽高的比例
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", heigth);
		intent.putExtra("noFaceDetection", true);// 去除人脸识别
		intent.putExtra("output", Uri.fromFile(picture));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(
				Intent.createChooser(intent, "选择图片"), SELEC_PIC);
	}

	//选中图片
	@Override
	public void onSelect() {
		this.initState();
	}

}
