/*
 * Supplies the widget's reading status and three raw lists, which DefaultWidgetDataSource fills
 * with BookParcelable or SubjectParcelable items.
 */
package com.quararex.cloudary.appwidget;

import com.quararex.cloudary.aidl.ReadingStatusParcelable;

import java.util.ArrayList;

public interface WidgetDataSource {

	public abstract ReadingStatusParcelable getReadingStatus();

	public abstract ArrayList getSubjectsList();

	public abstract ArrayList getLocalShelfList();

	public abstract ArrayList getRecommendList2();
}
