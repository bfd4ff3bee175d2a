// Stand-in for the Domob offer wall's balance callback (the SDK can't be had).
package cn.dm.android.listener;

import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.Point;

public interface CheckPointListener {
	public void onResponse(Point point);

	public void onError(ErrorInfo error);
}
