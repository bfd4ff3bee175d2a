/*
 * Lets the user write a share post with a title, a body and picked images, and either preview it
 * or upload it. The draft lives on the TheApp application object, not in this activity: onResume
 * copies the stored title, content and image list into the fields and gallery, and every click
 * saves both fields back before acting. That is why a draft survives going to ImgFileListActivity
 * or ShowShareActivity and coming back. setBtnClickable and the static self reference let other
 * code reach this instance, for example to gray out the buttons.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.allen.entity.UserShare;
import com.allen.getpicfiles.ImgFileListActivity;
import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.adapter.ImageAdapter;
import com.yang.lockscreen.money.async.HttpMultipartHertPost;
import com.yang.lockscreen.utils.SimpleUtils;

public class WriteShareActivity extends Activity implements View.OnClickListener{

	private TheApp theApp;
	
	private EditText et_title,et_content;
	
	private Gallery gallery;
	
	private ImageAdapter adapter;
	
	private Button btnSpread,btnView;
	
	private TextView titleHintView,contentHintView,picHintView;
	
	private String titleHint =  "<u><font color=\"#800080\">输入标题(30字以内)</font></u>";
	
	private String contentHint =  "<u><font color=\"#800080\">输入内容(2000字以内)</font></u>";
	
	private String picHint = "<u><font color=\"#800080\">上传取现图片更有说服力哟~(最多六张)</font></u>";
	
	/**
	 * Set in onCreate to the most recently created instance of this activity.
	 */
	public static WriteShareActivity self;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_share);
		
		theApp = (TheApp)getApplication();
		initView();
		
		self = this;
	}
	
	/**
	 * Runs from initView, before the first onResume. It acts only when the launching intent
	 * carries a "files" string list, and then replaces the shared image list with it. With no
	 * extras or no "files" key, the list kept on TheApp stays as it was.
	 */
	private void getFiles(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			if(bundle.getStringArrayList("files")!=null){
				theApp.setShareList(bundle.getStringArrayList("files"));
			   adapter = new ImageAdapter(this,theApp.getShareList(),1,gallery);
			   
                gallery.setSelection(gallery.getCount()/2);//设置Gallery滚动至中间位置
			   
			   gallery.setAdapter(adapter);
		       // Deletable mode lets the user drop an image from the draft before sending.
		       adapter.setCanDel(true);
		       
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		et_title.setText(theApp.getShareTitle());
		et_content.setText(theApp.getShareContent());
		// The hint is set only when the stored title is empty; any saved text is already in the
		// field.
		if(theApp.getShareTitle().equals("")){
					et_title.setHint("请输入标题(30字以内)");
		}
		if(theApp.getShareContent().equals("")){
					et_content.setHint("请输入内容(2000字以内)");
		}
		// The adapter is rebuilt on every resume so that images chosen in the picker show up when
		// the user returns.
		adapter = new ImageAdapter(this,theApp.getShareList(),1,gallery);
		adapter.setCanDel(true);
		gallery.setAdapter(adapter);
	}

	private void initView(){
		findViewById(R.id.top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.btn_to_spread).setOnClickListener(this);
		findViewById(R.id.btn_choose).setOnClickListener(this);
		findViewById(R.id.btn_view).setOnClickListener(this);
		
		btnSpread = (Button)findViewById(R.id.btn_to_spread);
		btnView = (Button)findViewById(R.id.btn_view);
		
		et_content = (EditText)findViewById(R.id.et_content);
		et_title = (EditText)findViewById(R.id.et_title);
		
		titleHintView = (TextView)findViewById(R.id.tv1);
		contentHintView = (TextView)findViewById(R.id.tv2);
		picHintView = (TextView)findViewById(R.id.tv3);
		
		titleHintView.setText(Html.fromHtml(titleHint));
		contentHintView.setText(Html.fromHtml(contentHint));
		
		gallery = (Gallery)findViewById(R.id.gallery);
		getFiles();
	}

	@Override
	public void onClick(View v) {
		// Saving before the switch means every button, including back, leaves the latest typed
		// text in TheApp for the preview and for the next resume.
		theApp.setShareTitle(et_title.getText().toString());
		theApp.setShareContent(et_content.getText().toString());
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			finish();
			break;
		case R.id.btn_to_spread:
			// The title is checked before the content, so with both empty only the title toast
			// appears.
			if(TextUtils.isEmpty(theApp.getShareTitle())){
				SimpleUtils.ToastShort(this, "请输入标题！");
			}else if(TextUtils.isEmpty(theApp.getShareContent())){
				SimpleUtils.ToastShort(this, "请输入内容！");
			}else{
				// Deletion is switched off so the image list can't change while the upload built
				// from it is running.
				adapter.setCanDel(false);
				UserShare us=new UserShare();
				us.setContent(theApp.getShareContent());
				us.setTitle(theApp.getShareTitle());
				us.setPicUrls(theApp.getShareList());
				
				new HttpMultipartHertPost(this,us).execute();
			}
			break;
		case R.id.btn_choose:
			Intent intent = new Intent(this,ImgFileListActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_view:
			if(TextUtils.isEmpty(theApp.getShareTitle())){
				SimpleUtils.ToastShort(this, "请输入标题！");
			}else if(TextUtils.isEmpty(theApp.getShareContent())){
				SimpleUtils.ToastShort(this, "请输入内容！");
			}else{
				Intent intent1 = new Intent(this, ShowShareActivity.class);
				// The intent carries only TYPE 1 and no post data, so the preview must read the
				// draft that was just saved to TheApp.
				intent1.putExtra(ShowShareActivity.TYPE, 1);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * false turns both buttons gray and unclickable; true makes them clickable again and restores
	 * their own selector backgrounds.
	 */
	public void setBtnClickable(boolean flag){
		if(!flag){
			btnSpread.setClickable(false);btnView.setClickable(false);
			btnSpread.setBackgroundColor(getResources().getColor(R.color.gray));
			btnView.setBackgroundColor(getResources().getColor(R.color.gray));
		}else{
			btnSpread.setClickable(true);btnView.setClickable(true);
			btnSpread.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_spread_green));
			btnView.setBackgroundDrawable(getResources().getDrawable(R.drawable.mm_btn_blue_sele));
		}
	}
	
}
