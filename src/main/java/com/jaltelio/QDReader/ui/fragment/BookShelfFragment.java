package com.jaltelio.QDReader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.model.CategoryItem;
import com.jaltelio.QDReader.service.download.DownloadService;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.helper.BookShelfQuery;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The bookshelf tab: the books of the chosen category (all books, the reading history kept off the
 * shelf, or one of the user's categories). A tap opens a book; a long press starts editing, where
 * the main screen's edit bar selects, downloads, moves and removes books.
 */
public class BookShelfFragment extends Fragment {
	public ShelfView shelfView;
	public PopupWindow categoryMenu;
	public ArrayList userCategories;
	public ArrayList localCategories;
	private TextView titleView;
	private TextView emptyView;

	private MainGroupActivity host() {
		return (MainGroupActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_bookshelf, container, false);
		titleView = (TextView) root.findViewById(R.id.shelf_category_title);
		emptyView = (TextView) root.findViewById(R.id.shelf_empty);
		shelfView = (ShelfView) root.findViewById(R.id.shelf_list);
		ListView menuList = new ListView(getActivity());
		menuList.setBackgroundColor(0xFFFFFFFF);
		categoryMenu = new PopupWindow(menuList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCategoryMenu(v, false);
			}
		});
		shelfView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BookItem book = shelfView.books.get(position);
				if (shelfView.isEditMode()) {
					shelfView.toggle(book);
				} else {
					BookShelfQuery.openBook(getActivity(), book, 0);
				}
			}
		});
		shelfView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!shelfView.isEditMode()) {
					shelfView.setEditMode(true);
					shelfView.toggle(shelfView.books.get(position));
					host().updateEditBar(true, shelfView.currentCategory.id == 0, shelfView.currentCategory, 0);
				}
				return true;
			}
		});
		refresh();
		return root;
	}

	/** Reads the categories again and shows the current one's books. */
	public void refresh() {
		if (shelfView == null) {
			return;
		}
		ArrayList list = new ArrayList();
		list.add(category(0, getString(R.string.shelf_all)));
		list.addAll(BookStore.getCategories());
		list.add(category(-100, getString(R.string.shelf_history)));
		if (BaseApplication.getInstance().isLoggedIn()) {
			userCategories = list;
		} else {
			localCategories = list;
		}
		if (shelfView.currentCategory == null) {
			shelfView.currentCategory = (CategoryItem) list.get(0);
		}
		refreshList();
	}

	private static CategoryItem category(int id, String name) {
		CategoryItem item = new CategoryItem();
		item.id = id;
		item.name = name;
		return item;
	}

	public void refreshList() {
		if (shelfView == null) {
			return;
		}
		ArrayList<BookItem> books = new ArrayList<BookItem>(BookStore.getShelfBooks(shelfView.currentCategory.id,
				BaseApplication.getInstance().getQDUserId()));
		shelfView.setBooks(books);
		titleView.setText(shelfView.currentCategory.name);
		emptyView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public void updateView() {
		refreshList();
	}

	public void selectCategory(CategoryItem category) {
		if (categoryMenu.isShowing()) {
			categoryMenu.dismiss();
		}
		if (shelfView.isEditMode()) {
			exitEditMode();
		}
		shelfView.currentCategory = category;
		refreshList();
	}

	public void exitEditMode() {
		shelfView.setEditMode(false);
		host().updateEditBar(false, false, shelfView.currentCategory, 0);
	}

	/** The server config's recommended books ("Recommend": {"GroupRecommend_Cover": [{"BookId": 1}, ...]}) are kept for the shelf as "1,2". */
	public void applyServerConfig() {
		JSONObject recommend = new ConfigStore(BaseApplication.getInstance()).getRecommend();
		JSONArray covers = recommend == null ? null : recommend.optJSONArray("GroupRecommend_Cover");
		if (covers != null) {
			String ids = "";
			for (int i = 0; i < covers.length(); i++) {
				ids += (i == 0 ? "" : ",") + covers.optJSONObject(i).optInt("BookId");
			}
			SettingsStore.setSetting("SettingRecommend", ids);
		}
		refreshList();
	}

	public void selectAll() {
		if (shelfView.toggleAll()) {
			host().setEditButtonToCancel();
		} else {
			host().setSelectAllButtonToSelectAll();
		}
	}

	/** Downloads every chapter of the selected books of the server. */
	public void downloadSelected() {
		for (BookItem book : shelfView.selectedBooks()) {
			int qdBookId = book instanceof ShelfBookItem && ((ShelfBookItem) book).qdBookId > 0 ? ((ShelfBookItem) book).qdBookId : book.bookId;
			if (qdBookId <= 0) {
				continue;
			}
			Intent intent = new Intent("com.jaltelio.QDReader.ACTION_DOWNLOAD_BOOK");
			intent.setClass(getActivity(), DownloadService.class);
			intent.putExtra("QDBookId", qdBookId);
			intent.putExtra("BookName", book.bookName);
			intent.putExtra("DownloadType", 1);
			getActivity().startService(intent);
		}
		exitEditMode();
	}

	/** Offers the categories; the selected books move to the one picked. */
	public void moveSelected(View anchor) {
		showCategoryMenu(anchor, true);
	}

	/** The selected books leave the shelf; they stay in the reading history. */
	public void deleteSelected() {
		moveTo(-100);
	}

	private void moveTo(int categoryId) {
		for (BookItem book : shelfView.selectedBooks()) {
			book.categoryId = categoryId;
			BookStore.saveRecord(book);
		}
		exitEditMode();
		refreshList();
	}

	private void showCategoryMenu(View anchor, final boolean move) {
		final ArrayList list = BaseApplication.getInstance().isLoggedIn() ? userCategories : localCategories;
		if (list == null) {
			return;
		}
		ArrayList<String> names = new ArrayList<String>();
		for (Object o : list) {
			names.add(((CategoryItem) o).name);
		}
		ListView menuList = (ListView) categoryMenu.getContentView();
		menuList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CategoryItem item = (CategoryItem) list.get(position);
				categoryMenu.dismiss();
				if (move) {
					moveTo(item.id);
				} else {
					selectCategory(item);
				}
			}
		});
		categoryMenu.showAsDropDown(anchor);
	}
}
