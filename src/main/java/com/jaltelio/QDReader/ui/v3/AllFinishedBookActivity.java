/*
 * Shows a paged list of finished books, with a sort label, a filter summary and a menu. onCreate
 * chooses the request URL, binds the views, loads the list and creates the SortFilterView.
 * loadBookList and loadFilteredBooks both show the loading layout and swap a fresh
 * BookStore_BookList into bookContainer; they differ in the URL and the tracking tags. One click
 * listener serves the filter button, the back button, the sort label and the filter row.
 * updateFilterText mirrors the filter view's selected items in the filter row.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.model.FilterItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.view.BookStore_BookList;
import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;
import com.jaltelio.QDReader.ui.widget.QDPopupWindow;
import com.jaltelio.QDReader.ui.v3.view.SortFilterView;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AllFinishedBookActivity extends BaseActivity
{
  private BookStore_BookList bookList;
  public LinearLayout bookContainer;
  public String categoryId = "1";
  public LinearLayout categoryTop;
  String currentFilter = null;
  /**
   * Built at field initialisation, so onCreate can attach the same instance to four views.
   */
  View.OnClickListener clickListener = new SortClickListener(this);
  View backButton;
  TextView filterSelectedText;
  ImageView extendIcon;
  String[] filterNames;
  public String filterId = "1";
  public SortFilterView filterView;
  ImageView filterButton;
  RelativeLayout filterSelectedLayout;
  String[] filterValues;
  LinearLayout loadingLayout;
  LinearLayout.LayoutParams layoutParams;
  ImageView menuButton;
  QDPopupWindow popupWindow;
  public String url;
  TextView sortSelectedText;
  public RelativeLayout titleLayout;

  /**
   * Rebuilds the list on every call, rereading both resource arrays.
   */
  static List getSortList(AllFinishedBookActivity activity)
  {
    return activity.buildSortList();
  }

  /**
   * The label is the prefix resource followed directly by name, with no separator added.
   */
  static void setSortSelectedText(AllFinishedBookActivity activity, String name)
  {
    activity.sortSelectedText.setText(activity.getString(R.string.shaixuan_paixu_selected_text) + name);
  }

  /**
   * Needs loadingLayout and bookContainer bound first. removeAllViews drops the previous list
   * view, and a new BookStore_BookList replaces the field, so each call starts over with a new
   * list for url.
   */
  public final void loadBookList()
  {
    this.loadingLayout.setVisibility(View.VISIBLE);
    this.bookContainer.removeAllViews();
    if (this.bookList != null)
      this.bookList = null;
    this.bookList = new BookStore_BookList(this);
    this.bookList.listHelper = new BookListListener(this);
    this.bookContainer.addView(this.bookList);
    this.bookList.setRequestUrl(this.url, "pageIndex");
    this.bookList.setTrackingTags("AllCompleteBook", "");
    this.bookList.loadData();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    setContentView(R.layout.all_finished_book_layout);
    Intent intent = getIntent();
    // An intent extra named url overrides the default. Otherwise the default is formatted with
    // categoryId and filterId, both still 1 here.
    if (intent.hasExtra("url"))
      this.url = intent.getStringExtra("url");
    else
      this.url = String.format(UrlConstants.FINISHED_BOOK_LIST_URL, new Object[] { this.categoryId, this.filterId });
    this.backButton = findViewById(R.id.btnBack);
    this.menuButton = ((ImageView)findViewById(R.id.bookstore_menu_btn));
    this.filterButton = ((ImageView)findViewById(R.id.bookstore_filter_btn));
    this.bookContainer = ((LinearLayout)findViewById(R.id.finishBookContainer));
    this.titleLayout = ((RelativeLayout)findViewById(R.id.about_title));
    this.sortSelectedText = ((TextView)findViewById(R.id.filter_view_paixu_selected_txt));
    // The initial label names the first sort entry; an empty sort array would make get(0) throw.
    this.sortSelectedText.setText(getString(R.string.shaixuan_paixu_selected_text) + ((FilterItem)buildSortList().get(0)).name);
    this.categoryTop = ((LinearLayout)findViewById(R.id.bookstore_category_top));
    this.filterSelectedText = ((TextView)findViewById(R.id.filter_view_selected_txt));
    this.filterSelectedLayout = ((RelativeLayout)findViewById(R.id.filter_view_selected_layout));
    this.extendIcon = ((ImageView)findViewById(R.id.extend_icon));
    this.loadingLayout = ((LinearLayout)findViewById(R.id.bookstore_loading));
    this.menuButton.setOnClickListener(new MenuClickListener(this));
    // Runs after loadingLayout and bookContainer are bound, because it uses them without null
    // checks.
    loadBookList();
    initBaseViews();
    this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    // Created before updateFilterText, which returns without changes while filterView is null.
    if (this.filterView == null)
      this.filterView = new SortFilterView(this);
    updateFilterText();
    this.filterButton.setOnClickListener(this.clickListener);
    this.backButton.setOnClickListener(this.clickListener);
    this.sortSelectedText.setOnClickListener(this.clickListener);
    this.filterSelectedLayout.setOnClickListener(this.clickListener);
  }

  /**
   * With no selection, the text is set to the quanbu string and the arrow is hidden. Otherwise,
   * the first item not named quanbu or bu_xian sets the text to typeName : name and shows the
   * arrow; for example, type T and name N give T : N. If every item is one of those two, nothing
   * changes.
   */
  public final void updateFilterText()
  {
    if (this.filterView == null)
      return;
    List selectedItems = this.filterView.selectedItems;
    if (selectedItems.size() == 0)
    {
      this.filterSelectedText.setText(getString(R.string.quanbu));
      this.extendIcon.setVisibility(View.GONE);
      return;
    }
    // show the first selected item that is not an "all" / "no limit" choice
    Iterator iterator = selectedItems.iterator();
    do
    {
      if (!iterator.hasNext())
        break;
      FilterItem item = (FilterItem)iterator.next();
      if ((!item.name.equals(getString(R.string.quanbu))) && (!item.name.equals(getString(R.string.bu_xian))))
      {
        this.extendIcon.setVisibility(View.VISIBLE);
        this.filterSelectedText.setText(item.typeName + " : " + item.name);
        return;
      }
    }
    while (true);
  }

  /**
   * Adds the liulanjilu and chong_zhi items in that order. FilterMenuListener handles the choice,
   * and the sheet is anchored to menuButton.
   */
  public final void showFilterMenu()
  {
    ActionSheetDialog sheet = new ActionSheetDialog(this);
    sheet.addItem(getString(R.string.liulanjilu));
    sheet.addItem(getString(R.string.chong_zhi));
    sheet.setOnItemClickListener(new FilterMenuListener(this));
    sheet.show(this.menuButton);
  }

  /** The title and the sort and filter row show; the filter's arrow waits for a choice. */
  private void initBaseViews()
  {
    this.titleLayout.setVisibility(View.VISIBLE);
    this.categoryTop.setVisibility(View.VISIBLE);
    this.extendIcon.setVisibility(View.GONE);
  }

  /**
   * True only when the loading layout exists and is VISIBLE.
   */
  public final boolean isLoadingVisible()
  {
    return (this.loadingLayout != null) && (this.loadingLayout.getVisibility() == View.VISIBLE);
  }

  /**
   * Does nothing when no popup has been set.
   */
  public final void dismissPopup()
  {
    if (this.popupWindow != null)
      this.popupWindow.dismiss();
  }

  /**
   * Same steps as loadBookList, but with the given URL and AllCompleteBook as the second tracking
   * tag.
   */
  public final void loadFilteredBooks(String requestUrl)
  {
    this.loadingLayout.setVisibility(View.VISIBLE);
    this.bookContainer.removeAllViews();
    if (this.bookList != null)
      this.bookList = null;
    this.bookList = new BookStore_BookList(this);
    this.bookList = new BookStore_BookList(this);
    this.bookList.listHelper = new BookListListener(this);
    this.bookContainer.addView(this.bookList);
    this.bookList.setRequestUrl(requestUrl, "pageIndex");
    this.bookList.setTrackingTags("AllCompleteBook", "AllCompleteBook");
    this.bookList.loadData();
  }

  /**
   * Pairs names and values by index, so the value array must be at least as long as the name
   * array. Each item gets the pai_xu string as its type name, and both arrays are also kept in
   * fields.
   */
  private List buildSortList()
  {
    this.filterNames = getResources().getStringArray(R.array.filter_complete_wanben_paixu_name_array);
    this.filterValues = getResources().getStringArray(R.array.filter_complete_wanben_paixu_value_array);
    ArrayList items = new ArrayList();
    for (int i = 0; i < this.filterNames.length; i++)
    {
      FilterItem item = new FilterItem();
      item.name = this.filterNames[i];
      item.value = this.filterValues[i];
      item.typeName = getString(R.string.pai_xu);
      items.add(item);
    }
    return items;
  }
}
