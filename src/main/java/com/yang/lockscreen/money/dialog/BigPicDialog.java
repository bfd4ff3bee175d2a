/*
 * Shows a single image in a centred, dimmed dialog, and a tap on the image cancels it. The layout
 * is set in the constructor, so setImg can run before show(). For type 2, setImg takes the bitmap
 * from the SDK image cache. On a cache miss it asks the SDK to load the image, and onImageLoaded
 * replaces the picture once a non-null bitmap arrives.
 */
package com.yang.lockscreen.money.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.listener.ImageDownloaderCallback;
import com.yang.lockscreen.utils.SimpleUtils;

public class BigPicDialog extends Dialog implements ImageDownloaderCallback{

	private ImageView img;
	Context context;
	
	public BigPicDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_big_pic);
		img = (ImageView) findViewById(R.id.img_big);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		WindowManager.LayoutParams params = getWindow().getAttributes();  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
	}
		
	public void setImg(String url, int type){
		Bitmap bitmap = SimpleUtils.decodeToBitmap(context, url, 2);
		// For type 2 the locally decoded bitmap is discarded. If the SDK cache returns null, the
		// view is cleared now and filled later by the callback.
		if(type==2){
			bitmap = AndOneManager.getInstance(context).getImageManager().getBitmap(url);
			if(bitmap==null){
				AndOneManager.getInstance(context).getImageManager().loadImage(url, 0, this);
			}
		}
		img.setImageBitmap(bitmap);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BigPicDialog.this.cancel();
			}
		});
	}
	
	@Override
	public void onImageLoaded(Bitmap bitmap, String imageUrl, int tag) {
		if(bitmap!=null){
			img.setImageBitmap(bitmap);
		}
	}
}
