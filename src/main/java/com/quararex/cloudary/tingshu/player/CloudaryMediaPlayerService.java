package com.quararex.cloudary.tingshu.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.tingshu.fragment.TingshuSettingsFragment;
import com.quararex.cloudary.util.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * The audio book player, a MediaPlayer behind the IPlayerService binder. Commands arrive through
 * startService with the "player_command" extra (see PlayerCommands); listeners registered through
 * the binder hear every event. States: 32 idle, 33 stopped, 34 preparing, 35 prepared, 37
 * playing, 38 paused. Player messages: 28 not on Wi-Fi, 29 no network, 30 file missing, 31 not
 * authorised, 32 must be ordered. Positions are in seconds.
 */
public class CloudaryMediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnSeekCompleteListener {
	public static final String ACTION = "com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerService";
	static final String TAG = CloudaryMediaPlayerService.class.getSimpleName();

	MediaPlayer mediaPlayer;
	final PlaybackListenerList playQueue = new PlaybackListenerList();
	final ArrayList playList = new ArrayList();
	int currentIndex = 0;
	int state = 32;
	Book book;
	int startSource;

	final ProgressHandler handler = new ProgressHandler(this);
	volatile boolean running;
	int autoPlayStart;
	int autoPlayTime;
	int playedChapters;
	int previewProgress;
	boolean previewing;
	long previewStartTime;
	int lastPosition;
	final DurationSource durationSource = new DurationSource();

	private final PlayerServiceBinder binder = new PlayerServiceBinder(this);
	private AudioFocusHelper audioFocus;
	private NoisyAudioReceiver noisyReceiver;
	private WifiStateReceiver wifiReceiver;
	private PhoneCallListener phoneListener;
	private FlipSensorListener flipListener;

	/** The length of the prepared stream in seconds; no limit before it is prepared. */
	final class DurationSource {
		int getDuration() {
			if (mediaPlayer != null && (state == 37 || state == 38 || state == 35)) {
				int d = mediaPlayer.getDuration() / 1000;
				if (d > 0) {
					return d;
				}
			}
			return Integer.MAX_VALUE;
		}
	}

	static void logDebug(String msg) {
		Logger.info(TAG, msg);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		audioFocus = new AudioFocusHelper(this, new AudioFocusListener(this));
		noisyReceiver = new NoisyAudioReceiver(this);
		registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		wifiReceiver = new WifiStateReceiver(this);
		registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		phoneListener = new PhoneCallListener(this);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		flipListener = new FlipSensorListener(this);
		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (sm != null) {
			Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (accelerometer != null) {
				sm.registerListener(flipListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
		running = true;
		new Thread(new PlaybackTicker(this), "PlaybackTicker").start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle args = intent == null ? null : intent.getExtras();
		if (args == null) {
			return START_STICKY;
		}
		int command = args.getInt("player_command", 0);
		logDebug("onStartCommand,command=" + command);
		switch (command) {
		case 1:
			start();
			break;
		case 2:
			stop();
			break;
		case 8:
			appendList(PlayerCommands.getPlayListFromBundle(args));
			break;
		case 10:
			book = PlayerCommands.getBookFromBundle(args);
			break;
		case 11:
			replaceList(PlayerCommands.getPlayListFromBundle(args));
			break;
		case 12:
			replaceList(PlayerCommands.getPlayListFromBundle(args));
			playIndex(currentIndex);
			break;
		case 17:
			pause();
			break;
		case 18:
			start();
			break;
		case 19:
			stop();
			playList.clear();
			currentIndex = 0;
			break;
		case 20: {
			PlayerItem item = (PlayerItem) args.getParcelable("player_item");
			if (item != null) {
				int index = indexOf(item.getChapterId(), item.getUrl());
				if (index < 0) {
					playList.add(item);
					index = playList.size() - 1;
				}
				playIndex(index);
			}
			break;
		}
		case 21: {
			// Makes the item current without playing it; a bookmark item brings its position.
			PlayerItem item = (PlayerItem) args.getParcelable("player_item");
			if (item != null) {
				int index = indexOf(item.getChapterId(), item.getUrl());
				if (index < 0) {
					playList.add(item);
					index = playList.size() - 1;
				} else {
					((PlayerItem) playList.get(index)).setPosition(item.getPosition());
				}
				currentIndex = index;
				playQueue.notifyRefresh();
			}
			break;
		}
		case 24:
			reset();
			break;
		case 25:
			release();
			stopSelf();
			break;
		case 26:
			startSource = args.getInt("start_source_from");
			if (PlayerConfig.isPlayAllowed(startSource)) {
				start();
			}
			break;
		default:
			break;
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		release();
		unregisterReceiver(noisyReceiver);
		unregisterReceiver(wifiReceiver);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (sm != null) {
			sm.unregisterListener(flipListener);
		}
		playQueue.kill();
		super.onDestroy();
	}

	// ---------------------------------------------------------------- play list

	private void appendList(ArrayList list) {
		if (list != null) {
			playList.addAll(list);
		}
	}

	/** A new (authorised) list keeps the chapter being played selected. */
	private void replaceList(ArrayList list) {
		if (list == null) {
			return;
		}
		PlayerItem current = getCurrentItem(this);
		playList.clear();
		playList.addAll(list);
		currentIndex = 0;
		if (current != null) {
			int index = indexOf(current.getChapterId(), current.getUrl());
			if (index >= 0) {
				currentIndex = index;
			}
		}
		playQueue.notifyRefresh();
	}

	private int indexOf(int chapterId, String url) {
		for (int i = 0; i < playList.size(); i++) {
			PlayerItem item = (PlayerItem) playList.get(i);
			if (chapterId != 0 ? item.getChapterId() == chapterId : TextUtils.equals(item.getUrl(), url)) {
				return i;
			}
		}
		return -1;
	}

	static PlayerItem getCurrentItem(CloudaryMediaPlayerService service) {
		if (service.currentIndex >= 0 && service.currentIndex < service.playList.size()) {
			return (PlayerItem) service.playList.get(service.currentIndex);
		}
		return null;
	}

	final PlayerConfig getSettings() {
		PlayerConfig config = playQueue.getConfig();
		return config != null ? config : TingshuSettingsFragment.getPlayerConfig(this);
	}

	/** Checks the item and opens its stream; the answer comes in onPrepared. */
	final boolean playIndex(int index) {
		if (index < 0 || index >= playList.size()) {
			playQueue.notifyMessage(null, 31, null);
			return false;
		}
		currentIndex = index;
		PlayerItem item = (PlayerItem) playList.get(index);
		playQueue.notifyPrePlaying(item, index);
		if (item.needsOrder()) {
			playQueue.notifyMessage(item, 32, null);
			return false;
		}
		String url = item.isLocalFile() && !TextUtils.isEmpty(item.getLocalUrl()) ? item.getLocalUrl() : item.getUrl();
		if (TextUtils.isEmpty(url)) {
			playQueue.notifyMessage(item, 31, null);
			return false;
		}
		if (item.isLocalFile()) {
			String path = Uri.parse(url).getPath();
			if (path == null || !new File(path).exists()) {
				playQueue.notifyMessage(item, 30, null);
				return false;
			}
		} else if (!PlayerCommands.hasNetworkConnection(this)) {
			playQueue.notifyMessage(item, 29, null);
			return false;
		} else if (getSettings().isWifiOnly() && !PlayerCommands.isWifiConnected(this)) {
			playQueue.notifyMessage(item, 28, null);
			return false;
		}
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnSeekCompleteListener(this);
			} else {
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(this, Uri.parse(url));
			state = 34;
			previewing = true;
			mediaPlayer.prepareAsync();
			return true;
		} catch (Exception e) {
			logDebug("playIndex failed: " + e);
			state = 32;
			playQueue.notifyMessage(item, 29, e.getMessage());
			return false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		state = 35;
		playQueue.notifyPrepared();
		PlayerItem item = getCurrentItem(this);
		if (item != null && item.getPosition() > 0 && !item.isFinished()) {
			mp.seekTo(item.getPosition() * 1000);
		}
		if (item != null) {
			item.setFinished(false);
			item.setDuration(mp.getDuration() / 1000);
		}
		start();
		previewing = false;
		previewStartTime = System.currentTimeMillis();
		lastPosition = item == null ? 0 : item.getPosition();
		playQueue.notifyStartPlaying(item);
		playQueue.notifyRefresh();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		PlayerItem item = getCurrentItem(this);
		state = 33;
		if (item != null) {
			item.setFinished(true);
			item.setPlaying(false);
			item.setPosition(0);
		}
		playQueue.notifyCompletion();
		PlayerConfig config = getSettings();
		playedChapters++;
		int stopCount = config.getAutoStopChapterCount();
		if (stopCount > 0 && playedChapters >= stopCount) {
			playedChapters = 0;
			return;
		}
		if (config.getAutoPlay() > 0 && currentIndex + 1 < playList.size()) {
			PlayerItem next = (PlayerItem) playList.get(currentIndex + 1);
			next.setAutoNext(true);
			playQueue.notifyNext(next, currentIndex + 1);
			playIndex(currentIndex + 1);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		logDebug("onError,what=" + what + ",extra=" + extra);
		state = 32;
		playQueue.notifyError(what, extra);
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		playQueue.notifyBuffering(percent);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		playQueue.notifySeekComplete();
	}

	// ---------------------------------------------------------------- controls

	final boolean start() {
		if (mediaPlayer == null || !(state == 35 || state == 38 || state == 37)) {
			// Nothing is prepared: open the current item instead.
			return state != 34 && playIndex(currentIndex);
		}
		audioFocus.requestFocus();
		mediaPlayer.start();
		state = 37;
		PlayerItem item = getCurrentItem(this);
		if (item != null) {
			item.setPlaying(true);
		}
		playQueue.notifyStart();
		return true;
	}

	final boolean pause() {
		if (mediaPlayer == null || state != 37) {
			return false;
		}
		mediaPlayer.pause();
		state = 38;
		PlayerItem item = getCurrentItem(this);
		if (item != null) {
			item.setPlaying(false);
			item.setPosition(getCurrentPosition());
		}
		playQueue.notifyPause();
		return true;
	}

	final boolean stop() {
		if (mediaPlayer == null) {
			return false;
		}
		PlayerItem item = getCurrentItem(this);
		if (item != null) {
			if (state == 37 || state == 38) {
				item.setPosition(getCurrentPosition());
			}
			item.setPlaying(false);
		}
		if (state == 37 || state == 38 || state == 35) {
			mediaPlayer.stop();
		}
		state = 33;
		audioFocus.abandonFocus();
		playQueue.notifyStop();
		return true;
	}

	final void reset() {
		stop();
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		state = 32;
		autoPlayStart = 0;
		autoPlayTime = 0;
		playedChapters = 0;
	}

	final void release() {
		stop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		state = 32;
		playQueue.notifyRelease();
	}

	/** The binder's isStarted is the previous button's step: the item before the current one plays. */
	final boolean isStarted() {
		return skipTo(currentIndex - 1);
	}

	/** The current item stops where it is and the given one of the list plays. */
	final boolean skipTo(int index) {
		if (index < 0 || index >= playList.size()) {
			return false;
		}
		stop();
		return playIndex(index);
	}

	/** Playback position of the open stream in seconds. */
	final int getCurrentPosition() {
		if (mediaPlayer != null && (state == 37 || state == 38)) {
			return mediaPlayer.getCurrentPosition() / 1000;
		}
		PlayerItem item = getCurrentItem(this);
		return item == null ? 0 : item.getPosition();
	}

	/** The binder's getProgress is the view's total: the current item's duration in seconds. */
	final int getProgress() {
		PlayerItem item = getCurrentItem(this);
		return item == null ? 0 : item.getDuration();
	}

	/** The binder's isPrepared is the next button's step: the item after the current one plays. */
	static boolean isPrepared(CloudaryMediaPlayerService service) {
		return service.skipTo(service.currentIndex + 1);
	}

	/** Whether the stream is ready (prepared, playing or paused); false reads as "still preparing". */
	static boolean isPlaying(CloudaryMediaPlayerService service) {
		return service.mediaPlayer != null && service.state >= 35;
	}

	static boolean isPlayingState(CloudaryMediaPlayerService service) {
		return service.state == 37;
	}

	/** Whether an item follows the current one (the next button). */
	static boolean isLooping(CloudaryMediaPlayerService service) {
		return service.currentIndex + 1 < service.playList.size();
	}

	/** Whether an item comes before the current one (the previous button). */
	static boolean isOnline(CloudaryMediaPlayerService service) {
		return service.currentIndex > 0;
	}

	static boolean isNeedStopWhenNotWifi(CloudaryMediaPlayerService service) {
		PlayerItem item = getCurrentItem(service);
		return item != null && !item.isLocalFile() && (service.state == 37 || service.state == 38)
				&& service.getSettings().isWifiOnly() && !PlayerCommands.isWifiConnected(service);
	}

	static void seekToPosition(CloudaryMediaPlayerService service, int position) {
		PlayerItem item = getCurrentItem(service);
		if (item != null) {
			item.setPosition(position);
		}
		if (service.mediaPlayer != null && (service.state == 37 || service.state == 38)) {
			service.mediaPlayer.seekTo(position * 1000);
		}
		service.playQueue.notifySeekTo(position);
	}

	static void updateAutoPlayTime(CloudaryMediaPlayerService service, int start, int time) {
		service.autoPlayStart = start;
		service.autoPlayTime = time;
	}

	/** Keeps the playing item's position, which the bookmark and the UI read back. */
	static void updateProgress(CloudaryMediaPlayerService service, int position) {
		PlayerItem item = getCurrentItem(service);
		if (item != null) {
			item.setPosition(position);
		}
	}
}
