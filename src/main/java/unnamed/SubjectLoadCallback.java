package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.PageSubject;
import com.quararex.cloudary.SubjectListCallback;

import java.util.ArrayList;

/**
 * Handler callback of PageSubject: message 1 (first load) and 500 (update) fetch the topics, as
 * the topic list page does, and show them. A failed fetch stores an empty list, on which the page
 * closes.
 */
public final class SubjectLoadCallback implements Handler.Callback {
    private final PageSubject page;

    public SubjectLoadCallback(PageSubject page) {
        this.page = page;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what != 1 && msg.what != 500) {
            return false;
        }
        page.startLoading();
        new AsyncTask<Void, Void, ArrayList>() {
            @Override
            protected ArrayList doInBackground(Void... params) {
                return SubjectListCallback.fetchSubjects();
            }

            @Override
            protected void onPostExecute(ArrayList subjects) {
                page.stopLoading();
                PageSubject.get_SubjectData(page).setList(subjects);
                if (subjects.size() == 0) {
                    page.finish();
                    return;
                }
                PageSubject.refreshList(page);
            }
        }.execute();
        return true;
    }
}
