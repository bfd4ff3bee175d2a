// Stand-in for the and.ksgo.vavo update-check and account-bind SDK (the SDK can't be had): never reports an update, never asks to bind.
package and.ksgo.vavo;

import android.app.Activity;
import android.content.Context;

public class MainConnect {
	private static final MainConnect instance = new MainConnect();

	public interface IUpdateListener {
		void onUpdateReturned(int resultCode);
	}

	public static class UpdateMsg {
		public String softVer = "";
		public String memo = "";
	}

	public static MainConnect getInstance(Context context) {
		return instance;
	}

	public void update(Context context, IUpdateListener listener) {
	}

	public UpdateMsg getUpdateMsg() {
		return new UpdateMsg();
	}

	public boolean isBindEnable() {
		return false;
	}

	public void showBindDialog(Activity activity) {
	}
}
