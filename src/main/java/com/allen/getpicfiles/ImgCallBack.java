package com.allen.getpicfiles;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Callback that receives a loaded bitmap together with the ImageView it was loaded for.
 */
public abstract interface ImgCallBack {

	/**
	 * 图片的回调
	 * @param mImageView 加载图片的ImageView
	 * @param drawable 图片
	 */
	public abstract void resultImgCall(ImageView mImageView, Bitmap drawable);
}
