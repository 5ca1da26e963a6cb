/*
 * Player page fragment. It reads the book and start source from its arguments, builds the title
 * bar, and inflates a PlayerMainView wired to a cover loader, the host's chapter callback and a
 * player callback. onBookChanged can replace the book later. For special-type books, destroying
 * the fragment clears the play list and the current book id.
 */
package com.quararex.cloudary.tingshu.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.fragment.BaseFragment;
import com.quararex.cloudary.tingshu.fragment.BookChangeListener;
import com.quararex.cloudary.tingshu.fragment.ChapterActionListener;
import com.quararex.cloudary.util.AutoPayStats;
import com.quararex.cloudary.util.DensityUtil;

import unnamed.ClientConfig;
import unnamed.ImageLoader;

public class PlayerMainViewFragment extends BaseFragment implements
		BookChangeListener {

	private View rootView;
	/**
	 * setupViews and onDestroy dereference this without a null check, so onCreate or onBookChanged
	 * must set it before they run.
	 */
	Book book;
	private int position;
	private ImageLoader playbackHelper;
	PlayerMainView playerView;
	Context appContext;
	/**
	 * Set only when the host activity implements ChapterActionListener and null otherwise; the
	 * back handler and addToShelf check for null.
	 */
	ChapterActionListener hostCallback;

	public PlayerMainViewFragment(Context context, AttributeSet attrs) {
		this();
	}

	public PlayerMainViewFragment() {
		super();
	}

	/**
	 * A null book leaves the fragment without arguments, so getArguments() returns null in
	 * onCreate.
	 */
	public static PlayerMainViewFragment newInstance(Book book) {
		PlayerMainViewFragment f = new PlayerMainViewFragment();
		if (book != null) {
			Bundle b = new Bundle();
			b.putParcelable("book", book);
			f.setArguments(b);
		}
		return f;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = getActivity().getApplicationContext();
		book = PlayerCommands.getBookFromBundle(getArguments());
		position = PlayerCommands.getStartSourceFromBundle(getArguments());
		FragmentActivity activity = getActivity();
		// The loader is configured, started and kept for the fragment's life; createView hands it
		// to the view as its cover loader, and onDestroy stops it.
		ImageLoader loader = new ImageLoader(activity);
		loader.setConfig(ClientConfig.obtain(activity, "test"));
		playbackHelper = loader;
		playbackHelper.start();
		FragmentActivity called = getActivity();
		if (called instanceof ChapterActionListener) {
			hostCallback = (ChapterActionListener) called;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != playbackHelper) {
			playbackHelper.stop();
		}
		if (book.isSpecialType()) {
			PlayerCommands.clearPlayList(appContext);
			PlayerCommands.currentBookId = null;
		}
	}

	@Override
	protected final void setupViews() {
		try {
			initViews();
		} catch (Exception e) {
		}
		if (titleBar.searchButton != null) {
			titleBar.searchButton.setVisibility(View.VISIBLE);
		}
		titleBar.titleText.setText(book.bookName);
		titleBar.showBackButton(true);
		titleBar.backButton.setOnClickListener(new ActionClickListener(this));

		// Both branches hide the right button; they differ in its label, and the non-special
		// branch also makes it unclickable and gray.
		if (book.isSpecialType()) {
			titleBar.rightButton.setVisibility(View.GONE);
			titleBar.rightButton.setText(getString(R.string.shelf_add_shelf));
		} else {
			titleBar.rightButton.setVisibility(View.GONE);
			titleBar.rightButton.setText(getString(R.string.already_in_shelf));
			titleBar.rightButton.setClickable(false);
			titleBar.rightButton.setBackgroundResource(R.drawable.btn_gray);
		}
		titleBar.rightButton.setOnClickListener(new AddToShelfClickListener(this));
	}

	@Override
	public final void onBookChanged(Book book, int actionId, Object obj) {
		this.book = book;
		// setupViews runs again so the title and the right button follow the new book.
		setupViews();
		if (playerView != null) {
			playerView.setBook(this.book);
		}
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		// The root view is inflated once and reused, so the wiring below and openUri run only on
		// the first call; later calls return the cached view.
		if (this.rootView == null) {
			this.rootView = inflater.inflate(R.layout.tingshu_page_player_main_view, null);
			this.playerView = ((PlayerMainView) this.rootView.findViewById(R.id.player_view));
			this.playerView.setCoverLoader(this.playbackHelper);
			this.playerView.setBook(this.book);
			this.playerView.setSourceType(this.position);
			this.playerView.setActionListener(this.hostCallback);
			this.playerView.setPlayerCallback(new PlayerFragmentCallback(this));
			PlayerMainView.openUri(this.appContext, getArguments());
		}
		return this.rootView;
	}

	void addToShelf() {
		// Checks run in order: the book must exist and be serial, then have audit status 1, then
		// not already be on the shelf; a book already on the shelf gets no feedback at all.
		if ((this.book != null) && (this.book.isSerialFormat())) {
			if (this.book.auditStatus == 1) {
				if (!PlayerCommands.isBookInShelf(this.book.bookKey)) {
					PlayerCommands.addBookToShelf(this.book.getBookKey(),
							this.book.bookName);
					titleBar.rightButton.setText(getString(R.string.already_in_shelf));
					titleBar.rightButton.setClickable(false);
					titleBar.rightButton.setBackgroundResource(R.drawable.btn_gray);
					SharedPreferences prefs;
					// The first add made without Wi-Fi shows the no-download notice and sets
					// is_first_wifi (default true) to false, so later adds show the success
					// message.
					if (!DensityUtil.isWifiConnected(getActivity())
							&& (prefs = CloudaryApplication.getDefaultPrefs())
									.getBoolean("is_first_wifi", true)) {
						prefs.edit().putBoolean("is_first_wifi", false)
								.commit();
						reportPage(getString(R.string.shelf_toast_notdownfile));
					} else {
						reportPage(getString(R.string.bookdetail_add_shelf_success));
					}
					String bookKey = this.book.bookKey;
					AutoPayStats.onShelfChanged();
					if (null != this.hostCallback) {
						this.hostCallback.onBookAction(this.book, 1002, null);
					}
				}
			} else {
				reportPage(getString(R.string.toast_book_nosupport));
			}
		} else {
			reportPage(getString(R.string.toast_book_notexist));
		}
	}
}
