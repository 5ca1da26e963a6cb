/*
 * A LinearLayout for the game hall: a header holding a picture gallery, position dots, an optional
 * notice and a no-game prompt, above an expandable list of game groups. The constructor inflates
 * the root and header, asks QDGameActivity for titles and ids through updateGameList, and then
 * runs initViews. Only after that does it attach the gallery listeners, because initViews is where
 * gallery is assigned. updateDots highlights the dot for a gallery position, wrapping it to the
 * dot count. refresh repeats the title lookup. Static methods expose the private lists and views
 * to other classes.
 */
package com.jaltelio.QDReader.Game;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.ui.view.AdView;
import com.jaltelio.QDReader.ui.widget.SmoothGallery;
import com.jaltelio.QDReader.core.SettingsStore;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GameHallViewManage extends LinearLayout {
	/**
	 * Filled together with gameIds by fillTabTitles; bindGalleryButton looks titles up by gallery
	 * position.
	 */
	private List				gameTitles			= new ArrayList();
	private List				gameIds				= new ArrayList();
	private LayoutInflater		inflater;
	public LinearLayout		loadingBar;
	private ViewPager			viewPager;
	private List				galleryItems		= new ArrayList();
	private RelativeLayout		rootLayout;
	public SmoothGallery				gallery;
	private ExpandableListView	expandableListView;
	/**
	 * One dot per gallery item, in the order the dots are added to pointLayout.
	 */
	private Vector				dotViews			= new Vector();
	private LinearLayout		pointLayout;
	private GalleryAdapter		galleryAdapter;
	public ExpandableAdapter	expandableAdapter;
	private Context				hostContext;
	private LinearLayout				headerLayout;
	private AdView						adView;
	private GameModels.HallData	hallData;
	private LinearLayout				noGamePrompt;

	public GameHallViewManage(Context hostContext, AttributeSet attrs) {
		super(hostContext, attrs);
	}

	public GameHallViewManage(Context hostContext, LayoutInflater listInflater, ViewPager pager, List photoList,	GameModels.HallData gameData) {
		super(hostContext);
		this.hostContext = hostContext;
		inflater = listInflater;
		viewPager = pager;
		galleryItems = photoList;
		hallData = gameData;
		rootLayout = (RelativeLayout) inflater.inflate(R.layout.qidian_game_screenone, null);
		// The header must exist before updateGameList, which looks up noGamePrompt inside it.
		if (headerLayout == null) {
			headerLayout = (LinearLayout) inflater.inflate(R.layout.game_hall_head, null);
		}
		updateGameList();
		initViews();
		gallery.setOnItemSelectedListener(new GallerySelectedListener(this));
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		addView(rootLayout);
	}
    private void initViews() {
      if (this.noGamePrompt == null)
        this.noGamePrompt = (LinearLayout)this.headerLayout.findViewById(R.id.noGamePrompt);
      this.galleryAdapter = new GalleryAdapter(this, (byte)0);
      this.gallery = ((SmoothGallery)this.headerLayout.findViewById(R.id.myGallery));
      this.pointLayout = ((LinearLayout)this.headerLayout.findViewById(R.id.pointLayout));
      if (this.hallData != null)
      {
        this.adView = ((AdView)this.headerLayout.findViewById(R.id.adView));
        this.adView.showNotice(hallData.getNoticeText(), 111, -1);
        String adUrl = String.format(UrlConstants.adUrlFormat, hallData.getNewsId());
        adView.setCategory(adUrl, hallData.getNewsId());
        // Compared with the stored "newsId" setting, which defaults to an empty string.
        String adNewsId = SettingsStore.getString("newsId", "");
        // Hide the notice once this news item has already been seen
        if ((hallData.getNewsId() != null) && 
          ( hallData.getNewsId().equals(adNewsId))) {
          this.adView.setVisibility(View.GONE);
        }
      }
      this.gallery.setAdapter(this.galleryAdapter);
      this.gallery.setParentPager(this.viewPager);
      this.loadingBar = ((LinearLayout)this.rootLayout.findViewById(R.id.loadingBar));
      this.expandableListView = ((ExpandableListView)this.rootLayout.findViewById(R.id.expandableListView));
      // The header is added before the adapter, and as a non-selectable row.
      this.expandableListView.addHeaderView(this.headerLayout, null, false);
      this.expandableAdapter = new ExpandableAdapter(this);
      this.expandableListView.setAdapter(this.expandableAdapter);
      // Dots are built only when there are gallery items; each call first clears pointLayout so
      // dots are not added twice.
      if (this.galleryItems.size() != 0) {
        this.gallery.setVisibility(View.VISIBLE);
        this.galleryAdapter.notifyDataSetChanged();
        if (this.pointLayout != null) {
          this.pointLayout.removeAllViews();
        }
        for (int i=0; i<galleryItems.size(); ++i) {
          ImageView dotImage = new ImageView(this.hostContext);
          dotImage.setImageResource(R.drawable.dot_normal);
          // 8 pixels of left padding space the dots apart.
          dotImage.setPadding(8, 0, 0, 0);
          this.pointLayout.addView(dotImage);
          this.dotViews.add(dotImage);
        }
      }
      this.expandableListView.setGroupIndicator(null);
      this.expandableListView.setDividerHeight(0);
      // With every group collapsed, the count is the number of groups plus the one header view, so
      // count - 1 groups are expanded. The count is taken once because each expansion adds child rows
      // to it.
      int count = this.expandableListView.getCount();
      for (int j = 0; j < count - 1; ++j)
        this.expandableListView.expandGroup(j);
    }
    /**
     * The intent is built with the given context but started from hostContext, and the URL is
     * stored under the key named by tag.
     */
    public final void startActivityWithExtra(Context context, Class c, String url, String tag)
    {
      Intent i = new Intent(context, c);
      i.putExtra(tag, url);
      this.hostContext.startActivity(i);
    }
    private void updateGameList() {
      // hostContext must be a QDGameActivity; the prompt shows when no titles come back and hides
      // otherwise.
      if (hostContext != null) {
        ((QDGameActivity)this.hostContext).fillTabTitles(this.gameTitles, this.gameIds);
        // The prompt shows only when there are no game
        // titles.
        if (this.gameTitles.size() == 0) {
          if (this.noGamePrompt == null) {
            this.noGamePrompt = ((LinearLayout)this.headerLayout.findViewById(R.id.noGamePrompt));
          }
          if (this.noGamePrompt != null)
            this.noGamePrompt.setVisibility(View.VISIBLE);
        }
        else
        {
          if (this.noGamePrompt == null) {
            this.noGamePrompt = ((LinearLayout)this.headerLayout.findViewById(R.id.noGamePrompt));
          }
          if (this.noGamePrompt != null)
            this.noGamePrompt.setVisibility(View.GONE);
        }
      }
    }
	public final void refresh() {
		updateGameList();
	}
	
	/**
	 * For example, with 5 dots position 7 gives 2 and position -1 gives -1 % 5 = -1, then 4. With
	 * no dots the loop never runs, so the modulo by zero is never reached.
	 */
	static void updateDots(int position, Vector dotViews) {
		int lenIndex;
		lenIndex = dotViews.size();
		for (int index = 0; index < dotViews.size(); index++) {
			((ImageView) dotViews.get(index)).setImageResource(R.drawable.dot_normal);
			int dotPos = position % lenIndex;
			if (dotPos < 0) {
				dotPos += lenIndex;
			}
			if (dotPos == index) {
				((ImageView) dotViews.get(index)).setImageResource(R.drawable.dot_highlight);
			}
		}

	}

	static void bindGalleryButton(GameHallViewManage gameHallViewManage,
			int photoPos, ImageView previewImage) {
		// photoPos must be a valid index into gameTitles; a title that matches neither string
		// leaves the image and tag unchanged.
		if (((String) gameHallViewManage.gameTitles.get(photoPos)).equals(gameHallViewManage.hostContext.getString(R.string.zuijin_wanguo))) {
            previewImage.setImageResource(R.drawable.playgame_btn);
            previewImage.setTag(gameHallViewManage.hostContext.getString(R.string.jinru));
        }
		
		if (((String) gameHallViewManage.gameTitles.get(photoPos)).equals(gameHallViewManage.hostContext.getString(R.string.wei_xiazai))) {
			previewImage.setTag(gameHallViewManage.hostContext.getString(R.string.xiazai));
			previewImage.setImageResource(R.drawable.download_btn);
		}
	}
	
	static List getGameTitles(GameHallViewManage gameHallViewManage) {
		return gameHallViewManage.gameTitles;
	}

	static LayoutInflater getInflater(GameHallViewManage gameHallViewManage) {
		return gameHallViewManage.inflater;
	}

	static ExpandableListView getExpandableListView(GameHallViewManage gameHallViewManage) {
		return gameHallViewManage.expandableListView;
	}

	static Context getHostContext(GameHallViewManage gameHallViewManage) {
		return gameHallViewManage.hostContext;
	}
	
	static List getGameIds(GameHallViewManage gameHallViewManage) {
		return gameHallViewManage.gameIds;
	}
	
	static List getGalleryItems(GameHallViewManage gameHallViewManage) {
		return gameHallViewManage.galleryItems;
	}

	static Vector getDotViews(GameHallViewManage gameHallViewManage) {
		return gameHallViewManage.dotViews;
	}
}
