package unnamed;

import android.widget.AbsListView;

import com.quararex.cloudary.PageTodayRecommend;

/** Today's picks: reaching the tail row while more books are to come asks for the next page (message 200). */
public final class RecommendScrollListener implements AbsListView.OnScrollListener {
    private final PageTodayRecommend page;

    public RecommendScrollListener(PageTodayRecommend page) {
        this.page = page;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        RecommendListAdapter adapter = PageTodayRecommend.getAdapter(page);
        if (adapter != null && adapter.hasMore && !adapter.loading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            adapter.setLoading(true);
            PageTodayRecommend.getHandler(page).sendEmptyMessage(200);
        }
    }
}
