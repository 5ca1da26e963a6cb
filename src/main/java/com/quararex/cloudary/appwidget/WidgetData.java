/*
 * Holds the widget's shelf books, recommended books, the list actually displayed, subject tips and
 * reading status. It is Serializable so AppWidgetDataStore.saveToFile can persist it. Most setters
 * merge or replace one part and then save the whole object. setBooks and setRecommendList also
 * rebuild the display list from the shelf and the recommendations. The update methods change a
 * list in memory only, without saving or rebuilding.
 */
package com.quararex.cloudary.appwidget;

import android.content.Context;
import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.aidl.BookParcelable;
import com.quararex.cloudary.aidl.ReadingStatusParcelable;
import com.quararex.cloudary.aidl.SubjectParcelable;
import com.quararex.cloudary.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class WidgetData implements Serializable {

	private static final String TAG = WidgetData.class.getSimpleName();

	private ArrayList books;
	private ArrayList recommendList;
	/**
	 * Derived by refreshDisplayList. It may be the very same list object as books, recommendList
	 * or the default books, so changes to those lists can show through.
	 */
	private ArrayList displayList;
	private ArrayList subjects;
	private ReadingStatusParcelable readingStatus;
	

	public final boolean locked = false;

	public WidgetData() {
	}

	@Override
	public String toString() {

		// Only shelf books are listed; the other lists are left out.
		StringBuilder sb = new StringBuilder(super.toString() + "\n");
		if (books != null) {
			for (int i = 0, count = books.size(); i < count; i++) {
				sb.append(((BookParcelable) books.get(i)).toString() + "\n");
			}
		}
		return sb.toString();
	}

	public final ArrayList getBooks() {
		return books;
	}

	public final void setBooks(ArrayList books) {
		// A null or empty list is ignored, so an empty shelf result never clears the stored books.
		if (books == null || books.size() == 0)
			return;

		// Keeps known cover URLs: a new book equal to an old one but with an empty cover URL takes
		// the old URL. The nested loops make old-size times new-size comparisons.
		if (this.books != null) {
			// 保留历史封面信息
			for (int i = 0, count = this.books.size(); i < count; i++) {
				BookParcelable bookParcelable1 = (BookParcelable) this.books
						.get(i);
				for (int j = 0, count2 = books.size(); j < count2; j++) {
					BookParcelable bookParcelable2 = (BookParcelable) books
							.get(j);
					if (bookParcelable2.equals(bookParcelable1)
							&& TextUtils.isEmpty(bookParcelable2
									.getCoverImageUrl())) {
						if (!TextUtils.isEmpty(bookParcelable1
								.getCoverImageUrl())) {
							bookParcelable2.setCoverImageUrl(bookParcelable1
									.getCoverImageUrl());
							Logger.getInstance();
							Logger.info(TAG, "save cover,bookParcelable2="
									+ bookParcelable2.toString());
						}
					}
				}
			}
		}

		this.books = books;
		// The display list is rebuilt before the save, so the stored object holds a display list
		// that matches the new books.
		refreshDisplayList(CloudaryApplication.getAppContext());
		AppWidgetDataStore.getInstance(null);
		AppWidgetDataStore.saveToFile(this);
	}

	public final ArrayList getRecommendList() {
		return recommendList;
	}
	
	public final void setRecommendList(ArrayList recommendListArray) {
		Logger.getInstance();
		Logger.info(TAG,"setRecommendArrayList");

		// A null or empty list still rebuilds the display list, but it keeps the old
		// recommendations and skips the save.
		if (recommendListArray == null || recommendListArray.size() == 0) {
			refreshDisplayList(CloudaryApplication.getAppContext());
			return;
		}
		
		this.recommendList = recommendListArray;
		refreshDisplayList(CloudaryApplication.getAppContext());
		
		AppWidgetDataStore.getInstance(null);
		AppWidgetDataStore.saveToFile(this);
	}

	public final ArrayList getSubjects() {
		return subjects;
	}

	public final void setSubjects(ArrayList subjects) {
		// Same image-URL carry-over as setBooks. The display list is not rebuilt here because it
		// is built only from books and recommendations.
		if (subjects == null || subjects.size() == 0)
			return;
		if (this.subjects != null) {
			// 保留历史封面信息
			for (int i = 0, count = this.subjects.size(); i < count; i++) {
				SubjectParcelable subjectParcelable1 = (SubjectParcelable) this.subjects
						.get(i);
				for (int j = 0, count2 = subjects.size(); j < count2; j++) {
					SubjectParcelable subjectParcelable2 = (SubjectParcelable) subjects
							.get(j);
					if (subjectParcelable2.equals(subjectParcelable1)
							&& TextUtils.isEmpty(subjectParcelable2
									.getImageUrl())) {
						if (!TextUtils.isEmpty(subjectParcelable1
								.getImageUrl())) {
							subjectParcelable2.setImageUrl(subjectParcelable1
									.getImageUrl());
							Logger.getInstance();
							Logger.info(TAG, "save cover,subjectParcelable2="
									+ subjectParcelable2.toString());
						}
					}
				}
			}
		}
		this.subjects = subjects;
		AppWidgetDataStore.getInstance(null);
		AppWidgetDataStore.saveToFile(this);
	}

	public final ReadingStatusParcelable getReadingStatus() {
		return readingStatus;
	}

	public final void setReadingStatus(ReadingStatusParcelable readingStatus) {
		this.readingStatus = readingStatus;
		AppWidgetDataStore.getInstance(null);
		AppWidgetDataStore.saveToFile(this);

	}

	public final ArrayList getDisplayList() {
		return displayList;
	}

	/**
	 * Unlike setSubjects, an empty list is accepted here, and nothing is merged or saved.
	 */
	public final void updateSubjects(ArrayList subjects) {
		if (subjects == null)
			return;

		this.subjects = subjects;
	}
	
	/**
	 * Replaces recommendList in memory only. The display list is not rebuilt, so it can keep
	 * showing the earlier recommendations until the next setBooks or setRecommendList.
	 */
	public final void updateRecommendList(ArrayList recommendListArray) {
		Logger.getInstance();
		Logger.info(TAG,"setRecommendArrayList");
		
		if(recommendListArray == null)
			return;
		
		this.recommendList = recommendListArray;
	}

	/**
	 * Subjects and recommendList survive; the next setBooks or setRecommendList builds a new
	 * display list.
	 */
	public final void clear() {
		displayList = null;
		readingStatus = null;
		books = null;
		AppWidgetDataStore.getInstance(null);
		AppWidgetDataStore.saveToFile(this);
	}

	public final void replaceSubject(SubjectParcelable subject) {
		if (this.subjects != null && subject != null) {
			for (int i = 0, count = subjects.size(); i < count; i++) {
				SubjectParcelable data = (SubjectParcelable) subjects.get(i);
				if (data.equals(subject)) {
					subjects.set(i, subject);
					break;
				}
			}

		}
		AppWidgetDataStore.getInstance(null);
		AppWidgetDataStore.saveToFile(this);
	}

	/**
	 * Swaps in the first equal entry in both books and recommendList. The display list follows
	 * only when it is one of those list objects; a list built from a mix of both keeps the old
	 * entry. The save happens even when nothing matched.
	 */
	public final void replaceBook(BookParcelable book) {
		if (this.books != null && book != null) {
			for (int i = 0, count = books.size(); i < count; i++) {
				BookParcelable data = (BookParcelable) books.get(i);
				if (data.equals(book)) {
					books.set(i, book);
					break;
				}
			}
		}
		if (this.recommendList != null && book != null) {
			for (int i = 0, count = recommendList.size(); i < count; i++) {
				BookParcelable data = (BookParcelable) recommendList.get(i);
				if (data.equals(book)) {
					recommendList.set(i, book);
					break;
				}
			}
		}
		AppWidgetDataStore.getInstance(null);
		AppWidgetDataStore.saveToFile(this);
	}

	/**
	 * 刷新需要显示的3本书列表
	 */
	private void refreshDisplayList(final Context cx) {
		// With no shelf books, the recommendations are shown as they are, or the default books
		// when there are none. With three or more, the whole shelf list is shown, not cut to
		// three. One shelf book with five recommendations gives the shelf book plus the first two
		// recommendations.
		final ArrayList books = this.books;
		int appendSize = 3;
		ArrayList appendFromList = this.recommendList;
		ArrayList displayList = new ArrayList();
		AppWidgetDataStore dataStore = AppWidgetDataStore.getInstance(cx);
		if (books == null || books.size() == 0) {
			if (appendFromList == null || appendFromList.size() == 0) {
				appendFromList = AppWidgetDataStore.buildDefaultBooks(cx);
			}
			this.displayList = appendFromList;
			return;
		} else {
			int shelfCount = books.size();
			if (shelfCount >= appendSize) {
				this.displayList = books;
				return;
			} else {
				for (int i = 0; i < shelfCount; i++) {
					displayList.add(books.get(i));
				}
				// 需要附加的书籍
				appendSize = appendSize - shelfCount;
				// 不存在需要附加的书籍或者附加书籍不足,显示默认书籍
				if (appendFromList == null || appendFromList.size() == 0
						|| appendFromList.size() < appendSize) {
					// Example: two shelf books and an empty recommendation list leave one slot,
					// which default books fill. If the defaults are also empty or short, the loop
					// below stops early and fewer than three books are shown.
					Logger.getInstance();
					Logger.info(TAG, "recommendList.size() < appendSize,appendSize=" + appendSize);
					appendFromList = AppWidgetDataStore.buildDefaultBooks(cx);
				}

				for (int i = 0; i < appendSize; i++) {
					if (appendFromList == null || appendFromList.size() == 0) {
						appendFromList = displayList;
						break;
					}
					if (appendFromList.size() <= i) {
						break;
					}
					displayList.add(appendFromList.get(i));
				}
				this.displayList = displayList;
				return;
			}
		}

	}

}
