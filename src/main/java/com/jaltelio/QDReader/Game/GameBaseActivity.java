/*
 * Base for the game screens. onCreate prepares a layout inflater, a GameHelper, a DownloadQueue,
 * the external "QDReader/Game" folder and the screen size, and the other methods read the context
 * and gameDirectory set there, so onCreate must run first. onGameButtonClick is the shared click
 * handler: when a network is available it reads the clicked view's label, compares it with string
 * resources, and launches, installs, enqueues, pauses or resumes the game. The APK helpers resolve
 * bare file names against the same game folder. Launches are reported through postFormattedMessage
 * and recordGameClick.
 */
package com.jaltelio.QDReader.Game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.Game.model.GameItem;
import com.jaltelio.QDReader.Game.service.DownloadQueue;
import com.jaltelio.QDReader.core.AppConfig;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.NetworkUtil;
import com.jaltelio.QDReader.json.GameHelper;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameBaseActivity extends BaseActivity {
	public int screenWidth;
	public int screenHeight;
	public DisplayMetrics displayMetrics;
	public GameHelper gameHelper;
	public DownloadQueue downloadQueue;

	public LayoutInflater inflater;
	private Context context;
	/**
	 * Created on the first launch and reused afterwards; each call only changes its target package
	 * and class.
	 */
	private Intent gameInent;
	/**
	 * Set in onCreate; every path-building method below joins a file name onto it with a slash.
	 */
	private String gameDirectory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = this;
		// The helper and the queue are created only while still null, so an instance already
		// assigned to either field is kept.
		if (gameHelper == null) {
			gameHelper = new GameHelper((BaseActivity) context);
		}
		if (downloadQueue == null) {
			downloadQueue = new DownloadQueue(context);
		}
		gameDirectory = Environment.getExternalStorageDirectory().toString()
				+ "/QDReader/Game";

		initScreenMetrics();
	}

	/**
	 * Fills displayMetrics from the default display and copies its pixel width and height;
	 * GameDetailActivity calls it again after a configuration change so the sizes follow rotation.
	 */
	public final void initScreenMetrics() {
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Calls BaseActivity's finish directly, skipping any finish override in a subclass.
	 */
	public final void finishActivity() {
		super.finish();
	}

	public static void hideLayout(LinearLayout linearLayout) {
		linearLayout.setVisibility(View.GONE);
	}

	/**
	 * Targets the given activity of another package and stores that package under "lastPlayGame"
	 * in AppConfig before starting it; a failed start is only printed, so the stored value remains
	 * even then.
	 */
	public final void launchGame(final String packageName, final String gameClass) {
		if (gameInent == null) {
			gameInent = new Intent();
		}
		gameInent.setClassName(packageName, gameClass);
		if (gameInent != null) {
			AppConfig.putString("lastPlayGame", packageName);
			try {
				startActivity(gameInent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Collects every installed package name and checks membership; a null package list yields
	 * false.
	 */
	public final boolean isPackageInstalled(String packageName) {
		List<PackageInfo> packageInfos = context.getPackageManager()
				.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String name = packageInfos.get(i).packageName;
				packageNames.add(name);
			}
		}
		return packageNames.contains(packageName);
	}

	/**
	 * Sets paused on the shared DownloadQueue instance, then hands the file in the game folder to
	 * the system installer as a file URI, with FLAG_ACTIVITY_NEW_TASK. The file's existence is not
	 * checked here; onGameButtonClick checks isApkDownloaded first.
	 */
	public final void installApk(String apkName) {
		DownloadQueue.getInstance().paused = true;
		String path = gameDirectory + "/" + apkName;
		File apkFile = new File(path);
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(install);
	}

	/**
	 * True only for an existing regular file; a directory of the same name gives false.
	 */
	public final boolean isApkDownloaded(String fileName) {
		String path = gameDirectory + "/" + fileName;
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Overrides Context.deleteFile so the name resolves inside the game folder rather than in
	 * app-private storage; a missing file counts as deleted and returns true.
	 */
	@Override
	public boolean deleteFile(String fileName) {
		String path = gameDirectory + "/" + fileName;
		File file = new File(path);
		if (file.exists()) {
			return file.delete();
		} else {
			return true;
		}
	}

	/**
	 * Stored in AppConfig under "msgId"; getMsgId returns an empty string when nothing was stored.
	 */
	public static void setMsgId(String msgId) {
		AppConfig.putString("msgId", msgId);
	}

	public static String getMsgId() {
		return AppConfig.getString("msgId", "");
	}

	/**
	 * Each branch matches the label against one resource string, and a label that matches none
	 * does nothing. With no network, only a toast appears.
	 */
	public final void onGameButtonClick(GameItem game, View view, boolean isBtn,
			String sortName) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context,
					context.getString(R.string.meiyou_wangluo),
					Toast.LENGTH_LONG).show();
		} else {
			if (isBtn) {
				ImageView imgBtn = (ImageView) view;
				// The ImageView branch keeps its state in the tag, so the tag must hold one of
				// these resource strings; a null tag throws on equals.
				String btnText = (String) imgBtn.getTag();
				if (btnText.equals(context.getString(R.string.jinru))) {
					game.getApkPath();
					((GameBaseActivity) context).launchGame(
							game.getPackageName(), game.getClassName());
					((GameBaseActivity) context).postFormattedMessage(
							game.getId(), "", "", sortName, sortName, "playGame",
							"", "");
					((BaseActivity) context).recordGameClick(sortName, game.getId(), "", "playGame", "", ((BaseActivity) context).sortProvider.defaultSort);
				} else if (btnText.equals(context.getString(R.string.anzhuang))) {
					// Takes the file name after the last slash, so "a/b/game.apk" becomes
					// "game.apk"; with no slash, lastIndexOf gives -1 and the whole path is kept.
					// Installation starts only if that file is already in the game folder.
					String apkName = game.getApkPath().substring(
							game.getApkPath().lastIndexOf('/') + 1);
					if (((GameBaseActivity) context).isApkDownloaded(apkName)) {
						((GameBaseActivity) context).installApk(apkName);
					}
				} else if (btnText.equals(context.getString(R.string.xiazai))) {
					if (!NetworkUtil.isNetworkAvailable(context)) {
						Toast.makeText(context,
								context.getString(R.string.meiyou_wangluo),
								Toast.LENGTH_LONG).show();
					} else {
						((GameBaseActivity) context).downloadQueue
								.enqueue(game);
						// After this toast the context is cast to QDGameActivity for refreshGames,
						// so this ImageView download branch works only inside that activity and
						// throws ClassCastException elsewhere.
						Toast.makeText(
								context,
								context.getString(R.string.jinru_xiazai_duilie),
								Toast.LENGTH_LONG).show();
						((QDGameActivity) context).refreshGames(game);
					}
				} else if (btnText.equals(context.getString(R.string.tingzhi))) {
					((GameBaseActivity) context).downloadQueue.pause(game);
					// After pausing, the shared queue instance's current URL is set to an empty
					// string.
					DownloadQueue
							.getInstance().setCurrentUrl("");
					// The image, the game status and the tag all switch to R.string.jixu together,
					// so the next click takes the resume branch.
					imgBtn.setImageResource(R.drawable.gamecontinue_btn);
					game.setStatus(context.getString(R.string.jixu));
					imgBtn.setTag(context.getString(R.string.jixu));
				} else if (btnText.equals(context.getString(R.string.jixu))) {
					if (!NetworkUtil.isNetworkAvailable(context)) {
						Toast.makeText(context,
								context.getString(R.string.meiyou_wangluo),
								Toast.LENGTH_LONG).show();
					} else {
						((GameBaseActivity) context).downloadQueue
								.enqueue(game);
						// Resuming enqueues the game again and flips the status, image and tag
						// back to R.string.tingzhi, so the pause and resume branches alternate.
						game.setStatus(context.getString(R.string.tingzhi));
						imgBtn.setImageResource(R.drawable.gamestop_btn);
						imgBtn.setTag(context.getString(R.string.tingzhi));
					}
				}
			} else {
				// The Button branch keeps the same states in its visible text instead of a tag,
				// and it never updates the game's status.
				Button btn = (Button) view;
				String text = btn.getText().toString();
				if (text.equals(context.getString(R.string.jinru_youxi))) {
					game.getApkPath();
					((GameBaseActivity) context).launchGame(
							game.getPackageName(), game.getClassName());
					((GameBaseActivity) context).postFormattedMessage(
							game.getId(), "", "", sortName, sortName, "playGame",
							"", "");
					((BaseActivity) context).recordGameClick(sortName, game.getId(), "", "playGame", "", ((BaseActivity) context).sortProvider.defaultSort);
				} else if (text.equals(context.getString(R.string.anzhuang))) {
					String apkName = game.getApkPath().substring(
							game.getApkPath().lastIndexOf('/') + 1);
					if (((GameBaseActivity) context).isApkDownloaded(apkName)) {
						((GameBaseActivity) context).installApk(apkName);
					}
				} else if (text.equals(context.getString(R.string.xiazai))) {
					if (!NetworkUtil.isNetworkAvailable(context)) {
						Toast.makeText(context,
								context.getString(R.string.meiyou_wangluo),
								Toast.LENGTH_LONG).show();
					} else {
						((GameBaseActivity) context).downloadQueue
								.enqueue(game);
						Toast.makeText(
								context,
								context.getString(R.string.jinru_xiazai_duilie),
								Toast.LENGTH_LONG).show();
						// Relabelling the button to R.string.tingzhi makes its next click pause
						// this download.
						btn.setText(context.getString(R.string.tingzhi));
					}
				} else if (text.equals(context.getString(R.string.tingzhi))) {
					((GameBaseActivity) context).downloadQueue.pause(game);
					DownloadQueue
							.getInstance().setCurrentUrl("");
					btn.setText(context.getString(R.string.jixu));
				} else if (text.equals(context.getString(R.string.jixu))) {
					if (!NetworkUtil.isNetworkAvailable(context)) {
						Toast.makeText(context,
								context.getString(R.string.meiyou_wangluo),
								Toast.LENGTH_LONG).show();
					} else {
						((GameBaseActivity) context).downloadQueue
								.enqueue(game);
						btn.setText(context.getString(R.string.tingzhi));
					}
				}
			}
		}
	}

	/**
	 * Fills UrlConstants.messageUrlFormat with the eight arguments in parameter order and runs a
	 * MessagePoster for the resulting URL through executeTask. Both callers above pass the game id
	 * first, the sort name in the fourth and fifth places, and "playGame" as refer.
	 */
	public final void postFormattedMessage(String sourceGameId, String gameId, 
			String sourceAmount, String amount, String msgId, 
			String refer, String enter, String exit) {
		String url = String.format(UrlConstants.messageUrlFormat,
				sourceGameId, gameId, sourceAmount, amount, msgId, refer, enter,
				exit);
		((BaseActivity) context).executeTask(new MessagePoster(this, url));
	}

}
