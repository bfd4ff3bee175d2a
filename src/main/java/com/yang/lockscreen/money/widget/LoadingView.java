/*
 * Shows exactly one of three child views in a given layout (progress, error or empty) or hides all
 * three to reveal the content. The layout must contain loading_progress, loading_error (with a
 * loading_error_refresh button) and loading_null; otherwise the constructor fails at the first
 * lookup it dereferences. Subclasses supply onRefresh, which the error view's refresh button
 * triggers.
 */
package com.yang.lockscreen.money.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.gardazo.lockscreenmoney.R;

/**
 * 管理三种状态视图(加载中,加载失败,加载结果为空)的显示与隐藏。
 */
public abstract class LoadingView {

	private View loadingView;

	public View progressView;

	public View errorView;

	public View nullView;

	public LoadingView(Context context, View view) {
		loadingView = view;
		progressView = loadingView.findViewById(R.id.loading_progress);
		errorView = loadingView.findViewById(R.id.loading_error);
		nullView = loadingView.findViewById(R.id.loading_null);

		Button refreshTv = (Button) errorView.findViewById(R.id.loading_error_refresh);
		refreshTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner is shown before onRefresh starts, so the subclass only has to switch
				// to content, error or empty once the reload ends.
				showLoading();
				onRefresh();
			}
		});
	}

	public void showLoading() {
		progressView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		nullView.setVisibility(View.GONE);
	}

	public void hideLoading() {
		progressView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		nullView.setVisibility(View.GONE);
	}

	public void showLoadError() {
		progressView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		nullView.setVisibility(View.GONE);
	}

	public void showLoadNull() {
		progressView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		nullView.setVisibility(View.VISIBLE);
	}

	public abstract void onRefresh();

	public View getBaseView() {
		return loadingView;
	}
}
