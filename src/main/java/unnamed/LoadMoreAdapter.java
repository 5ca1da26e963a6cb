package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * BaseAdapter with a tailView, the tailView contains a progress bar and a text view
 * 
 * If you use this class you should call setItems and setHasMore immediately
 */
public abstract class LoadMoreAdapter extends BaseAdapter {

  protected ResourceManager config;
  public CallbackHandler handler;
  public Activity activity;
  protected LayoutInflater inflater;
  protected View tailView;
  protected ProgressBar tailProgress;
  protected TextView tailText;
  protected ArrayList items;
  protected boolean hasMore;
  protected boolean loading;
  protected boolean tailEnabled = true;
  public Date lastUpdate;
  protected int pageIndex = 0;
  /**
   * Default page size is 12; pageIndex starts at 0.
   */
  protected int pageSize = 12;

  /**
   * context must be an Activity, or the cast throws.
   */
  public LoadMoreAdapter(Context context, CallbackHandler handler) {
    this.handler = handler;
    this.config = ResourceManager.getInstance();
    this.activity = (Activity) context;

    inflater = LayoutInflater.from(this.activity);

    tailView = inflater.inflate(R.layout.item_list_tailview, null);
    tailView.setOnClickListener(new LoadMoreClickListener(this));

    tailProgress = (ProgressBar) (tailView.findViewById(R.id.cloudaryadapter_ProgressBar));
    tailProgress.setVisibility(View.GONE);
    tailText = (TextView) (tailView.findViewById(R.id.cloudaryadapter_tailview_text));
  }

  @Override
  public int getCount() {
    if (items == null) {
      return 0;
    } else {
      // While hasMore is true, one extra row is counted for the tail at position items.size().
      return hasMore ? items.size() + 1 : items.size();
    }
  }

  @Override
  public Object getItem(int position) {
    if (items == null) {
      return null;
    }
    int size = items.size();
    // Positions past the end, such as the tail row, return the last item, or null when the list is empty.
    if (position >= size) {
      return size > 0 ? items.get(size - 1) : null;
    } else {
      return items.get(position);
    }
  }

  /**
   * call this method to set item list
   * 
   * @param items
   */
  public final void setItems(ArrayList items) {
    // lastUpdate records when the list was last replaced.
    this.lastUpdate = new Date(System.currentTimeMillis());
    this.items = items;
  }

  /**
   * have more data
   * 
   * @param hasMore
   */
  public final void setHasMore(boolean hasMore) {
    // Clears loading first so the tail shows the load-more text again.
    setLoading(false);
    this.hasMore = hasMore;
  }

  /**
   * show or hide the progress bar and change the tip text
   * 
   * @param loading
   *          flag to determine whether to show progress
   * 
   */
  public final void setLoading(boolean loading) {
    // The flag and the tail's progress bar and text are always updated together.
    this.loading = loading;
    if (this.loading) {
      tailProgress.setVisibility(View.VISIBLE);
      tailText.setText(R.string.common_loading);
    } else {
      tailProgress.setVisibility(View.GONE);
      tailText.setText(R.string.common_loadmore);
    }
  }

  /** Sets both flags at once: whether a page is loading and whether more pages remain. */
  public final void setLoadState(boolean loading, boolean hasMore) {
    setHasMore(hasMore);
    setLoading(loading);
  }

  /**
   * show text not a more after load nothing<br>
   * or error text, or whatever text you wants
   * 
   * @param textResId
   *          text you wants to show
   */
  public final void showTailText(int textResId) {
    // Shows custom tail text with no progress bar; the loading flag is left unchanged.
    tailProgress.setVisibility(View.GONE);
    tailText.setText(textResId);
  }
}
