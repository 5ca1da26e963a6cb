/*
 * Handles the selection page's OK button: saves the visible page's items into their group, gathers
 * checked chapters across all groups, then opens the confirmation through submitSelection or shows
 * a toast asking for a selection.
 */
package com.quararex.cloudary.order;

import android.view.View;
import android.view.View.OnClickListener;

import com.quararex.cloudary.R;

import java.util.ArrayList;

final class SubmitSelectionClickListener implements OnClickListener
{

	final MultiChapterOrderPresenter presenter;

	SubmitSelectionClickListener(MultiChapterOrderPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public final void onClick(View v)
	{
		// Writes the adapter's items back first so check marks on the visible page are counted;
		// other groups already hold their items from onFinished or earlier showGroup calls.
		final ArrayList items = presenter.chapterAdapter.getItems();
		if (null != items)
		{
			final ChapterGroup pendingGroup = (ChapterGroup) presenter.chapterGroups
					.get(presenter.selectedGroupIndex);
			pendingGroup.chapters = items;
		}

		presenter.selectedChapters = collectSelectedChapters(presenter);
		if (null != presenter.selectedChapters
				&& presenter.selectedChapters.size() > 0)
		{
			presenter.submitSelection();
		}
		else
		{
			presenter.activity
					.showToast(presenter.activity
							.getString(R.string.order_please_select_some_chapters_first));
		}
	}

	/**
	 * Walks groups in list order and each group's items in order, so chapters come out in that
	 * order; e.g. checked items at positions 3 and 150 give chapter 3 then chapter 150. With
	 * nothing checked it returns an empty list, not null.
	 */
	final ArrayList collectSelectedChapters(
			MultiChapterOrderPresenter presenter)
	{
		ArrayList selectedChapters = null;

		{
			final ArrayList selections = new ArrayList();
			MultiChapterOrderPresenter parent = presenter;
			final int parentCount = parent.chapterGroups.size();
			for (int parentIndex = 0; parentIndex < parentCount; parentIndex++)
			{
				final ChapterGroup pendingGroup = (ChapterGroup) parent.chapterGroups
						.get(parentIndex);
				final ArrayList chapters = pendingGroup.chapters;

				final int count = chapters.size();
				for (int i = 0; i < count; i++)
				{
					final ChapterItem item = (ChapterItem) chapters.get(i);
					if (item.checked)
					{
						selections.add(item.chapter);
					}
				}
			}

			selectedChapters = selections;
		}
		return selectedChapters;
	}
}
