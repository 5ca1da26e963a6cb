/*
 * Supplies a fixed set of five fragments for one book to a view pager, each paired with a
 * localized tab title. The constructor builds every fragment up front and stores fragments and
 * titles in two parallel lists, so position i in one always matches position i in the other.
 * getItem, getCount and getPageTitle only index into those lists.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.tingshu.player.PlayerMainViewFragment;
import com.quararex.cloudary.widget.CustomerViewPager;

import java.util.ArrayList;

public final class BookInfoPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	Context	context;
	Book book;
	ArrayList fragments;
	ArrayList titles;

	
	/**
	 * sel is passed only to the chapter list fragment on the first page; the other four pages
	 * receive only the book.
	 */
	public BookInfoPagerAdapter(FragmentManager fm,Context c,Book b,int sel) {
		super(fm);
		this.context =c;
		this.book = b;
		this.fragments = new ArrayList();
		this.titles = new ArrayList();
		
		this.fragments.add(ChapterListFragment.newInstance(this.book, sel));
		this.titles.add(this.context.getString(R.string.bookinfos_body_1));
		
		this.fragments.add(BookIntroFragment.newInstance(this.book));
		this.titles.add(this.context.getString(R.string.bookinfos_body_2));
		
		this.fragments.add(PlayerMainViewFragment.newInstance(this.book));
		this.titles.add(this.context.getString(R.string.bookinfos_body_3));
		
		this.fragments.add(CommentFragment.newInstance(this.book));
		this.titles.add(this.context.getString(R.string.bookinfos_body_4));
		
		this.fragments.add(TingshuSettingsFragment.newInstance(this.book));
		this.titles.add(this.context.getString(R.string.bookinfos_body_5));
		
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the same pre-built instance on every call instead of creating a new fragment.
		return (Fragment)this.fragments.get(position);
		 
	}

	@Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((CustomerViewPager)collection).removeView((View)view);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence)titles.get(position);
    }
	
}
