/*
 * Turns a strong shake of the phone into a lookup. Accelerometer events are throttled, and an
 * accepted shake plays a sound, shows a loading dialog, animates the image and submits a
 * ShakeTask; showShakeList later shows the results. The shakeBusy flag blocks new shakes from the
 * moment one is accepted until showShakeList clears it. The sensor listener is registered in
 * onResume and removed in onPause and onStop, and both sound players are released in onDestroy. A
 * sliding drawer and two lists, each with its own listener object, hold the results and past
 * records.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShakeActivity extends BaseActivity implements SensorEventListener {
	private View backButton;
	private ImageView handleImage;
	/**
	 * True from an accepted shake until showShakeList runs; while it is true, shakes are ignored.
	 */
	private boolean shakeBusy;
	ImageView shakeImage;
	private SensorManager sensorManager;
	JSONObject shakeData;
	JSONArray shakeArray;
	private SlidingDrawer drawer;
	LayoutInflater inflater;
	/**
	 * Time of the last sampled sensor event, used to check events at most once per 100 ms.
	 */
	private long lastShakeTime;
	private MediaPlayer shakeSound;
	/**
	 * Set by showMatch to whether the shake found something.
	 */
	private Boolean matched = false;
	private MediaPlayer matchSound;
	int pageSize = 3;
	int shakeCount = 0;
	private LoadingDialog loadingDialog;
	ListView shakeList;
	ListView recordListView;
	ArrayList records = new ArrayList();
	ShakeResultAdapter shakeAdapter;
	ShakeRecordAdapter recordAdapter;
	Handler uiHandler = new ShakeHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.shake_layout);
		inflater = LayoutInflater.from(this);
		loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		handleImage = (ImageView) findViewById(R.id.handle);
		drawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		backButton = findViewById(R.id.btnBack);
		drawer.setVisibility(View.VISIBLE);
		shakeList = (ListView) findViewById(R.id.shake_list);
		shakeImage = (ImageView) findViewById(R.id.shake_image);

		shakeSound = MediaPlayer.create(getApplication(), R.raw.shake_sound_male);
		matchSound = MediaPlayer.create(getApplication(), R.raw.shake_match);
		recordListView = (ListView) findViewById(R.id.shake_recore_list);

		backButton.setOnClickListener(new ShakeBackClickListener(this));

		drawer.setOnDrawerOpenListener(new ShakeDrawerOpenListener(this));

		drawer.setOnDrawerCloseListener(new ShakeDrawerCloseListener(this));

		drawer.setOnDrawerScrollListener(new ShakeDrawerScrollListener(this));

		recordListView.setOnItemClickListener(new ShakeRecordItemClickListener(this));

		shakeList.setOnItemClickListener(new ShakeResultItemClickListener(this));
	}

	/** The shake's answer came: the loading dialog closes, and a find plays the match sound. */
	static void showMatch(ShakeActivity activity, boolean found) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		activity.matched = found;
		// matchSound is null after onDestroy releases it, and the sound is skipped then.
		if (found && activity.matchSound != null) {
			activity.matchSound.start();
		}
	}

	public final void showShakeList() {
		shakeList.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.transout);
		shakeList.startAnimation(anim);

		// The result adapter is built once and reused; later calls only refresh it.
		if (shakeAdapter == null) {
			shakeAdapter = new ShakeResultAdapter(this, (byte) 0);
		}
		shakeList.setAdapter(shakeAdapter);
		shakeAdapter.notifyDataSetChanged();
		// Clearing the flag here is what lets the next shake through.
		shakeBusy = false;

	}
	
	public final void loadRecords(){
			// Each call replaces the records list from BookStore and builds a new adapter rather
			// than refreshing the old one.
			records = BookStore.getShakeRecords();
			recordAdapter = new ShakeRecordAdapter(this, (byte) 0);
			recordListView.setAdapter(recordAdapter);
	}

	public final void openBookDetail(int qdbookId) {
		Intent intent = new Intent();
		// The id goes in as an int extra named QDBookId.
		intent.putExtra("QDBookId", qdbookId);
		intent.setClass(ShakeActivity.this, ShowBookActivity.class);
		startActivity(intent);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long conTime = System.currentTimeMillis();
		// sample the accelerometer at most every 100 ms
		if (conTime - lastShakeTime >= 100) {
			// lastShakeTime moves only on sampled events, so each dropped event leaves the 100 ms
			// window unchanged.
			lastShakeTime = conTime;
			int sensorType = event.sensor.getType();
			float[] values = event.values;
			// A shake needs more than 14 m/s² on a single axis. Resting gravity of about 9.8 on
			// one axis stays below that.
			if (sensorType == Sensor.TYPE_ACCELEROMETER && (Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14)) {
				if (!shakeBusy) {
					// An open drawer is closed and the old results are hidden before the new
					// lookup starts.
					if (drawer.isOpened()) {
						drawer.close();
					}
					shakeList.setVisibility(View.INVISIBLE);
					shakeBusy = true;
					try {
						if (shakeSound != null) {
							// A stopped MediaPlayer must be prepared again before start, so stop,
							// prepare and start replay the sound from the beginning. prepare can
							// throw IOException, which skips the dialog and the task submission.
							shakeSound.stop();
							shakeSound.prepare();
							shakeSound.start();
						}
						if (loadingDialog != null) {
							loadingDialog.showLoading("");
						}
						submitTask(new ShakeTask(this));
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// The shake animation runs even when the sound step throws.
					startAnimation(shakeImage);
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Events arrive at SENSOR_DELAY_NORMAL and are thinned further by the 100 ms check.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		sensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (shakeSound != null) {
			// Nulling the released players makes the null checks in onSensorChanged and showMatch
			// skip playback.
			shakeSound.release();
			shakeSound = null;
		}
		if (matchSound != null) {
			matchSound.release();
			matchSound = null;
		}
		super.onDestroy();
	}

}
