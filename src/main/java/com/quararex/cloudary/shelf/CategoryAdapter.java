/*
 * Drives the shelf's category list. It shows three fixed rows (all books, last read, mp3 books),
 * then one row per stored category, with a header of shelf actions above and a footer below
 * holding add-category and two filters. The selected category type and both filters are read from
 * and written to the app preferences. filterBooks applies them to the shelf's books, so every
 * change here is followed by notifying the shelf adapter. Positions and types are converted by
 * getCategoryPosition and selectCategory, rename/delete controls are toggled through selectedIds,
 * and confirmed deletions go through CategoryDeleteListener.
 */
package com.quararex.cloudary.shelf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BookSortKey;
import com.quararex.cloudary.basetype.Classification;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.order.ThemeColors;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import unnamed.CategoryEditDialog;
import unnamed.CharMapper;
import unnamed.SelectCategoryDialog;
import unnamed.SortDialogFragment;

public final class CategoryAdapter extends BaseAdapter implements View.OnClickListener {

	final PageShelf shelf;
	/**
	 * Classification rows loaded for the current account's sdid; list index i is drawn at list
	 * position i + 3, after the three fixed rows.
	 */
	public ArrayList categories;
	/**
	 * -1 all books, -2 last read, -3 format-8 (mp3 row) books, any other value a category udid;
	 * persisted under key_category_type.
	 */
	int categoryType = -1;
	/**
	 * When true, filterBooks keeps only books whose isPurchased() is true; persisted under
	 * key_fliter_not_download.
	 */
	private boolean filterNotDownload = false;
	/**
	 * When true, filterBooks keeps only books whose hasAuth() is true; persisted under
	 * key_fliter_not_buy.
	 */
	private boolean filterNotBuy = false;
	/**
	 * udids of category rows whose rename and delete buttons are expanded; getView rebuilds each
	 * row's state from this set.
	 */
	HashSet selectedIds = new HashSet();
	private LayoutInflater inflater;
	private View headerView;
	private View footerView;
	private View syncView;
	private View importView;
	private View manageView;
	private View sortView;
	private View importNewIcon;
	private View addCategoryButton;
	private TextView filterDownloadView;
	private TextView filterBuyView;
	/**
	 * Books with kindCode other than 3 counted by the last filterBooks call, shown in the
	 * all-books row.
	 */
	private int bookCount = 0;

	public CategoryAdapter(PageShelf pageShelf, ListView listView) {
		super();
		shelf = pageShelf;
		// Categories and saved preferences must load before updateTitle and updateFilterHint,
		// which read them.
		categories = BookShelfDao.getCategories(UserAccount.getSdid());
		categoryType = CloudaryApplication.getCloudaryPrefs().getInt("key_category_type", -1);
		filterNotDownload = CloudaryApplication.getCloudaryPrefs().getBoolean("key_fliter_not_download", false);
		filterNotBuy = CloudaryApplication.getCloudaryPrefs().getBoolean("key_fliter_not_buy", false);
		updateTitle();
		updateFilterHint();
		inflater = LayoutInflater.from(shelf);
		// The header must be inflated before updateSyncButton, which looks up views inside it.
		headerView = inflater.inflate(R.layout.item_list_category_header, null);
		footerView = inflater.inflate(R.layout.item_list_category_footer, null);
		updateSyncButton();
		syncView = headerView.findViewById(R.id.shelf_syncbooks);
		importView = headerView.findViewById(R.id.shelf_importbooks);
		manageView = headerView.findViewById(R.id.shelf_managebooks);
		sortView = headerView.findViewById(R.id.shelf_sortbooks);
		
		Resources res = shelf.getResources();
		int offset = res.getDimensionPixelSize(R.dimen.flyin_app_menu_offset);
		Display display = shelf.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Each header action gets half of the width left after the menu offset, e.g. 1080 px wide
        // with a 120 px offset gives 480 px.
        int width = (dm.widthPixels - offset)/2;
		((RelativeLayout.LayoutParams)syncView.getLayoutParams()).width = width;
		((RelativeLayout.LayoutParams)importView.getLayoutParams()).width = width;
		((RelativeLayout.LayoutParams)manageView.getLayoutParams()).width = width;
		((RelativeLayout.LayoutParams)sortView.getLayoutParams()).width = width;
		
		importNewIcon = headerView.findViewById(R.id.img_import_new);
		// The import badge stays visible until the import action has been opened once.
		if (CloudaryApplication.hasShownLocalNew()) {
			importNewIcon.setVisibility(View.GONE);
		} else {
			importNewIcon.setVisibility(View.VISIBLE);
		}
		addCategoryButton = footerView.findViewById(R.id.btn_add_category);
		filterDownloadView = (TextView) footerView.findViewById(R.id.filter_not_download);
		filterBuyView = (TextView) footerView.findViewById(R.id.filter_not_buyed);

		addCategoryButton.setOnClickListener(this);
		filterDownloadView.setOnClickListener(this);
		filterBuyView.setOnClickListener(this);
		
		// Draws the saved filter states on the footer and refreshes the hint.
		updateFilterViews();

		// Header and footer are added as non-selectable; the header shifts item positions by one,
		// which CategoryItemClickListener subtracts.
		listView.addHeaderView(headerView, null, false);
		listView.addFooterView(footerView, null, false);
		syncView.setOnClickListener(this);
		importView.setOnClickListener(this);
		manageView.setOnClickListener(this);
		sortView.setOnClickListener(this);
		
		listView.setOnItemClickListener(new CategoryItemClickListener(this, pageShelf));
		
	}

	/**
	 * While the shelf's progress is showing, the sync button shows the pause icon and stop label;
	 * onClick makes the same test to choose between stopping and starting a sync.
	 */
	public final void updateSyncButton() {
		View syncImageView = headerView.findViewById(R.id.img_text_sync);
		TextView syncTextView = (TextView)headerView.findViewById(R.id.item_text_sync);
		if (shelf.isProgressShowing()) {
			syncImageView.setBackgroundResource(R.drawable.ic_category_bg_pause);
			syncTextView.setText(R.string.shelf_download_stop);
		} else {
			syncImageView.setBackgroundResource(R.drawable.ic_category_bg_sync);
			syncTextView.setText(R.string.txt_shelf_syncbooks);
		}
	}

	/**
	 * Sets each footer filter's right-hand icon to selected or unselected, then rebuilds the hint
	 * text.
	 */
	private void updateFilterViews() {
		if (filterNotDownload) {
			filterDownloadView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_category_dot, 0, R.drawable.ic_category_selected, 0);
		} else {
			filterDownloadView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_category_dot, 0, R.drawable.ic_category_unselected, 0);
		}
		if (filterNotBuy) {
			filterBuyView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_category_dot, 0, R.drawable.ic_category_selected, 0);
		} else {
			filterBuyView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_category_dot, 0, R.drawable.ic_category_unselected, 0);
		}
		updateFilterHint();
	}

	/**
	 * Drops the category data, selection and header/footer; afterwards getCount still reports the
	 * three fixed rows.
	 */
	public final void release() {
		if (categories != null) {
			categories.clear();
			categories = null;
		}
		if (selectedIds != null) {
			selectedIds.clear();
			selectedIds = null;
		}
		headerView = null;
		footerView = null;
	}

	public final int getCount() {
		// The three fixed rows come first, e.g. 4 categories give 7 rows, and no loaded list gives
		// 3.
		return (categories == null ? 0 : categories.size()) + 3;
	}

	/**
	 * Items and ids are not used; rows are resolved by position through categories.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		CategoryViewHolder holder;
		if (convertView == null) {
			// A new row caches its child views in a holder kept as the view tag, so recycled rows
			// skip the lookups.
			convertView = inflater.inflate(R.layout.item_list_category_item, parent, false);
			holder = new CategoryViewHolder((byte) 0);
			holder.markView = convertView.findViewById(R.id.item_mark);
			holder.controllerView = convertView.findViewById(R.id.item_controller);
			holder.nameView = ((TextView) convertView.findViewById(R.id.item_name));
			holder.renameView = convertView.findViewById(R.id.item_rename);
			holder.deleteView = convertView.findViewById(R.id.item_delete);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		// Marks the current category's row; getCategoryPosition also resets the saved type to all
		// books if its udid is no longer listed.
		if (position == getCategoryPosition(this.categoryType)) {
			holder.markView.setVisibility(View.VISIBLE);
		} else {
			holder.markView.setVisibility(View.GONE);
		}

		// Fixed rows hide the per-category controls explicitly because a recycled view may come
		// from a category row where they were visible.
		if (position == 0) {
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_category_all, 0, 0, 0);
			// bookCount comes from the last filterBooks pass.
			holder.nameView.setText(shelf.getString(R.string.shelf_txt_category_all) + "(" + bookCount +")");
			holder.controllerView.setVisibility(View.GONE);
			holder.renameView.setVisibility(View.GONE);
			holder.deleteView.setVisibility(View.GONE);
		} else if (position == 1) {
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_category_time, 0, 0, 0);
			holder.nameView.setText(R.string.shelf_txt_category_lastread);
			holder.controllerView.setVisibility(View.GONE);
			holder.renameView.setVisibility(View.GONE);
			holder.deleteView.setVisibility(View.GONE);
		} else if (position == 2) {
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_category_mp3, 0, 0, 0);
			holder.nameView.setText(R.string.mp3_book);
			holder.controllerView.setVisibility(View.GONE);
			holder.renameView.setVisibility(View.GONE);
			holder.deleteView.setVisibility(View.GONE);
		} else {
			// Category rows start at position 3, so position 5 shows categories.get(2).
			int index = position - 3;
			Classification classification = (Classification) categories.get(index);
			holder.nameView.setText(CharMapper.mapIfEnabled(classification.name));
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_category_mark, 0, 0, 0);
			holder.controllerView.setVisibility(View.VISIBLE);
			// Expanded state is read from selectedIds, so it survives scrolling and view
			// recycling.
			if (selectedIds.contains(classification.udid)) {
				holder.deleteView.setVisibility(View.VISIBLE);
				holder.renameView.setVisibility(View.VISIBLE);
				holder.controllerView.setBackgroundResource(R.drawable.ic_manage_hide);
			} else {
				holder.deleteView.setVisibility(View.GONE);
				holder.renameView.setVisibility(View.GONE);
				holder.controllerView.setBackgroundResource(R.drawable.ic_manage_show);
			}
			// The category index goes on each control's tag; onClick reads it back to find the
			// Classification.
			holder.controllerView.setTag(index);
			holder.controllerView.setOnClickListener(this);
			holder.deleteView.setTag(index);
			holder.deleteView.setOnClickListener(this);
			holder.renameView.setTag(index);
			holder.renameView.setOnClickListener(this);
		}
		return convertView;
	}

	/**
	 * Maps a type to its row: -1, -2 and -3 give 0, 1 and 2, and a udid gives 3 plus its index in
	 * categories.
	 */
	final int getCategoryPosition(int type) {
		if (type == -1) {
			return 0;
		} else if (type == -2) {
			return 1;
		} else if (type == -3) {
			return 2;
		} else {
			boolean isCategory = false;
			// Counting starts at 2 and rises once per category visited, e.g. a udid matching the
			// second category stops at 4.
			int result = 2;
			Iterator it = categories.iterator();
			while (it.hasNext()) {
				Classification classification = (Classification) it.next();
				result++;
				if (classification.udid == type) {
					isCategory = true;
					break;
				}
			}
			// A udid not found in the list resets the saved type to all books and reports row 0.
			if (!isCategory) {
				resetCategoryType();
				result = 0;
			}
			return result;
		}
	}

	/**
	 * Converts a row to a type; it saves and redraws only when the type changes, but always
	 * refreshes the title.
	 */
	final void selectCategory(int position) {
		int type;
		if (position == 0) {
			type = -1;
		} else if (position == 1) {
			type = -2;
		} else if (position == 2) {
			type = -3;
		} else {
			type = -1;
			// A position past the end of the list, or a missing list, leaves type at -1 (all
			// books).
			try {
				type = ((Classification) categories.get(position - 3)).udid;
			} catch (Exception e) {
				// no such category: fall back to all books
			}
		}
		if (type != categoryType) {
			categoryType = type;
			// commit writes the preference synchronously before the redraw.
			CloudaryApplication.getCloudaryPrefs().edit().putInt("key_category_type", categoryType).commit();
			notifyDataSetChanged();
		}
		updateTitle();
	}

	public final void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_add_category:
			// Creates an empty list when none is loaded, so the size check and the dialog get a
			// list.
			if (categories == null) {
				categories = new ArrayList();
			}
			// A new category is allowed only while fewer than 58 exist; otherwise a toast reports
			// the shelf full.
			if (categories.size() < 58) {
				// Checking the fragment tag keeps repeated taps from opening a second edit dialog.
				if (shelf.getSupportFragmentManager().findFragmentByTag("AddOrEditDialog") == null) {
					// Add passes 0 and 0 here, while rename passes 1 and the category's udid; both
					// pass the current list.
					CategoryEditDialog.newInstance(
						0, 
						0, 
						categories).show(shelf.getSupportFragmentManager(), "AddOrEditDialog");
				}
			} else {
				Toast.makeText(shelf, R.string.shelf_caategory_full, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.filter_not_download:
			// Each filter toggle is saved, redrawn in the footer and hint, then the shelf adapter
			// is notified so its books are drawn again.
			filterNotDownload = !filterNotDownload;
			CloudaryApplication.getCloudaryPrefs().edit().putBoolean("key_fliter_not_download", filterNotDownload).commit();
			updateFilterViews();
			shelf.shelfAdapter.notifyDataSetChanged();
			break;
		case R.id.filter_not_buyed:
			filterNotBuy = !filterNotBuy;
			CloudaryApplication.getCloudaryPrefs().edit().putBoolean("key_fliter_not_buy", filterNotBuy).commit();
			updateFilterViews();
			shelf.shelfAdapter.notifyDataSetChanged();
			break;
		case R.id.shelf_syncbooks:
			// The same button stops a running sync when progress is showing and starts one
			// otherwise.
			if (shelf.isProgressShowing()) {
				shelf.onSyncFinished();
			} else {
				shelf.syncShelf();
			}
			break;
		case R.id.shelf_importbooks:
			// Import opens the local-books page only when DensityUtil reports the SD card
			// available.
			if (!DensityUtil.isSdcardAvailable()) {
				Toast.makeText(shelf, R.string.common_sdcard_error, Toast.LENGTH_SHORT).show();
			} else {
				if (!CloudaryApplication.hasShownLocalNew()) {
					importNewIcon.setVisibility(View.GONE);
					CloudaryApplication.markLocalNewShown();
				}
				Intent intent = new Intent();
				intent.setClass(shelf, PageLocalBooks.class);
				shelf.startActivity(intent);
			}
			break;
		case R.id.shelf_managebooks:
			// Shows the shelf content and switches on batch management.
			shelf.showContent();
			shelf.setBatchManageVisible(true);
			break;
		case R.id.shelf_sortbooks:
			SortDialogFragment.newInstance().show(shelf.getSupportFragmentManager(), "SortBooksDialog");
			break;
		case R.id.item_controller:
			// The tag holds the index set in getView; the button's parent is the row layout
			// holding rename and delete.
			int position = (Integer) view.getTag();
			RelativeLayout layout = (RelativeLayout) view.getParent();
			Classification category = (Classification) categories.get(position);
			// Toggles this row in place without notifyDataSetChanged; selectedIds keeps the state
			// for later rebinds.
			if (selectedIds.contains(category.udid)) {
				selectedIds.remove(category.udid);
				layout.findViewById(R.id.item_delete).setVisibility(View.GONE);
				layout.findViewById(R.id.item_rename).setVisibility(View.GONE);
				layout.findViewById(R.id.item_controller).setBackgroundResource(R.drawable.ic_manage_show);
			} else {
				selectedIds.add(category.udid);
				layout.findViewById(R.id.item_delete).setVisibility(View.VISIBLE);
				layout.findViewById(R.id.item_rename).setVisibility(View.VISIBLE);
				layout.findViewById(R.id.item_controller).setBackgroundResource(R.drawable.ic_manage_hide);
			}
			break;
		case R.id.item_delete:
			// Deletion waits for confirmation; the listener receives the udid and index captured
			// now.
			final int deletePosition = (Integer) view.getTag();
			int deleteCategoryId = ((Classification) categories.get(deletePosition)).udid;
			AlertDialog.Builder builder = new AlertDialog.Builder(shelf);
			builder.setMessage(R.string.common_delete_category).setPositiveButton(
				R.string.shelf_btn_category_sure, 
				new CategoryDeleteListener(this, deleteCategoryId, deletePosition)).setNegativeButton(
				R.string.shelf_btn_category_cancel, 
				null);
			AlertDialog dlg = builder.create();
			dlg.show();
			break;
		case R.id.item_rename:
			// Opens the edit dialog in rename mode for the tapped category.
			int renamePosition = (Integer) view.getTag();
			int renameCategoryId = ((Classification) categories.get(renamePosition)).udid;
			String name = ((Classification) categories.get(renamePosition)).name;
			CategoryEditDialog.newInstance(
				1, 
				renameCategoryId, 
				categories).show(shelf.getSupportFragmentManager(), "AddOrEditDialog");
			break;
		default:
			break;
		}

	}

	/**
	 * Replaces the list with a fresh load for the current account and redraws.
	 */
	public final void reloadCategories() {
		if (categories != null) {
			categories.clear();
			categories = null;
		}
		categories = BookShelfDao.getCategories(UserAccount.getSdid());
		notifyDataSetChanged();
	}

	/**
	 * Takes the current milliseconds modulo 10000 (0 to 9999), retrying while any category already
	 * has that udid; e.g. a time ending in 12345 gives 2345.
	 */
	public static int generateCategoryId(ArrayList categories) {
		boolean unique = false;
		int index = 0;
		while (!unique) {
			index = (int) (System.currentTimeMillis() % 10000);
			unique = true;
			if (categories != null) {
				Iterator iterator = categories.iterator();
				while (iterator.hasNext()) {
					if (((Classification) iterator.next()).udid == index) {
						unique = false;
						break;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Returns true only when key and list are non-null and no category name equals key ignoring
	 * case; a match, a null key or a null list gives false, and null names are skipped.
	 */
	public static boolean containsCategoryName(String key, ArrayList categories) {
		if (key != null && categories != null) {
			Iterator iterator = categories.iterator();
			while (iterator.hasNext()) {
				Classification classification = (Classification) iterator.next();
				if (classification.name != null) {
					if (classification.name.equalsIgnoreCase(key)) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Sets and saves the all-books type without redrawing or updating the title; callers do those
	 * steps.
	 */
	final void resetCategoryType() {
		categoryType = -1;
		CloudaryApplication.getCloudaryPrefs().edit().putInt("key_category_type", categoryType).commit();
	}

	/**
	 * Opens the category picker for the given book keys with the loaded list; renew is passed
	 * through unchanged.
	 */
	public final void showSelectCategoryDialog(String[] bookKeys, boolean renew) {
		SelectCategoryDialog.newInstance(categories, bookKeys, renew).show(shelf.getSupportFragmentManager(), "SelectCategoryDialog");
	}

	/**
	 * Returns the sort keys whose books pass all filters, in input order; it also stores
	 * bookCount, redraws the list and passes the latest read book to the shelf's last-read
	 * display.
	 */
	public final ArrayList filterBooks(HashMap bookMap, ArrayList bookKeys, String filterText) {
		boolean useFilterText = !TextUtils.isEmpty(filterText);
		ArrayList sortKeys = new ArrayList();
		String lastBookKey = null;
		long lastTime = 0l;
		int bookCount = 0;
		if (bookKeys != null && bookMap != null) {
			Iterator iterator = bookKeys.iterator();
			while (iterator.hasNext()) {
				BookSortKey sortKey = (BookSortKey) iterator.next();
				// sortKey.index is the map key; keys with no book in the map are skipped entirely.
				Book book = (Book) bookMap.get(sortKey.index);
				if (book != null) {
					// Counted before any filter, so the all-books row shows the total whatever
					// filter or category is active.
					if (book.kindCode != 3) {
						bookCount++;
					}
					// Tracks the largest parcelSeq among books read (isRead 1), for the
					// last-read banner.
					if (book.isRead == 1 && book.parcelSeq > lastTime) {
						lastBookKey = book.bookKey;
						lastTime = book.parcelSeq;
					}
					// Tests run in order: the two footer filters, the mp3 row's format-8 test, the
					// category test, then the keyword; e.g. with type -2 and filterNotBuy on, a
					// read book without auth is dropped.
					if (((!filterNotDownload || book.isPurchased())
							&& (!filterNotBuy || book.hasAuth()))
							&& (categoryType != -3 || book.isFormat8())) {
						// Last read keeps books with nonzero isRead; other types drop kindCode
						// 3, and a category also needs versionV equal to its udid.
						if (categoryType == -2
								? book.isRead != 0
								: book.kindCode != 3
										&& (categoryType < 0 || book.categoryUdid == categoryType)) {
							// An empty or null filterText keeps every key that passed the other
							// tests.
							if (!useFilterText || sortKey.matchesKeyword(filterText)) {
								sortKeys.add(sortKey);
							}
						}
					}
				}
			}
		}
		this.bookCount = bookCount;
		notifyDataSetChanged();
		// lastBookKey stays null and lastTime 0 when no read book had a positive parcelSeq.
		shelf.showLastRead(lastBookKey, lastTime);
		return sortKeys;
	}

	/**
	 * Fixed types get fixed titles; a udid shows its category's name, and if no category has it
	 * the title is left as it was.
	 */
	final void updateTitle() {
		switch (categoryType) {
		case -3:
			shelf.titleView.setText(R.string.mp3_book);
			break;
		case -2:
			shelf.titleView.setText(R.string.shelf_txt_category_lastread);
			break;
		case -1:
			shelf.titleView.setText(R.string.shelf_txt_category_all);
			break;
		default:
			if (categories != null) {
				Iterator iterator = categories.iterator();
				while (iterator.hasNext()) {
					Classification classification = (Classification) iterator.next();
					if (classification.udid == categoryType) {
						shelf.titleView.setText(CharMapper.mapIfEnabled(classification.name));
						return;
					}
				}
			} else {
				// Without a loaded list the title falls back to all books.
				shelf.titleView.setText(R.string.shelf_txt_category_all);
				return;
			}
			break;
		}
	}

	/**
	 * Shown only while a filter is on: the tip prefix, then one phrase per active filter, then the
	 * book word.
	 */
	private void updateFilterHint() {
		if (filterNotDownload || filterNotBuy) {
			shelf.filterStatusView.setVisibility(View.VISIBLE);
			StringBuffer stringBuffer = new StringBuffer();
			String prefixHint = shelf.getString(R.string.common_friendly_tips);
			stringBuffer.append(prefixHint);
			if (filterNotDownload) {
				stringBuffer.append(shelf.getString(R.string.shelf_button_downloaded));
			}
			if (filterNotBuy) {
				stringBuffer.append(shelf.getString(R.string.bookdetail_btn_buy_already));
			}
			stringBuffer.append(shelf.getString(R.string.common_text_book));
			TextView textView = shelf.filterStatusView;
			String filterText = stringBuffer.toString();
			// Only the text after the prefix is coloured, e.g. a 5-character prefix in a
			// 12-character text colours characters 5 to 11.
			int start = prefixHint.length();
	        SpannableString filterSpan = new SpannableString(filterText);
	        filterSpan.setSpan(new ForegroundColorSpan(ThemeColors.highlightColor), start, filterText.length(),
	                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        textView.setText(filterSpan);
		} else {
			shelf.filterStatusView.setVisibility(View.GONE);
		}
	}

	/**
	 * Collapses every expanded row, redrawing only when something was expanded.
	 */
	public final void clearSelection() {
		if (this.selectedIds != null && this.selectedIds.size() > 0) {
			this.selectedIds.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Resets to all books, then reloads categories; the reload is skipped once release has cleared
	 * the list.
	 */
	public final void refreshCategories() {
		resetCategoryType();
		updateTitle();
		if (categories != null) {
			categories.clear();
			categories = BookShelfDao.getCategories(UserAccount.getSdid());
			notifyDataSetChanged();
		}
	}
}
