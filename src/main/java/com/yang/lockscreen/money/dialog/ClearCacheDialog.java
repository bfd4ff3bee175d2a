/*
 * Asks for confirmation before clearing downloaded caches and shows their total size. onCreate
 * sets a plain prompt and starts a worker thread. That thread walks two external-storage folders
 * and adds file lengths into size, then messages mHandler. mHandler rewrites the prompt with the
 * size text held in the static cacheFileSize. The two buttons get caller-supplied listeners, which
 * must be set before the first show().
 */
package com.yang.lockscreen.money.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MyUtils;

import java.io.File;

/**
 * 清除缓存提示
 */
public class ClearCacheDialog extends Dialog {

	private TextView contentTv;
	private Button btn01, btn02;
	private View.OnClickListener listener01, listener02;
	private Context context;
	public static String cacheFileSize = "";
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the dialog, so the
	 * text update runs there rather than on the worker thread.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			contentTv.setText("此操作会清除已下载的所有缓存资源和apk文件"+cacheFileSize+"，确定要清理吗？");
		};
	};
	private long size = 0;

	public ClearCacheDialog(Context _context) {
		super(_context, R.style.dialog);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.gravity = Gravity.CENTER;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
		this.context = _context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_clearcache);
		contentTv = (TextView) findViewById(R.id.dialog_clearcache_content);
		btn01 = (Button) findViewById(R.id.dialog_clearcache_btn01);
		btn02 = (Button) findViewById(R.id.dialog_clearcache_btn02);
		contentTv.setText("此操作会清除已下载的所有缓存资源和apk文件，确定要清理吗？");
		btn01.setOnClickListener(listener01);
		btn02.setOnClickListener(listener02);
		// The static string is shared by every instance, so it is reset before counting to keep an
		// earlier total from appearing.
		size = 0;
		cacheFileSize = "";
		setCacheFileSize();
	}
	
	public ClearCacheDialog setBtn01ClickListener(View.OnClickListener l) {
		this.listener01 = l;
		return this;
	}

	public ClearCacheDialog setBtn02ClickListener(View.OnClickListener l) {
		this.listener02 = l;
		return this;
	}
	
	private void setCacheFileSize(){
		new Thread(){
			public void run() {
				setCacheFileSizeStr();
				mHandler.sendEmptyMessage(0);
			};
		}.start();
	}
	
	private void setCacheFileSizeStr() {
		size = 0;
		String sdPath1 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "LockMakemoney";
		String sdPath2 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "."+context.getPackageName();
		getCacheFileSize(new File(sdPath1));
		getCacheFileSize(new File(sdPath2));
		// size is in bytes and is divided by 1024; for example, 3145728 bytes gives 3072.0, which
		// getAppsSizeStr formats and which is then wrapped in parentheses after 共.
		cacheFileSize = "(共"+MyUtils.getAppsSizeStr(size/1024f)+")";
	}
	
	
	/**
	 * Adds file lengths into size recursively. A missing path is only logged, and a directory that
	 * cannot be listed or is empty adds nothing.
	 */
	private void getCacheFileSize(File file){
		if(!file.exists()){
			Debug.e("!file.exists()");
		}else{
			if (file.isFile()) {             
		           size+=file.length();             
		    }             
		    else if (file.isDirectory()) {             
		        File[] childFile = file.listFiles();
		        if (childFile == null || childFile.length <= 0) {             
		            return;             
		        }             
		        for (File f : childFile) { 
		        	getCacheFileSize(f);             
		        }
			}	 
		}
	}
	

}
