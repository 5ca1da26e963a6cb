/*
 * Shows up to six keyword bubbles that slide and fade into random, non-overlapping spots around
 * the centre of the layout. The keyword pool comes from the "key_search" preferences, with a count
 * under "KEYNUM" and each word under "KEYNUM" plus its index. When no count is stored, it comes
 * from a '#'-separated string resource instead. refresh() chooses the words, sets each text size
 * from its length, measures it with toSize, places it with layoutPositions and overlaps, then
 * starts a 500 ms move-and-fade and attaches click and animation-end listeners. After the first
 * refresh, initViews also starts a LoadKeysTask given this layout.
 */
package com.quararex.cloudary.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;

import java.util.ArrayList;

import unnamed.CharMapper;

public class AnimationLayout extends RelativeLayout
{
	private int maxEms = 5;// 每个单词对应的TextView的最大宽占的汉字数

	private TextView view1;
	private TextView view2;
	private TextView view4;
	private TextView view3;
	private TextView view5;
	private TextView view6;

	private int layoutHeight;// 父容器的高
	private int layoutWidth;// 父容器的宽

	private int[] backgroundColors;// 每个TextView对应的背景颜色

	private int[] textSizes;// 每个TextView对应的字体大小

	private String[] keywords;// 每个TextView对应的关键字

	private Point[] sizes;// 每个单词TextView的大小

	private Point[] positions;// 每个单词TextView的位置

	private int bottomMargin;
	private int leftMargin;
	private int rightMargin;
	private int topMargin;
	private int screenHeight;
	private int screenWidth;
	String[] searchKeyWords;

	/**
	 * Indexes into searchKeyWords already chosen during the current refresh; cleared at its start
	 * so the six picks are distinct.
	 */
	private ArrayList usedIndexes;

	Activity activity;
	SharedPreferences prefs;
	private TextView keywordViews[];

	/**
	 * Draws a random index in [0, searchKeyWords.length), retries by recursion while that index is
	 * already in usedIndexes, then records it. refresh calls this only when there are more than
	 * six keywords, so a fresh index always exists for each of the six calls. When
	 * CloudaryApplication.readingMode is 2 the chosen word is passed through CharMapper.mapChars
	 * before it is returned.
	 */
	private String pickKeyword()
	{
		int nextIndex = (int) (Math.random() * searchKeyWords.length);
		String _nextKeyword = null;
		if (!usedIndexes.contains(nextIndex))
		{
			usedIndexes.add(nextIndex);
			_nextKeyword = searchKeyWords[nextIndex];
			if (CloudaryApplication.readingMode == 2)
				_nextKeyword = CharMapper.mapChars(true, _nextKeyword);
		}
		else
		{
			_nextKeyword = pickKeyword();
		}
		return _nextKeyword;
	}

	public AnimationLayout(Activity context, int screenWidth, int screenHeight)
	{

		super(context);

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.activity = context;

		setFocusable(true);
		this.setFocusableInTouchMode(true);
		// Must exist before initViews runs, because initViews calls refresh and refresh starts by
		// clearing this list.
		usedIndexes = new ArrayList();
		initViews(context, screenWidth, screenHeight);

		this.setGravity(Gravity.CENTER);
	}

	private void initViews(Activity context, int _width, int _height)
	{
		if (_width * _height == 0) // 任何一个边为零则返回
			return;

		positions = new Point[6];
		view1 = new TextView(context);
		view2 = new TextView(context);
		view3 = new TextView(context);
		view4 = new TextView(context);
		view5 = new TextView(context);
		view6 = new TextView(context);
		// Views are added in this order and stay invisible until refresh gives them a keyword, so
		// a slot with no keyword stays hidden.
		keywordViews = new TextView[] { view1, view2, view3, view4, view5, view6 };
		for (int i = 0; i < keywordViews.length; i++)
		{
			keywordViews[i].setMaxEms(maxEms);
			keywordViews[i].setSingleLine(true);
			keywordViews[i].setGravity(Gravity.CENTER);
			addView(keywordViews[i]);
			keywordViews[i].setVisibility(View.INVISIBLE);
		}
		layoutWidth = screenWidth;
		layoutHeight = screenHeight;

		// addView above gave view1 RelativeLayout default params, which this cast relies on; the
		// margins read here are written back to every shown view in refresh.
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) view1.getLayoutParams();
		topMargin = rp.topMargin;
		bottomMargin = rp.bottomMargin;
		leftMargin = rp.leftMargin;
		rightMargin = rp.rightMargin;
		prefs = context.getSharedPreferences("key_search", Context.MODE_PRIVATE);
		// -1 means no count has been stored, so the bundled list is used; a stored count of zero
		// gives an empty array and refresh then shows nothing.
		int nSearchKeyCount = prefs.getInt("KEYNUM", -1);
		if (nSearchKeyCount != -1)
		{
			searchKeyWords = new String[nSearchKeyCount];
			for (int i = 0; i < nSearchKeyCount; i++)
			{
				searchKeyWords[i] = prefs.getString("KEYNUM" + i, "");
			}
		}
		else
		{
			String sDefaultSearchKeyWords = activity.getString(R.string.page_search_key_words);
			searchKeyWords = sDefaultSearchKeyWords.split("#");
		}

		refresh();
		LoadKeysTask keywordLoadTask = new LoadKeysTask(this);
		keywordLoadTask.execute();
	}

	/**
	 * Places words in order, redrawing each random point while it overlaps an earlier word. For
	 * width W=480 and a word 60 wide the range is R=480-100-60=320, so x falls in [-160, 160)
	 * before /2*2 rounds it toward zero to an even number; y works the same with 50 in place of
	 * 100.
	 */
	private void layoutPositions(String[] words)
	{
		if (words == null)
			return;
		for (int i = 0; i < words.length; i++)
		{
			Point pos = new Point();// 新建一个临时点对象

			int num = 1;

			do
			{
				// num starts at 1 and is bumped before each draw, so nine draws are tried before
				// the reset; then i steps back and the previous word is placed again before the
				// current one is retried. Word 0 never gets here, since overlaps(0) is always
				// false.
				num++;
				if (num > 10)
				{// 如果超过10次仍不符合要求，则重头来过

					i = i - 1;
					num = 1;
				}

				int baseWidth = 100;
				int layoutX = (int) (Math.random() * (layoutWidth - baseWidth - sizes[i].x) - (layoutWidth - baseWidth - sizes[i].x) / 2)
						/ 2 * 2;
				int baseHeight = 50;

				int layoutY = (int) (Math.random() * (layoutHeight - baseHeight - sizes[i].y) - (layoutHeight - baseHeight - sizes[i].y)
						/ 2) / 2 * 2;

				pos = new Point(layoutX, layoutY);// 目标位置
				// 判断该位置是否可用
				positions[i] = pos;
			} while (overlaps(i));
		}

	}

	/**
	 * Checks the candidate at _index only against earlier words, so words already placed are never
	 * moved; the gap passed to Bounds.intersects is 50 on screens at least 480 wide and 20
	 * otherwise.
	 */
	private boolean overlaps(int _index)
	{
		if (_index == 0)
			return false;
		for (int i = 0; i < _index; i++)
		{

			Bounds rect1 = toRect(sizes[i], positions[i]);
			Bounds rect2 = toRect(sizes[_index], positions[_index]);
			if (screenWidth >= 480)
			{
				if (rect1.intersects(rect2, 50))
					return true;
			}
			else
			{
				if (rect1.intersects(rect2, 20))
					return true;
			}
		}
		return false;
	}

	private static Bounds toRect(Point _size, Point _point)
	{
		Bounds rect = new Bounds();
		rect.left = _point.x;
		rect.top = _point.y;
		rect.right = _point.x + _size.x;
		rect.bottom = _point.y + _size.y;
		return rect;
	}

	/**
	 * Needs keywordViews from initViews, which exist only when both screen sides were nonzero.
	 * With more than six keywords it picks six distinct ones at random; otherwise it uses all of
	 * them in stored order. Each call redraws sizes, positions and animations from scratch.
	 */
	public final void refresh()
	{
		usedIndexes.clear();
		keywords = new String[keywordViews.length];
		if (searchKeyWords != null && searchKeyWords.length != 0)
		{
			if (searchKeyWords.length > 6)
				keywords = new String[] { pickKeyword(), pickKeyword(), pickKeyword(), pickKeyword(), pickKeyword(),
						pickKeyword(), };
			else
				keywords = searchKeyWords.clone();

			int len = keywords.length > 6 ? 6 : keywords.length;// 获得关键字的个数
			textSizes = new int[keywordViews.length];// 初始化textSizes数组
			backgroundColors = new int[keywordViews.length];// 初始化backgroundColors数组

			for (int i = 0; i < len; i++)
			{

				// Text longer than five characters is cut to its first five, while the tag keeps
				// the full keyword.
				if (keywords[i].length() > 5)
				{
					keywordViews[i].setTag(keywords[i]);
					String tmp = keywords[i].substring(0, 5);
					keywordViews[i].setText(tmp);
				}
				else
				{
					keywordViews[i].setTag(keywords[i]);
					keywordViews[i].setText(keywords[i]);
				}

				int rand = (int) (Math.random() * 7);
				int color = -1;
				switch (rand)
				{
				case 0:
					color = Color.argb(125, 0, 200, 100);
					break;
				case 1:
					color = Color.argb(125, 200, 0, 200);
					break;
				case 2:
					color = Color.argb(125, 100, 200, 100);
					break;
				case 3:
					color = Color.argb(125, 0, 0, 253);
					break;
				case 4:
					color = Color.argb(125, 0, 254, 0);
					break;
				case 5:
					color = Color.argb(125, 125, 125, 125);
					break;
				case 6:
					color = Color.argb(125, 254, 0, 0);
					break;
				}
				backgroundColors[i] = color;

				// Shorter text gets a larger size: 2 or fewer characters 22, 5 characters 18.
				// Screens narrower than 480 subtract 6, so 22 becomes 16.
				switch (keywordViews[i].getText().toString().length())
				{
				case 0:
				case 1:
				case 2:
					textSizes[i] = 22;
					break;
				case 3:
					textSizes[i] = 21;
					break;
				case 4:
					textSizes[i] = 20;
					break;
				case 5:
					textSizes[i] = 18;
				default:
					break;
				}

				if (screenWidth < 480)
					textSizes[i] = textSizes[i] - 6;
			}

			// Sizes are measured from the full keyword, not the shortened text, so a long keyword
			// is measured over several lines.
			sizes = new Point[keywordViews.length];
			for (int i = 0; i < len; i++)
			{// 计算出每个关键字对应TextView所需要的大小
				sizes[i] = toSize(keywords[i], textSizes[i]);
			}
			String[] words = keywords;

			layoutPositions(words);
			// 布置所有控件

			for (int i = 0; i < len; i++)
			{
				RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) keywordViews[i].getLayoutParams();
				rp.topMargin = topMargin;
				rp.bottomMargin = bottomMargin;
				rp.leftMargin = leftMargin;
				rp.rightMargin = rightMargin;
				keywordViews[i].setVisibility(View.VISIBLE);
				if (screenWidth < 480)
					keywordViews[i].setPadding(8, -3, 8, 3);
				else
					keywordViews[i].setPadding(8, -8, 8, 8);
				keywordViews[i].setLayoutParams(rp);
				keywordViews[i].setTextColor(Color.WHITE);
				switch (i)
				{
				case 0:
					keywordViews[i].setBackgroundResource(R.drawable.page_search_blue);
					break;
				case 1:
					keywordViews[i].setBackgroundResource(R.drawable.page_search_red);
					break;
				case 2:
					keywordViews[i].setBackgroundResource(R.drawable.page_search_green);
					break;
				case 3:
					keywordViews[i].setBackgroundResource(R.drawable.page_search_pink);
					break;
				case 4:
					keywordViews[i].setBackgroundResource(R.drawable.page_search_gray);
					break;
				case 5:
					keywordViews[i].setBackgroundResource(R.drawable.page_search_yellow);
					break;
				}

				keywordViews[i].setTextSize(textSizes[i]);
			
				
				final TextView tv = keywordViews[i];
				final  Point tempPoint = positions[i];
				// The fade and the move both last 500 ms. AnimationSet(false) lets each keep its
				// own interpolator, and the move runs from a 1-pixel offset to the chosen
				// position.
				AlphaAnimation aa=new AlphaAnimation(0.0f, 1.0f);    
				aa.setDuration(500);    
				AnimationSet aset=new AnimationSet(false);
				TranslateAnimation ta = new TranslateAnimation(
						1.0f, tempPoint.x, 1.0f, tempPoint.y);
				ta.setDuration(500);
				aset.addAnimation(ta);
				aset.addAnimation(aa);
				// With fill-after off, the animation does not hold the view at its end point; the
				// end listener is given the view and that point.
				aset.setFillAfter(false);
				tv.startAnimation(aset);

				tv.setOnClickListener(new KeywordClickListener(this, tv));
				aset.setAnimationListener(new AnimationEndListener(this, tv, tempPoint));

			}

		}

	}

	/**
	 * Measures at most the first five characters with a Paint at _size, multiplies the height by
	 * the line count, then adds 10 to both width and height. A 12-character keyword gives 12/5+1 =
	 * 3 lines, a 10-character one exactly 2, and a null keyword gives (0, 0).
	 */
	private Point toSize(String _keyword, int _size)
	{
		Point point = new Point();
		if (_keyword == null)
			return point;
		Paint paint = new Paint();
		paint.setTextSize(_size);
		Rect rect = new Rect();
		int line = 1;
		if (_keyword.length() <= 5) // 如果字符长度小于等于5时
		{
			paint.getTextBounds(_keyword, 0, _keyword.length(), rect);
		}
		else
		{

			paint.getTextBounds(_keyword, 0, 5, rect);// 得到蛮文本信息，分行计算，最后累加得到大致长度
			line = _keyword.length() % 5 == 0 ? _keyword.length() / 5 : _keyword.length() / 5 + 1;
		}
		int width = rect.width();
		int height = rect.height() * line;

		width += 10;
		height += 10;
		point.x = width;
		point.y = height;
		return point;
	}
}
