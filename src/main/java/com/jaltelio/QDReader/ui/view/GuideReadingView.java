/*
 * Shows a daily reading quote as a card inside this layout, read from a cached DailyReading.json
 * file, and reports each show or hide to a ReadingStateListener. requestDailyReading first binds
 * whatever is cached, then starts an asynchronous request whose callback is given this view; the
 * static bindDataOf lets classes in the package rebind later. The view tag under key -2 carries
 * state across binds: a failed cache sets it to 2 unless it already holds 1, good data clears a 2,
 * and the card is only made visible while the tag is null.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.util.AssetReader;
import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日一阅View
 * 
 */
public class GuideReadingView extends RelativeLayout {
	/**
	 * Activity
	 */
	BaseActivity activity;

	/**
	 * 配置存储
	 */
	ConfigStore readingDataHelper;

	/**
	 * 显示 每日一阅 阅读状态切换监听器
	 */
	ReadingStateListener stateListener;

	/**
	 * 每日一阅 对话框响应事件
	 */
	View.OnClickListener clickListener = new DailyReadingClickListener(this);

	/**
	 * 每日一阅 数据
	 */
	JSONObject dailyData;

	/**
	 * 显示
	 */
	public final void show() {
		// If already visible, only stop a running fade; otherwise show and fade in over 100 ms.
		if (getVisibility() == View.VISIBLE) {
			cancelAnimation();
		} else {
			setVisibility(View.VISIBLE);
			cancelAnimation();
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			anim.setDuration(100);
			startAnimation(anim);
		}
	}

	/**
	 * 隐藏
	 */
	public final void hide() {
		if (getVisibility() == View.GONE) {
			cancelAnimation();
		} else {
			setVisibility(View.GONE);
			cancelAnimation();
			AlphaAnimation anim = new AlphaAnimation(1, 0);
			anim.setDuration(100);
			startAnimation(anim);
		}
	}

	/**
	 * 取消动画
	 */
	private void cancelAnimation() {
		if (getAnimation() != null) {
			clearAnimation();
		}
	}

	/**
	 * 设置阅读状态监听器
	 * 
	 * @param stateListener
	 *            显示阅读状态切换监听器
	 */
	public final void setStateListener(ReadingStateListener stateListener) {
		this.stateListener = stateListener;
	}

	/**
	 * 每日一阅 数据请求流程
	 * 
	 */
	public final void requestDailyReading() {
		bindData();
		String uedid = SettingsStore.getString("SettingUedasGlobalId", "0");
		// The id read from settings, "0" when unset, is formatted into the URL template.
		String url = String.format(UrlConstants.S, uedid);

		DailyReadingCallback callback = new DailyReadingCallback(this);
		NetworkRequest.requestAsync(url, callback, false);

	}

	/** Shows the saved daily reading again and asks the server for today's. */
	public final void refresh() {
		requestDailyReading();
	}

	/**
	 * 从文件系统中读取每日一阅本地数据
	 * 
	 * @return 每日一阅 json数据
	 */
	private JSONObject loadCachedJson() {
		// Returns null when the file is absent or its text fails to parse as JSON.
		File file = new File(activity.fileManager.getStorage().getPath()
				+ "DailyReading.json");
		if (file.exists()) {
			String dailyReadingStr = AssetReader.readFile(file, "UTF-8");
			try {
				JSONObject json = new JSONObject(dailyReadingStr);
				return json;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	static void bindDataOf(GuideReadingView view) {
		view.bindData();
	}

	public GuideReadingView(Context context, AttributeSet attr) {
		super(context, attr);
		// The hosting context must be a BaseActivity; any other context makes this cast throw.
		this.activity = (BaseActivity) context;
		readingDataHelper = new ConfigStore(activity);
	}

	/**
	 * 绑定每日一阅 界面显示数据，
	 */
	private void bindData() {
		JSONObject result = loadCachedJson();
		try {
			// 如果缓存数据不存在、失败，直接返回
			if (result == null || result.getInt("Result") != 0) {
				if (getTag(-2) == null
						|| (Integer) this.getTag(-2) != 1) {
					this.setTag(-2, 2);
				}
				if (stateListener != null) {
					stateListener.onReadingHidden();
				}
				this.setVisibility(GONE);
				return;
			}
			dailyData = result.optJSONObject("Data");
			// 如果没有每日一阅数据，返回
			if (dailyData == null) {
				if (stateListener != null) {
					stateListener.onReadingHidden();
				}
				this.setVisibility(GONE);
				return;
			}
			// 如果标记有值，且为2，设置为空
			if (this.getTag(-2) != null
					&& (Integer) this.getTag(-2) == 2) {
				this.setTag(-2, null);
			}

			// optString yields the literal text "null" for a JSON null, which is why the check
			// compares against that text.
			String text = dailyData.optString("Text");
			String bookName = dailyData.optString("BookName");
			String author = dailyData.optString("AuthorName");
			// 如果文本内容出错，也不显示
			if (bookName == null || text == null || bookName.equals("null")
					|| text.equals("null")) {
				if (stateListener != null) {
					stateListener.onReadingHidden();
				}
				this.setVisibility(GONE);
				return;
			}
			try {
				String content = null;
				LayoutInflater inflater = LayoutInflater.from(activity);
				final RelativeLayout rl = (RelativeLayout) inflater.inflate(
						R.layout.daily_reading, null);
				// Each bind inflates a fresh card and replaces any earlier one, so repeated binds
				// never stack cards.
				this.removeAllViews();
				this.addView(rl);

				// 添加事件处理
				rl.findViewById(R.id.dailyreading_close)
						.setOnClickListener(clickListener);
				rl.setOnClickListener(clickListener);

				rl.findViewById(R.id.book_name);
				TextView bookDescView = (TextView) rl
						.findViewById(R.id.book_desc);

				// 设置显示文本并显示
				if (bookName != null && bookName.length() > 0) {
					// Example: book X by author Y gives the grey suffix "  --《X》Y " followed by
					// the zhu string, appended after the quote text.
					content = "  --《" + bookName + "》";
					if (author != null && author.length() > 0) {
						content = content + author + " "
								+ activity.getString(R.string.zhu);
					}
					bookDescView.setText(Html.fromHtml(text
							+ "<font color='#707070'>" + content + "</font>"));

					// 设置显示 每日一阅 界面显示监听器
					if (this.getTag(-2) == null) {
						if (stateListener != null) {
							stateListener.onReadingShown();
						}
						this.setVisibility(VISIBLE);
					}

				} else {
					this.setVisibility(GONE);
					if (stateListener != null) {
						stateListener.onReadingHidden();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (stateListener != null) {
				stateListener.onReadingHidden();
			}
		}
	}
}
