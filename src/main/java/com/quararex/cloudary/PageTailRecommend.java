/*
 * Shows the end-of-book recommendation page for the book whose ids and author arrive in the
 * launching intent's extras. A TailRecommendData holds the top book and the recommendation list,
 * and it is retained across configuration changes. In onResume it asks loadHandler to fetch what
 * is missing: message 1 for the top data, message 2 for the list, and message 3 is sent by the
 * refresh menu item. The static getters and hideProgressBar let outside code fill the text views
 * and hide the spinner once the data is in. Touches pass through a GestureDetector, and a detected
 * gesture cancels the event for the views below.
 */
package com.quararex.cloudary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.ApiClient;
import unnamed.CallbackHandler;
import unnamed.OpenCityListener;
import unnamed.OpenRecommendBookListener;
import unnamed.OpenTopBookListener;
import unnamed.MoreBooksListener;
import unnamed.CityMoreListener;
import unnamed.BackReadListener;
import unnamed.TailLoadCallback;
import unnamed.TailGestureListener;
import unnamed.TailRecommendData;

/**
 * 结尾推荐页面
 * @ClassName: PageTailRecommend
 */
public class PageTailRecommend extends Activity {
	
	
	/**
	 * These defaults stay in place only when there are no extras. With extras, a missing id
	 * becomes -1 and a missing author name becomes null.
	 */
	private int bookRid = 0;
	private int bookId = 0; 
	private String authorName = "";
	
    private TextView topBookName;
	private TextView topAuthor;
	private TextView topDesc;
    private TextView recommendBookName;
	private TextView recommendAuthor;
	private TextView recommendDesc;
	private TextView recommendBookName2;
	private TextView recommendAuthor2;
	private TextView recommendDesc2;
	
	private RelativeLayout cityItem;
	
	private ProgressBar progressBar;
	
	  private TailRecommendData recommendData;
	   
	  private CallbackHandler loadHandler;
	  private ApiClient manager;
	  private GestureDetector gestureDetector;
	  private ScrollView scrollView;
	  private boolean dataLoaded;
	
/*public*/
	 public static String get_AuthorName(PageTailRecommend activity) {
		return activity.authorName;
	}
	public static TextView get_topBookName(PageTailRecommend activity){
		return activity.topBookName;
	}
	public static TextView get_topAuthor(PageTailRecommend activity){
		return activity.topAuthor;
	}
	public static TextView get_topDesc(PageTailRecommend activity){
		return activity.topDesc;
	}
	
	public static TextView get_recommendBookName(PageTailRecommend activity){
		return activity.recommendBookName;
	}
	public static TextView get_recommendAuthor(PageTailRecommend activity){
		return activity.recommendAuthor;
	}
	public static TextView get_recommendDesc(PageTailRecommend activity){
		return activity.recommendDesc;
	}
	public static TextView get_recommendBookName2(PageTailRecommend activity){
		return activity.recommendBookName2;
	}
	public static TextView get_recommendAuthor2(PageTailRecommend activity){
		return activity.recommendAuthor2;
	}
	public static TextView get_recommendDesc2(PageTailRecommend activity){
		return activity.recommendDesc2;
	}
	
	public static int get_bookRid(PageTailRecommend activity){
		return activity.bookRid;
	}
	public static int get_bookId(PageTailRecommend activity){
		return activity.bookId;
	}
	
	public static ProgressBar get_ProgressBar(PageTailRecommend activity){
		return activity.progressBar;
	}
	public static TailRecommendData get_RecommendData(PageTailRecommend activity) {
		return activity.recommendData;
	}
	public static ApiClient get_Manager(PageTailRecommend activity) {
		return activity.manager;
	}
	
	/**
	 * The setter returns the value it stores, so a caller can set the flag and use it in the same
	 * expression.
	 */
	public static boolean setDataLoaded(PageTailRecommend activity, boolean value) {
		activity.dataLoaded = value;
		return value;
	}

	/**
	 * The bar is hidden only when the recommendation list is non-null and either the top data is
	 * present or the loaded flag has been set. For example, a list that is present with no top
	 * data and the flag still false keeps the bar visible.
	 */
	public static void hideProgressBar(PageTailRecommend activity){
		if((activity.recommendData.getTopData() != null || activity.dataLoaded)
				&& activity.recommendData.getRecommendList() != null) {
			activity.progressBar.setVisibility(View.GONE);
		}		
	}
	
//重写父类方法//重写父类方法//重写父类方法//重写父类方法//重写父类方法//重写父类方法//重写父类方法  	    
  @Override 
  public boolean dispatchTouchEvent(MotionEvent ev) { 
      // When the detector recognises a gesture, the event is rewritten to ACTION_CANCEL before
      // normal dispatch, so child views such as the scroll view drop their current touch handling.
      if (gestureDetector.onTouchEvent(ev)) { 
          ev.setAction(MotionEvent.ACTION_CANCEL); 
      } 
      return super.dispatchTouchEvent(ev); 
  } 
	
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_tail_recommend);
        
        Bundle bundle = getIntent().getExtras();  
        if (bundle != null) {
        	 bookRid = bundle.getInt("BOOKRID", -1);
        	 bookId =  bundle.getInt("BOOKID", -1);
        	 authorName =  bundle.getString("authorname");
        } else {
            // finish() does not return from onCreate, so the rest of the method still runs with
            // ids 0 and an empty author name.
            finish();
        }
        
        manager = ApiClient.getInstance();
        loadHandler = new CallbackHandler(new TailLoadCallback(this));
        Object retained = getLastNonConfigurationInstance();
		// Retained data is re-pointed to this activity, which undoes the null owner set in
		// onRetainNonConfigurationInstance.
		if ((retained != null) && (retained instanceof TailRecommendData)) {
			recommendData = (TailRecommendData) retained;
			recommendData.setOwner(this);
		} else {
			recommendData = new TailRecommendData(this);
		}
        
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		// The bar starts visible and stays visible until hideProgressBar finds the required data.
		progressBar.setVisibility(View.VISIBLE);
        scrollView = (ScrollView)findViewById(R.id.cloudary_city_scrollview);
        
        RelativeLayout topLayout = (RelativeLayout)findViewById(R.id.item_list_auto_recommend);
        RelativeLayout recommendLayout = (RelativeLayout)findViewById(R.id.item_list_auto_recommend2);
        cityItem = (RelativeLayout)findViewById(R.id.cloudary_city_item_city_subject);
    	
        topBookName = (TextView)findViewById(R.id.item_list_onetop_bookname);
    	topAuthor = (TextView)findViewById(R.id.item_list_onetop_author);
    	topDesc = (TextView)findViewById(R.id.item_list_onetopdesc);
    	topAuthor.setTextAppearance(getApplicationContext(), R.style.TextViewStyleCommonGrey);
    			
    	recommendDesc = (TextView)findViewById(R.id.item_autorecommend_desc);
    	recommendAuthor = (TextView)findViewById(R.id.item_autorecommend_author);
    	recommendBookName = (TextView)findViewById(R.id.item_autorecommend_bookname);
    	recommendDesc2 = (TextView)findViewById(R.id.item_autorecommend_desc2);
    	recommendAuthor2 = (TextView)findViewById(R.id.item_autorecommend_author2);
    	recommendBookName2 = (TextView)findViewById(R.id.item_autorecommend_bookname2);
    	
    	// The top item, the second recommendation block and the city entry each open their own
    	// destination through a separate listener that holds this activity.
    	topLayout.setOnClickListener(new OpenTopBookListener(this));
        recommendLayout.setOnClickListener(new OpenRecommendBookListener(this));
        cityItem.setOnClickListener(new OpenCityListener(this));
        
        TextView vMoreButton = (TextView)findViewById(R.id.tailrecommend_more);
        TextView vCityMoreButton = (TextView)findViewById(R.id.tailrecommend_citymore);
        TextView vBackReadButton = (TextView)findViewById(R.id.tailrecommend_backread);
        vMoreButton.setOnClickListener(new MoreBooksListener(this));
        vCityMoreButton.setOnClickListener(new CityMoreListener(this));
        vBackReadButton.setOnClickListener(new BackReadListener(this));
        
        // The detector is created last, but it must exist before any touch arrives, because
        // dispatchTouchEvent uses it without a null check.
        gestureDetector = new GestureDetector(new TailGestureListener(this)); 
    }
    
       @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
         
        // Item ids are Menu.FIRST plus 0, 4 and 6, with display order 2, 3 and 4.
        // onOptionsItemSelected switches on these same ids.
        menu.add(0, Menu.FIRST + 0, 2, R.string.common_update).setIcon(
				R.drawable.icon_menu_update);
		menu.add(0, Menu.FIRST + 4, 3, R.string.menu_go_shelf).setIcon(
				R.drawable.icon_menu_shelf);
		menu.add(0, Menu.FIRST + 6, 4, R.string.menu_cloudary_search).setIcon(
				R.drawable.icon_menu_serach);

       return true;
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The data is released and its work cancelled only on a real finish. A configuration
    	// change keeps it for retention.
    	if (isFinishing()) {
            recommendData.release();
            recommendData.cancel();
        }
    }
    
  //判断键盘事件的处理方法   
    @Override   
    public boolean onKeyDown(int keyCode, KeyEvent event) {   

        // Back is consumed here and simply finishes this page, so the superclass never sees the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK){
        	Log.e("Tail","onKeyDown--------------");
        	finish(); 
        	return true;
        } 
    	return super.onKeyDown(keyCode, event);
    }  
    
 
    
    @Override   
    public boolean onOptionsItemSelected(MenuItem item) {       
        boolean ret = true;
		switch (item.getItemId()) {
		// Refresh shows the bar again and sends message 3. The bar stays visible until
		// hideProgressBar's conditions hold.
		case Menu.FIRST + 0:
			progressBar.setVisibility(View.VISIBLE);
			loadHandler.sendEmptyMessage(3);	
			break;
		case Menu.FIRST + 4:
			Intent shelf_Intent = new Intent(PageTailRecommend.this,
					TabHostActivity.class);
			// Together, SINGLE_TOP and CLEAR_TOP bring an existing TabHostActivity to the front
			// and close the activities above it, instead of stacking a new copy.
			shelf_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			shelf_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(shelf_Intent);
			break;
		case Menu.FIRST + 6:
			Intent search_Intent = new Intent(PageTailRecommend.this, PageSearch.class);
			startActivity(search_Intent);
			break;
		
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}   
         
        return ret;   
    }

    
    @Override
    public void onPause() {
    	super.onPause();
    	// The scroll bar is hidden while paused and turned back on in onResume.
    	scrollView.setVerticalScrollBarEnabled(false);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	scrollView.setVerticalScrollBarEnabled(true);
		//如果数据没有加载上
		if (recommendData.getTopData() == null) {
			// Message 1 requests the top book when none is loaded. A retained object that already
			// holds it skips the request.
			loadHandler.sendEmptyMessage(1);	
		}
		// An empty recommendation list triggers message 2, so only the missing part is fetched.
		if (recommendData.getRecommendList().size() == 0) {
			loadHandler.sendEmptyMessage(2);
		}
    }
    
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Detaching the owner before handing the data to the system keeps the old activity from
		// being referenced after rotation.
		recommendData.setOwner((PageTailRecommend) null);
		return recommendData;
	}    
    
}
