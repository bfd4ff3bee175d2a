/*
 * Runs a shake-to-draw screen. An accelerometer listener is registered only between onResume and
 * onPause; when any axis exceeds 14 it vibrates, plays a sound and posts aniStart to handler. The
 * handler plays the ring animation for 2500 ms, then START_DRAW starts an AsyncLoadUrl lottery
 * request and shows the LotteryDialog with loading text. onLoadCompleted clears isShaking and
 * count, schedules the dialog's cancel and turns the JSON reply into TheApp balance updates and a
 * toast. isShaking and count are the state the sensor callback, the handler and the result
 * callback share.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.async.AsyncLoadUrl;
import com.yang.lockscreen.money.dialog.LotteryDialog;
import com.yang.lockscreen.money.receiver.RemindService;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MySpData;
import com.yang.lockscreen.utils.MyUrlHelper;
import com.yang.lockscreen.utils.SimpleUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeActivity extends Activity implements
		AsyncUrlCompleteListener {
	private static final String TAG = "SensorShake";
	/**
	 * REPEAT and NO_EXPRI are the msg values onLoadCompleted compares against to pick between its
	 * failure toasts.
	 */
	private static final String REPEAT = "RepeatPrize";
	private static final String NO_EXPRI = "No FristExpri";
	private SensorManager sensorManager;
	private SoundPool soundPool;
	private Vibrator vibrator;
	private Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
	private ImageView imgShake;
	private LotteryDialog dialog;
	private TheApp theApp;
	private AsyncLoadUrl asyncLoad;
	/**
	 * Message codes for handler, whose cases post one another in turn, so the values only need to
	 * stay distinct from each other.
	 */
	private static final int shake1 = 100;
	private static final int shake2 = 101;
	private static final int shake3 = 102;
	private static final int START_DRAW = 103;
	private static final int LOADING_TEXT_1 = 104;
	private static final int LOADING_TEXT_2 = 105;
	private static final int LOADING_TEXT_3 = 106;
	private static final int stop_show = 107;
	private static final int aniStart = 1000;

	// 抽奖功能
	// 监听事件
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		// 手机重力感应变化时
		@Override
		public void onSensorChanged(SensorEvent event) {
			// 这里有X轴的加速度、Y轴的加速度、Z轴的加速度。
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			// Accelerometer readings are in m/s² and include gravity (about 9.8 on whichever axis
			// points down), so a phone lying still stays below 14; e.g. x=2, y=9.8, z=15 passes
			// because |z| > 14.
			int medumValue = 14;

			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				// Gated on isShaking, which the first reading past the threshold sets and
				// onLoadCompleted clears.
				if (!isShaking) {
					isShaking = true;
					// Vibrates for 200 ms; the animation and the later draw request are driven by
					// messages to handler rather than done here.
					vibrator.vibrate(200);
					handler.sendEmptyMessage(aniStart);
					onPlay();
				}
			}

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_reward);
		// The sensor manager and vibrator fetched here are used by onResume, onPause and the
		// sensor listener; initSoundpool must run before any shake can reach onPlay.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		theApp = (TheApp) getApplication();
		// 初始化音频
		initSoundpool();
		initView();

	}

	private void initView() {
		AnimationDrawable frameAnimation = (AnimationDrawable) findViewById(
				R.id.img_shake_circle).getBackground();
		// The ring animation is stopped here so the screen starts idle; aniStart starts it and
		// START_DRAW stops it again.
		frameAnimation.stop();
		imgShake = (ImageView) findViewById(R.id.img_shake);
		// 左边按钮
		findViewById(R.id.top_bar_left_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});

	}

	// 初始化声音文件
	private void initSoundpool() {
		// One stream at a time on the ring stream; the loaded sound ID is stored under key 0 of
		// soundMap, which onPlay reads back.
		soundPool = new SoundPool(1, AudioManager.STREAM_RING, 100);
		soundMap.put(0, soundPool.load(this, R.raw.sensor_music, 1));
	}

	private void onPlay() {
		// Plays the stored sound once (loop 0) at full left and right volume and normal rate.
		soundPool.play(soundMap.get(0), 1, 1, 1, 0, 1);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {
			// Registering here and unregistering in onPause means shakes are detected only while
			// this screen is in front.
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * count is incremented only by the shake1 case and reset to 0 by onLoadCompleted; the
	 * LOADING_TEXT cases read it to decide whether to keep cycling.
	 */
	int count = 0;// 摇的次数
	/**
	 * Cleared only by onLoadCompleted, so a new draw cannot start until the current request
	 * reports back.
	 */
	boolean isShaking = false;
	/**
	 * Created as an instance field while the activity is constructed, so its messages run on that
	 * thread's looper, where the view updates below are made.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case aniStart: {
				AnimationDrawable frameAnimation = (AnimationDrawable) findViewById(
						R.id.img_shake_circle).getBackground();
				frameAnimation.start();
				// 2500 ms of ring animation before the lottery request is sent.
				sendEmptyMessageDelayed(START_DRAW, 2500);
				break;
			}
			// shake1 → shake2 → shake3 repeat every 150 ms, and count rises once per round. With
			// count < 4, rounds 1–3 continue; on the 4th, START_DRAW follows after 100 ms.
			case shake1:
				imgShake.setImageDrawable(getResources().getDrawable(
						R.drawable.shake1));
				isShaking = true;
				count++;
				if (count < 4) {

					sendEmptyMessageDelayed(shake2, 150);
				} else {
					sendEmptyMessageDelayed(START_DRAW, 100);
				}

				break;
			case shake2:

				imgShake.setImageDrawable(getResources().getDrawable(
						R.drawable.shake2));
				sendEmptyMessageDelayed(shake3, 150);
				break;
			case shake3:
				imgShake.setImageDrawable(getResources().getDrawable(
						R.drawable.shake3));
				sendEmptyMessageDelayed(shake1, 150);
				break;

			case START_DRAW: {
				AnimationDrawable frameAnimation = (AnimationDrawable) findViewById(
						R.id.img_shake_circle).getBackground();
				frameAnimation.stop();
				// Any earlier request is cancelled before a new one replaces it in asyncLoad; this
				// activity is passed as the AsyncUrlCompleteListener, whose onLoadCompleted
				// handles the reply.
				if (asyncLoad != null) {
					asyncLoad.cancel(true);
				}
				asyncLoad = new AsyncLoadUrl(ShakeActivity.this,
						MyConstants.TYPE_LOTTORY, 0, 0, -1, ShakeActivity.this);
				asyncLoad.execute();
				// A failure to get or show the dialog is only logged; LOADING_TEXT_1 is still sent.
				try {
					dialog = LotteryDialog.getInstance(ShakeActivity.this);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendEmptyMessage(LOADING_TEXT_1);
				break;
			}
			// LOADING_TEXT_1 → _2 → _3 cycle every 500 ms while count is non-zero. onLoadCompleted sets
			// count to 0, ending the loop.
			case LOADING_TEXT_1:
				// The three loading steps set texts that differ only in their trailing dots: one,
				// two, then three.
				dialog.setTvLoading("\u8bf7\u7a0d\u540e\uff0c\u7cfb\u7edf\u6b63\u4e3a\u60a8\u5904\u7406\u62bd\u5956\u7ed3\u679c.");
				if (count != 0) {
					sendEmptyMessageDelayed(LOADING_TEXT_2, 500);
				}
				break;
			case LOADING_TEXT_2:

				dialog.setTvLoading("\u8bf7\u7a0d\u540e\uff0c\u7cfb\u7edf\u6b63\u4e3a\u60a8\u5904\u7406\u62bd\u5956\u7ed3\u679c..");
				if (count != 0) {
					sendEmptyMessageDelayed(LOADING_TEXT_3, 500);
				}
				break;
			case LOADING_TEXT_3:
				dialog.setTvLoading("\u8bf7\u7a0d\u540e\uff0c\u7cfb\u7edf\u6b63\u4e3a\u60a8\u5904\u7406\u62bd\u5956\u7ed3\u679c...");
				if (count != 0) {
					sendEmptyMessageDelayed(LOADING_TEXT_1, 500);
				}
				break;
			case stop_show:
				// dialog may still be null if getInstance threw in START_DRAW before it was ever
				// assigned.
				if (dialog != null) {
					dialog.cancel();
				}
				break;
			}
		}
	};

	@Override
	public void onLoadCompleted(Object object, int responseCode, int messageType) {

		// 摇一摇结束
		isShaking = false;
		// Clearing isShaking and count re-arms the sensor listener and stops the loading-text
		// cycle; the dialog is cancelled 1000 ms later by stop_show, whatever the outcome below.
		count = 0;
		handler.sendEmptyMessageDelayed(stop_show, 1000);
		// The cast comes before the null check; a null object casts to a null String and is caught
		// by the check below.
		String jsonString = (String) object;
		Debug.e("\u6447\u4e00\u6447\u8fd4\u56de" + jsonString);

		if (object == null) {
			SimpleUtils.ToastShort(this, "\u7cfb\u7edf\u9519\u8bef\uff0c\u62bd\u5956\u5931\u8d25\uff01");
		} else {
			if (!TextUtils.isEmpty(jsonString)) {
				// Response code 100 is handled as a successful draw; any other code is read for a
				// msg explaining the refusal.
				if (responseCode == 100) {
					try {
						// 余额信息
						JSONObject jObject = new JSONObject(jsonString);
						// total_income and surplus_income come from the top-level reply, while
						// reward comes from the object MyUrlHelper.getRJsonString extracts from
						// it; a missing key throws JSONException, skipping every later step here,
						// including the toast and the saved message.
						double total_income = jObject
								.getDouble("total_income");
						theApp.setTotal_income((float) total_income);
						double surplus_income = jObject
								.getDouble("surplus_income");
						theApp.setBalance((float) surplus_income);
						String rjson = MyUrlHelper
								.getRJsonString(jsonString);
						JSONObject jsonObject = new JSONObject(rjson);
						// reward is narrowed to float before rewordRank compares it with float
						// literals.
						float reword = (float) jsonObject.getDouble("reward");
						SimpleUtils.ToastShort(ShakeActivity.this,rewordRank(reword));
						MySpData.saveExpMsg(ShakeActivity.this, "\u606d\u559c\u60a8\u62bd\u5956\u83b7\u5f97\u5956\u52b1"
								+ reword + "\u5143\uff01");
						RemindService.hint(ShakeActivity.this);

					} catch (JSONException e) {
						e.printStackTrace();
						Debug.e("json\u89e3\u6790\u5f02\u5e38");
					}

				} else {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						String result = jsonObject.getString("msg");
						// Any msg other than REPEAT or NO_EXPRI, including an unexpected one, gets
						// the third toast.
						if(result.equals(REPEAT)){
							//重复抽奖
							SimpleUtils.ToastShort(ShakeActivity.this, "\u60a8\u4eca\u5929\u5df2\u7ecf\u62bd\u5956\uff0c\u4e0d\u80fd\u91cd\u590d\u62bd\u5956\uff01");
						}else if(result.equals(NO_EXPRI)){
							//没有体验
							SimpleUtils.ToastShort(ShakeActivity.this, "\u4eb2\uff0c\u9700\u8981\u4f53\u9a8c\u8fc7\u5e94\u7528\u624d\u80fd\u62bd\u5956\u54e6~");
						}else{
							//抽奖频率
							SimpleUtils.ToastShort(ShakeActivity.this, "\u4eb2\uff0c\u62bd\u5956\u9891\u7387\u592a\u9891\u7e41\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5~");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Debug.e("json\u89e3\u6790\u5f02\u5e38");
					}

				}
			} else {
				SimpleUtils.ToastShort(this, "\u7cfb\u7edf\u9519\u8bef\uff0c\u62bd\u5956\u5931\u8d25\uff01");
				Debug.e("\u6447\u4e00\u6447\u8fd4\u56de TextUtils.isEmpty(jsonString)");
			}
		}

	}
	/**
	 * Maps exactly five reward values (0.005, 0.02, 0.05, 0.1, 0.2) to five rank messages by exact
	 * float equality; any other value, e.g. 0.03, returns the empty string, which is then shown as
	 * the toast.
	 */
	private String rewordRank(float reword) {
		String result = "";
		if(reword == 0.005f){
			result = "\u606d\u559c\u60a8\u62bd\u4e2d\u4e94\u7b49\u5956\uff01";
		}else if(reword == 0.02f){
			result = "\u606d\u559c\u60a8\u62bd\u4e2d\u56db\u7b49\u5956\uff01";
		}else if(reword == 0.05f){
			result = "\u606d\u559c\u60a8\u62bd\u4e2d\u4e09\u7b49\u5956\uff01";
		}else if(reword == 0.1f){
			result = "\u606d\u559c\u60a8\u62bd\u4e2d\u4e8c\u7b49\u5956\uff01";
		}else if(reword == 0.2f){
			result = "\u606d\u559c\u60a8\u62bd\u4e2d\u4e00\u7b49\u5956\uff01";
		}
		return result;
		
		
	}
	
	
}
