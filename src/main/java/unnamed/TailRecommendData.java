package unnamed;

import android.os.AsyncTask;

import com.quararex.cloudary.PageTailRecommend;

import java.util.ArrayList;

/**
 * The tail page's data, kept across a configuration change: the top book (another book of the
 * author, a basetype.Book, null until found) and the books recommended after this one (empty until
 * loaded). It also holds the loads still running, which cancel() stops.
 */
public final class TailRecommendData {
    private PageTailRecommend owner;
    private Object topData;
    private ArrayList recommendList = new ArrayList();
    private AsyncTask topTask;
    private AsyncTask recommendTask;

    public TailRecommendData(PageTailRecommend owner) {
        this.owner = owner;
    }

    public final void setOwner(PageTailRecommend owner) {
        this.owner = owner;
    }

    public final Object getTopData() {
        return topData;
    }

    public final void setTopData(Object topData) {
        this.topData = topData;
    }

    public final ArrayList getRecommendList() {
        return recommendList;
    }

    public final void setRecommendList(ArrayList recommendList) {
        this.recommendList = recommendList;
    }

    public final void setTopTask(AsyncTask task) {
        topTask = task;
    }

    public final void setRecommendTask(AsyncTask task) {
        recommendTask = task;
    }

    public final void release() {
        topData = null;
        recommendList.clear();
    }

    public final void cancel() {
        if (topTask != null) {
            topTask.cancel(true);
        }
        if (recommendTask != null) {
            recommendTask.cancel(true);
        }
    }
}
