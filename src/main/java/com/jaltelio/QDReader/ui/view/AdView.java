/*
 * Shows one advertising or notice strip for a single position mark, filled from the ad data that
 * ConfigStore returns. The view starts hidden; loadAds checks the activity's ad settings, picks
 * the first ad whose PositionMark matches, and builds one of three layouts: a text/image/download
 * card, an image flipper with a close button, or a text notice. Some positions also show a
 * recommendation notice from the same data first, so one call can add more than one child. Clicks
 * from every built child go to one shared listener, and handleAdClick turns an ad's Action and
 * Extra fields into navigation, a request task or an opened URL.
 */
package com.jaltelio.QDReader.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.AppConfig2.ImageCallback;
import com.jaltelio.QDReader.AppConfig2.ImageLoader;
import com.jaltelio.QDReader.message.LinkDispatcher;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.jaltelio.QDReader.ui.widget.QDScaleImageView;
import com.quararex.cloudary.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告视图
 */
@SuppressLint("NewApi")
public class AdView extends RelativeLayout {
	/**
	 * The hosting activity; every constructor casts the context to BaseActivity, so inflating this
	 * view in any other context throws ClassCastException.
	 */
	BaseActivity activity;
	/**
	 * AD请求是否已进行
	 */
	private boolean requested = false;
	/**
	 * 广告的位置标示
	 */
	String positionMark;
	
	private String category;
	private String subCategory;

	ConfigStore adRequester;

	/**
	 * Created by the field initializer before any constructor body runs, so it is already set when
	 * showNotice or loadAds attach it to child views.
	 */
	View.OnClickListener clickListener = new AdClickListener(this);

	/**
	 * Static accessors like this one let code outside the class read or set this view's private
	 * state by passing the view in.
	 */
	static LoadingDialog getLoadingDialog(AdView view) {
		return view.loadingDialog;
	}

	static String getSubCategory(AdView view) {
		return view.subCategory;
	}

	static String getLoadFailedText(AdView view) {
		return view.getStringRes(R.string.jiazai_shibai_jianchawangluo);
	}

	static String getCategory(AdView view) {
		return view.category;
	}

	// 弹出提示对话框
	static void showAlert(AdView view, String message) {
		if (!view.activity.isFinishing()) {
			AlertDialogBuilder builder = new AlertDialogBuilder(view.activity);
			builder.setTitle(view.getStringRes(R.string.tishi)).setMessage(message)
					.setPositiveButton(view.getStringRes(R.string.queding), null);
			builder.show();
		}
	}

	/**
	 * Sets the flag that makes later loadAds calls do nothing; it always returns true.
	 */
	static boolean markRequested(AdView view) {
		view.requested = true;
		return true;
	}

	static Handler getAdHandler(AdView view) {
		return view.handler;
	}

	/**
	 * Inflation constructor: positionMark stays null, so loadAds returns early until
	 * setPositionMark gives it a non-empty value.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		activity = (BaseActivity) context;
		adRequester = new ConfigStore(activity);

		initView();
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		activity = (BaseActivity) context;
		adRequester = new ConfigStore(activity);

		initView();
	}

	/**
	 * The only constructor that takes the position mark up front.
	 */
	public AdView(Context context, String positionMark) {
		super(context);

		activity = (BaseActivity) context;
		this.positionMark = positionMark;

		adRequester = new ConfigStore(activity);

		initView();
	}

	public final void setCategory(String category, String subCategory) {
		this.category = category;
		this.subCategory = subCategory;
	}

	private ImageLoader imageLoader;

	JSONArray adArray;

	public final void setPositionMark(String positionMark) {
		this.positionMark = positionMark;
	}

	/**
	 * Keeps the view hidden until a notice or ad actually fills it, and creates the loading dialog
	 * that HttpRequest clicks show.
	 */
	private void initView() {
		this.setBackgroundColor(Color.WHITE);
		this.setVisibility(GONE);
		
		loadingDialog=new LoadingDialog(activity, R.style.loadingDialog);
	}

	/**
	 * Kind of the last notice shown: 0 for the daily recommendation, 1 for a group recommendation,
	 * -1 for plain ad text.
	 */
	int noticeTextId;
	// 显示通知文字
	public final void showNotice(String adText, int id, int textId) {
		noticeTextId = textId;

		RelativeLayout aLayout = (RelativeLayout) LayoutInflater.from(activity)
				.inflate(R.layout.noticepush, null);
		this.addView(aLayout);
		ImageView close = (ImageView) aLayout
				.findViewById(R.id.noticepush_close);
		TextView text = (TextView) aLayout.findViewById(R.id.noticepush_text);
		if (adText != null && adText.length() > 0) {

			// Texts starting with this prefix get red HTML text, a themed background and no close
			// button, so that notice cannot be dismissed.
			if (adText.startsWith("双倍月票")) {
				text.setText(Html.fromHtml("<font color='#cb0b3e'>" + adText+ "</font>"));
				close.setVisibility(View.GONE);
				aLayout.setBackgroundColor((activity).getAttrColor(R.attr.qd_interaction_yp_shuangbai));
			} else {
				text.setText(adText);
			}

			// The given id is how the shared click listener tells notices apart; for ad text it is
			// the ad's index in adArray.
			text.setId(id);
			close.setOnClickListener(clickListener);
			text.setOnClickListener(clickListener);

			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Works only until the view is marked as requested, and only when ads are enabled globally and
	 * for this position. Any JSON error, such as a missing Result or AD key, is caught and
	 * printed; views already added before the failure stay in place.
	 */
	public final void loadAds() {
		if (!requested) {
			if (activity.adSettings.adsEnabled) {
				if (positionMark == null || positionMark.length() == 0) {
					return;
				}

				if (!activity.adSettings.isPositionEnabled(positionMark)) {
					return;
				}

				try {
					JSONObject data = adRequester.getAdData();

					if (data != null) {
						if (data.getInt("Result") == 0) {
							// Position checks ignore case. Each recommendation notice uses only
							// the first array entry, and its BookId is kept in bookId.
							if (positionMark.equalsIgnoreCase("noticepush")) {// 读取每日推荐
								dayRecommend = data.optJSONObject("DayRecommend");
								if (dayRecommend != null
										&& !dayRecommend.equals("null")) {
									adText = dayRecommend.optString("Text");
									showNotice(adText, R.id.noticepush_text, 0);
								}
							}
							if (positionMark.equalsIgnoreCase("searchView")) {
								groupRecommend = data.optJSONArray("GroupRecommend_Search");
								if (groupRecommend != null && groupRecommend.length() > 0) {
									adText = groupRecommend.optJSONObject(0).optString("GroupName") + ":"+ groupRecommend.optJSONObject(0).optString("BookName");
									bookId = groupRecommend.optJSONObject(0).optInt("BookId");
									showNotice(adText, R.id.noticepush_text, 1);
								}
							}
							if (positionMark.equalsIgnoreCase("ShowBook_Forum")) {
								groupRecommend = data.optJSONArray("GroupRecommend_Review");
								if (groupRecommend != null && groupRecommend.length() > 0) {
									adText = groupRecommend.optJSONObject(0).optString("GroupName") + ":"+ groupRecommend.optJSONObject(0).optString("BookName");
									bookId = groupRecommend.optJSONObject(0).optInt("BookId");
									showNotice(adText, R.id.noticepush_text, 1);
								}
							}

							// 取本位置的第一个广告
							JSONArray ads = data.getJSONArray("AD");

							// Only the first ad whose PositionMark matches is put in the array, so
							// adArray holds at most one ad. With three ads marked A, B, A and
							// position "a", only the first A is kept.
							adArray = new JSONArray();
							for (int i = 0; i < ads.length(); i++) {
								JSONObject ad = ads.getJSONObject(i);
								if (positionMark.equalsIgnoreCase(ad.getString("PositionMark"))) {
									if (adArray.length() == 0) {
										adArray.put(ad);
									}
								}
							}

							if (adArray != null && adArray.length() != 0) {
								JSONObject ad = adArray.getJSONObject(0);
								JSONObject extra = ad.optJSONObject("Extra");

								if (extra != null) {
									// The card layout is used only when Extra has all three keys,
									// actionUrl, description and downloadUrl; otherwise the ad
									// falls through to the image or text handling.
									if (extra.has("actionUrl")&& extra.has("description")&& extra.has("downloadUrl")) {
										View viewgroup= LayoutInflater.from(activity).inflate(R.layout.ad_text_img_down, null);
										TextView title = (TextView) viewgroup.findViewById(R.id.title);
										TextView description = (TextView) viewgroup.findViewById(R.id.description);
										title.setText(ad.optString("ADText"));
										viewgroup.findViewById(R.id.close).setOnClickListener(clickListener);
										description.setText(extra.optString("description"));
										View downloadView=viewgroup.findViewById(R.id.download);
										// An empty downloadUrl hides the download button and its
										// divider. Otherwise the URL is stored as the button's tag
										// for the click listener.
										if ("".equals(extra.optString("downloadUrl"))) {
											downloadView.setVisibility(View.GONE);
											viewgroup.findViewById(R.id.line).setVisibility(View.GONE);
										} else {
											downloadView.setVisibility(View.VISIBLE);
											viewgroup.findViewById(R.id.line).setVisibility(View.VISIBLE);
											downloadView.setTag(extra.optString("downloadUrl"));
											downloadView.setOnClickListener(clickListener);
										}
										viewgroup.setOnClickListener(clickListener);
										

										String imgUrl = ad.getString("ADImage");
										QDImageView img = (QDImageView) viewgroup.findViewById(R.id.img);
										// Passing -1 for both the default and error resources.
										img.setDefaultResId(-1);
										img.setErrorResId(-1);
										img.loadUrl(imgUrl, null);										

										RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
										// Id 0 matches the index the click listener would use for
										// the single ad in adArray.
										viewgroup.setId(0);
										this.addView(viewgroup, layout);
										this.setVisibility(View.VISIBLE);
									} else {
										// An ad with a non-empty ADImage gets the flipper layout;
										// an ad without one but with ADText becomes a notice; an
										// ad with neither adds nothing and the view stays hidden.
										if (ad.optString("ADImage") != null && !"".equals(ad.optString("ADImage"))) {

											flipper = new ViewFlipper(activity);
											RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

											this.addView(flipper, layout);

											closeButton = new ImageView(activity);
											// Fixed id 999 separates the close button from the ad
											// images, whose ids are their array indexes starting
											// at 0.
											closeButton.setId(999);
											closeButton.setImageDrawable(activity.getAttrDrawable(R.attr.qd_dailyreading_close_icon));

											layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
											layout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
											layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

											closeButton.setPadding(10, 10, 10, 10);
											this.addView(closeButton, layout);
											closeButton.setOnClickListener(clickListener);

											ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

											// Each image view's id is its index in adArray and its
											// tag is its image URL. It shows whatever drawable the
											// loader returns now, and imageCallback is passed for
											// images that are not ready yet.
											for (int i = 0; i < adArray.length(); i++) {
												JSONObject mody = adArray.getJSONObject(i);
												QDScaleImageView adImage = new QDScaleImageView(activity);
												flipper.addView(adImage, lp);

												adImage.setId(i);
												adImage.setOnClickListener(clickListener);

												String imageUrl = mody.getString("ADImage");
												if (imageLoader == null) {
													imageLoader = new ImageLoader(activity);
												}
												Drawable cachedImage = imageLoader.loadDrawable(imageUrl, imageCallback);

												adImage.setTag(imageUrl);
												adImage.setImageDrawable(cachedImage);
											}

											this.setVisibility(View.VISIBLE);

											// Automatic flipping, every 5000 ms with push
											// animations, starts only when more than one image was
											// added.
											if (adArray.length() > 1) {
												flipper.setFlipInterval(5000);
												flipper.setInAnimation(activity,R.anim.push_next_in);
												flipper.setOutAnimation(activity,R.anim.push_next_out);
												flipper.startFlipping();
											}
										} else if (ad.optString("ADText") != null&& !"".equals(ad.optString("ADText"))) {
											// The loop leaves flipText and adIndex at the last ad,
											// so only that ad's text is shown.
											for (int k = 0; k < adArray.length(); k++) {
												JSONObject mody = adArray.getJSONObject(k);
												flipText = mody.getString("ADText");
												adIndex = k;
											}
											showNotice(flipText, adIndex, -1);
										}
									}
								} else {
									// No Extra object: the same image-or-text handling as when
									// Extra lacks one of the three card keys.
									if (ad.optString("ADImage") != null && !"".equals(ad.optString("ADImage"))) {

										flipper = new ViewFlipper(activity);
										RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

										this.addView(flipper, layout);

										closeButton = new ImageView(activity);
										closeButton.setId(999);
										closeButton.setImageDrawable(activity.getAttrDrawable(R.attr.qd_dailyreading_close_icon));

										layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
										layout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
										layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

										closeButton.setPadding(10, 10, 10, 10);
										this.addView(closeButton, layout);
										closeButton
												.setOnClickListener(clickListener);

										ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

										for (int i = 0; i < adArray.length(); i++) {
											JSONObject mody = adArray.getJSONObject(i);
											QDScaleImageView adImage = new QDScaleImageView(activity);
											flipper.addView(adImage, lp);

											adImage.setId(i);
											adImage.setOnClickListener(clickListener);

											String imageUrl = mody
													.getString("ADImage");
											if (imageLoader == null) {
												imageLoader = new ImageLoader(
														activity);
											}
											Drawable cachedImage = imageLoader
													.loadDrawable(imageUrl, imageCallback);
											adImage.setTag(imageUrl);
											adImage.setImageDrawable(cachedImage);
										}

										this.setVisibility(View.VISIBLE);

										if (adArray.length() > 1) {
											flipper.setFlipInterval(5000);
											flipper.setInAnimation(activity,R.anim.push_next_in);
											flipper.setOutAnimation(activity,R.anim.push_next_out);
											flipper.startFlipping();
										}
									} else if (ad.optString("ADText") != null&& !"".equals(ad.optString("ADText"))) {
										for (int k = 0; k < adArray.length(); k++) {
											JSONObject mody = adArray.getJSONObject(k);
											flipText = mody.getString("ADText");
											adIndex = k;
										}
										showNotice(flipText, adIndex, -1);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	ImageView closeButton;
	ViewFlipper flipper;
	String flipText;
	int adIndex;
	String adText;
	int bookId;
	JSONObject dayRecommend;
	JSONArray groupRecommend;

	/**
	 * Chooses one action for a clicked ad. A non-empty Extra.actionUrl wins and is dispatched as a
	 * URI. Otherwise the Action field is matched, ignoring case, against GoTo, HttpRequest,
	 * HttpRequestWithText and OpenUrl, and any other value does nothing.
	 */
	public final void handleAdClick(JSONObject mody) {
		JSONObject extra = mody.optJSONObject("Extra");

		String actionUrl = null;
		// optString returns an empty string for a missing key, so actionUrl stays null only when
		// there is no Extra object.
		if (extra != null) {
			actionUrl = extra.optString("actionUrl");
		}
		if (actionUrl != null && actionUrl.length() > 0) {
			LinkDispatcher.dispatch(activity,Uri.parse(actionUrl));
		} else {

			if (mody.has("Action")) {
				String action = mody.optString("Action");
				if (action.equalsIgnoreCase("GoTo")) {
					JSONObject paras = mody.optJSONObject("Extra");

					String className = mody.optString("ClassName");

					// Starts the activity named by ClassName and copies each Extra entry as an
					// extra. Integer, Long and Double keep their types and every other value is
					// passed as a string. If copying fails, the error is printed and the activity
					// is still started.
					Intent i = new Intent();
					i.setClassName(activity, className);
					try {
						Iterator<String> iterator = paras.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							Object value = paras.get(key);
							if (value instanceof Integer) {
								i.putExtra(key, (Integer) value);
							} else if (value instanceof Long) {
								i.putExtra(key, (Long) value);
							} else if (value instanceof Double) {
								i.putExtra(key, (Double) value);
							} else {
								i.putExtra(key, value.toString());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.startActivity(i);
				} else if (action.equalsIgnoreCase("HttpRequest")) {
					String mUrl = mody.optJSONObject("Extra").optString("Url");
					
					// Shows the loading dialog before the request task is queued.
					if(loadingDialog != null){
						loadingDialog.showLoading("");
					}
					activity.executeTask(new HttpRequestTask(this, mUrl));
				} else if (action.equalsIgnoreCase("HttpRequestWithText")) {
					// 暂不处理
				} else if (action.equalsIgnoreCase("OpenUrl")) {
					String url = mody.optJSONObject("Extra").optString("Url");		
					activity.openUrl(url);
				}
			}
		}
	}

	ImageCallback imageCallback = new AdImageCallback(this);

	private LoadingDialog loadingDialog;
	
	private Handler handler = new AdHandler(this);

	private String getStringRes(int id) {
		return activity.getString(id);
	}
}
