/*
 * Abstract base for lists that show a tail view with a spinner and a tip. Tapping the tail runs
 * LoadMoreListClickListener, which marks the tail as loading and posts message 200 to the handler.
 * Subclasses supply the row views over the list given to setItems. getCount counts only those
 * items, never the tail, while setLoading, resetLoadState and showNoMore switch the tail between
 * its loading, load-more and no-more text.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.Date;

public abstract class LoadMoreListAdapter extends BaseAdapter {
	 protected ResourceManager config;
	   protected CallbackHandler handler;
	   protected Context context;
	   protected LayoutInflater inflater;
	   protected View tailView;
	   protected ProgressBar tailProgress;
	   protected TextView tailText;
	   /**
	    * Null until setItems is called; until then getCount returns 0 and getItem returns null.
	    */
	   private ArrayList items;
	   protected boolean loading;
	   private boolean tailEnabled = false;
	   public Date lastUpdate;
	   public ArrayList pendingItems;
	   public ArrayList displayItems;
	   
	   public LoadMoreListAdapter(Context context, CallbackHandler handler) {
		      this.handler = handler;
		      this.config = ResourceManager.getInstance();
		      this.context = context;
		     inflater = LayoutInflater.from(this.context);

		      tailView = inflater.inflate(R.layout.item_list_tailview, null);
		      tailView.setOnClickListener(new LoadMoreListClickListener(this));

		      tailProgress = (ProgressBar) (tailView.findViewById(R.id.cloudaryadapter_ProgressBar));
		      tailProgress.setVisibility(View.GONE);
		      tailText = (TextView) (tailView.findViewById(R.id.cloudaryadapter_tailview_text));
		      pendingItems = null;
		      displayItems = null;
		      // Both lists start empty and are public, so subclasses and callers share them.
		      pendingItems = new ArrayList();
		      displayItems = new ArrayList();
		   }
	   public int getCount() {
		      if (items == null) {
		         return 0;
		      } else {
		         // Both branches give items.size().
		         return this.tailEnabled ? items.size() : items.size();
		      }
		   }
	   
	   public Object getItem(int position) {
		      if (items == null || items.size() == 0) {
		         return null;
		      } else {
		         int size = items.size();
		         // Positions past the end give the last item: for example, size 5 and position 7
		         // return items[4].
		         if (position >= size && position > 0) {
		            return items.get(size - 1);
		         } else {
		        	 // A negative position makes get throw; the stack trace is printed and null is
		        	 // returned.
		        	 try{
		            return items.get(position);
		        	 }
		        	 catch(Exception e){
		        		 e.printStackTrace();
		        	 }
		         }
		      }
		      return null;
		   }
	   
	   /**
	    * Keeps a reference to the caller's list and stamps lastUpdate with the current time.
	    */
	   public final void setItems(ArrayList items) {
		      this.lastUpdate = new Date(System.currentTimeMillis());
		      this.items = items;
		   }
	   
	   /**
	    * Puts the tail back to its load-more text with the spinner hidden, and clears tailEnabled.
	    */
	   public final void resetLoadState() {
		      this.setLoading(false);
		      this.tailEnabled = false;
		   }
	   
	   public final void setLoading(boolean loading) {
		      this.loading = loading;
		      if (this.loading) {
		         tailProgress.setVisibility(View.VISIBLE);
		         tailText.setText(R.string.common_loading);
		      } else {
		         tailProgress.setVisibility(View.GONE);
		         tailText.setText(R.string.common_loadmore);
		      }
		   }
	   
	   /**
	    * Changes only the tail's spinner and text; the loading flag stays as it is.
	    */
	   public final void showNoMore() {
		      tailProgress.setVisibility(View.GONE);
		      tailText.setText(R.string.common_notloadmore);
		   }
	   
	   public boolean areAllItemsEnabled() {
		      return true;
		   }
}
