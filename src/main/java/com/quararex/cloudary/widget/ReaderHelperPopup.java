/*
 * One-time guide overlays. Each factory returns null once the preference flag for its tip is set,
 * and otherwise creates a popup of a given type. show inflates a full-screen popup and places the
 * tip image according to the type. Any touch on the container dismisses the popup through
 * TipTouchListener, and dismiss writes the flag so the same tip is not offered again. show must
 * run before dismiss, since dismiss uses the popup window that show creates.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

/**
 * 新手引导浮层
 */
public final class ReaderHelperPopup
{
	/**
	 * Each row is indexed by type and holds the tip drawable, the gravity passed to showAtLocation
	 * and a starting vertical value. Every case that places an image recomputes that vertical
	 * value, so for types 1 and 5 it only reaches the log.
	 */
	private static final int[][] helperStyles =
		{{R.drawable.ic_shelf_manage, Gravity.TOP | Gravity.LEFT, 10},// 书架新手引导
			{R.drawable.ic_book_manage, Gravity.TOP | Gravity.RIGHT, 60},// 书籍箱新手引导
			{R.drawable.ic_book_tryread, Gravity.TOP, 200},// 试读新手引导
			{R.drawable.ic_reader_tip1, Gravity.CENTER, 0},// 阅读器引导1
			{R.drawable.ic_reader_tip2, Gravity.CENTER, 0},// 阅读器引导2
			{R.drawable.ic_book_comment, Gravity.BOTTOM, 0},// 评论功能引导
			{R.drawable.ic_book_deepnight, Gravity.BOTTOM, 0},// 深夜模式引导
			{R.drawable.ic_coupon_click_get_coupon, Gravity.TOP, 0},// 点击领卡劵引导
			};

	/**
	 * Selects the helperStyles row, the placement case in show and the preference key written by
	 * dismiss.
	 */
	public int type = 0;
	public Context context = null;
	public PopupWindow popupWindow = null;
	public ImageView tipImage = null;
	private Book book;
	public RelativeLayout tipContainer = null;

	private TipDismissListener tipListener;

	/**
	 * Each factory returns null once its key is true, so callers must null-check before calling
	 * show.
	 */
	public static ReaderHelperPopup forReaderTip1(Context context)
	{
		if (CloudaryApplication.getDefaultPrefs().getBoolean("key_readertip1_helper", false))
			return null;
		return new ReaderHelperPopup(context, 3);
	}

	public static ReaderHelperPopup forReaderTip2(Context context)
	{
		if (CloudaryApplication.getDefaultPrefs().getBoolean("key_readertip2_helper", false))
			return null;
		return new ReaderHelperPopup(context, 4);
	}

	/**
	 * The book-detail tip keeps the book so show can switch to the audio-trial drawable for
	 * format-8 books.
	 */
	public static ReaderHelperPopup forBookDetail(Context context, Book book)
	{
		if (CloudaryApplication.getDefaultPrefs().getBoolean("key_bookdetail_helper", false))
			return null;
		return new ReaderHelperPopup(context, book);
	}

	public static ReaderHelperPopup forReaderNight(Context context)
	{
		if (CloudaryApplication.getDefaultPrefs().getBoolean("key_readernight_helper", false))
			return null;
		return new ReaderHelperPopup(context, 6);
	}

	public static ReaderHelperPopup forCouponClick(Context context)
	{
		if (CloudaryApplication.getDefaultPrefs().getBoolean("key_coupon_click_get_coupon", false))
			return null;
		return new ReaderHelperPopup(context, 7);
	}

	private ReaderHelperPopup(Context context, int type)
	{
		this.type = type;
		this.context = context;
	}

	private ReaderHelperPopup(Context context, Book book)
	{
		this(context, 2);
		this.book = book;
	}

	public void show(View parent)
	{
		try {
			View customView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupmenu_layout, null);
			// The popup fills the screen, so the container receives a touch anywhere and the tip
			// can be dismissed by tapping anywhere.
			popupWindow = new PopupWindow(customView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

			int nRes = helperStyles[type][0];
			int nGravity = helperStyles[type][1];
			int nY = helperStyles[type][2];

			if (type == 2 && book != null && book.isFormat8()) {
				nRes = R.drawable.ic_book_trytingshu;
			}

			tipContainer = (RelativeLayout) customView.findViewById(R.id.helper_window);
			tipContainer.setOnTouchListener(new TipTouchListener(this));

			tipImage = new ImageView(context);
			tipImage.setId(999);
			tipImage.setBackgroundResource(nRes);

			int[] locationOnScreen = new int[2];
			switch (type) {
			// The shelf guide adds two images. The first sits 20 dp from the left and 20 dp below
			// the parent's top on screen. The second uses row 1's drawable, aligned right with a
			// 20 dp margin and placed 80 + 34 dp below the parent's top. For example, with a
			// parent top of 150 px and density 1.5, the first image's top margin is 150 + 30 =
			// 180.
			case 0://书架引导1
			{
				LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				parent.getLocationOnScreen(locationOnScreen);
				nY = locationOnScreen[1] + DensityUtil.dipToPx(context, 20);
				param.setMargins(DensityUtil.dipToPx(context, 20), nY, 0, 0);
				tipImage.setLayoutParams(param);
				tipContainer.addView(tipImage);

				tipImage = new ImageView(context);
				tipImage.setId(999);
				int nRes1 = helperStyles[type + 1][0];
				tipImage.setBackgroundResource(nRes1);

				param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				parent.getLocationOnScreen(locationOnScreen);
				nY = locationOnScreen[1] + DensityUtil.dipToPx(context, 80) + DensityUtil.dipToPx(context, 34);
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				param.topMargin = nY;
				param.rightMargin = DensityUtil.dipToPx(context, 20);
				tipImage.setLayoutParams(param);
				tipContainer.addView(tipImage);
			}
				break;
			// Types 1 and 5 add no tip image, but the popup is still shown and dismissed by a
			// touch.
			case 1: {
			}
				break;
			case 2://书籍详情页
			{
				// Raw pixels, not dp: the top margin is the parent's screen top plus 25 px, and
				// the right margin is 40 px.
				nY = 25;
				LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				parent.getLocationOnScreen(locationOnScreen);
				nY = locationOnScreen[1] + nY;
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				param.topMargin = nY;
				param.rightMargin = 40;
				tipImage.setLayoutParams(param);
				tipContainer.addView(tipImage);
			}
				break;
			case 3://阅读器引导1
			{
				nY = 0;
				// The reader tips stretch the image over the whole container.
				LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				tipImage.setLayoutParams(param);
				tipContainer.addView(tipImage);
			}
				break;
			case 4://阅读器引导2
			{
				nY = 0;
				LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				tipImage.setLayoutParams(param);
				tipContainer.addView(tipImage);
			}
				break;
			case 5:
				break;
			case 6:// 深夜模式
			{
				LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				nY = DensityUtil.dipToPx(context, 45);
				// The image is centred from a fixed width scaled by density relative to 1.5. For
				// example, screenWidth 1080 and density 3.0 give 540 - 340 = 200 px from the left,
				// with a 45 dp bottom margin.
				int nXLeft = CloudaryApplication.screenWidth * 5 / 10 - (int) (170 * CloudaryApplication.screenDensity / 1.5);
				param.bottomMargin = nY;
				param.leftMargin = nXLeft;
				tipImage.setLayoutParams(param);
				tipContainer.addView(tipImage);
			}
				break;
			case 7://点击领卡卷
			{
				LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				parent.getLocationOnScreen(locationOnScreen);
				nY = locationOnScreen[1] + DensityUtil.dipToPx(context, 20);
				param.setMargins(DensityUtil.dipToPx(context, 20), nY, 0, 0);
				tipImage.setLayoutParams(param);
				tipContainer.addView(tipImage);
			}
				break;
			}

			Logger.getInstance();
			Logger.error("HelperWidget", "nY = " + nY);

			// Gravity comes from the table row, while the image position comes from its margins
			// inside the full-screen container.
			popupWindow.showAtLocation(parent, nGravity, 0, 0);
		}
		catch (Exception e) {
			Logger.getInstance();
			Logger.debug("HelperWidget", "helper error");
		}
	}

	/**
	 * Writes the flag for the current type and closes the window. Types 2, 3, 4, 6 and 7 set the
	 * keys their factories check, so those tips are not offered again.
	 */
	public void dismiss()
	{
		if (tipListener != null) {
			TipDismissListener tipListener = this.tipListener;
			this.tipListener = null;
		}

		switch (type) {
		case 0:
			CloudaryApplication.getDefaultPrefs().edit().putBoolean("key_shelf_helper", true).commit();
			break;
		case 1:
			CloudaryApplication.getDefaultPrefs().edit().putBoolean("key_book_helper", true).commit();
			break;
		case 2:
			CloudaryApplication.getDefaultPrefs().edit().putBoolean("key_bookdetail_helper", true).commit();
			break;
		case 3:
			CloudaryApplication.getDefaultPrefs().edit().putBoolean("key_readertip1_helper", true).commit();
			break;
		case 4:
			CloudaryApplication.getDefaultPrefs().edit().putBoolean("key_readertip2_helper", true).commit();
			break;
		case 5:
			CloudaryApplication.getDefaultPrefs().edit().putBoolean("key_readercmt_helper", true).commit();
			break;
		case 6:
			CloudaryApplication.getDefaultPrefs().edit().putBoolean("key_readernight_helper", true).commit();
			break;
		case 7:
			CloudaryApplication.getDefaultPrefs().edit().putBoolean("key_coupon_click_get_coupon", true).commit();
			break;
		}
		popupWindow.dismiss();
	}

	/**
	 * Replaces the TipTouchListener that show installed. It has no effect before show, because the
	 * container is still null then.
	 */
	public void setOnTouchListener(View.OnTouchListener l)
	{
		if (tipContainer != null) {
			tipContainer.setOnTouchListener(l);
		}
	}
}
