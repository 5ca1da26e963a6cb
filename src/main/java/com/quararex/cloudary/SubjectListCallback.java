package com.quararex.cloudary;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import com.quararex.cloudary.basetype.CategoryInfo;

import unnamed.ApiClient;
import unnamed.PageResult;
import unnamed.RequestFactory;
import unnamed.SubjectItem;

/**
 * Handler callback of PageSubjectList: message 1 (first load) and 500 (update) fetch the topics
 * (tips slot 9003, the one the home widget shows too) and show them. A failed fetch stores an
 * empty list, on which the page closes.
 */
public final class SubjectListCallback implements Handler.Callback {
    private static final int SUBJECT_TIPS = 9003;
    final PageSubjectList page;

    SubjectListCallback(PageSubjectList page) {
        this.page = page;
    }

    /** The topics (SubjectItem) of the tips slot; empty when the fetch fails. Runs off the main thread. */
    public static ArrayList fetchSubjects() {
        ArrayList subjects = new ArrayList();
        try {
            PageResult result = ApiClient.getInstance().requestTips(RequestFactory.getTipsList(SUBJECT_TIPS));
            ArrayList tips = result == null || !result.hasItemList() ? new ArrayList() : result.getItems();
            for (Object item : tips) {
                CategoryInfo tip = (CategoryInfo) item;
                if (!"0".equals(tip.bookListId)) {
                    SubjectItem subject = new SubjectItem();
                    subject.bookListId = tip.bookListId;
                    subject.title = tip.name;
                    subject.intro = tip.shortDesc;
                    subject.detail = tip.description;
                    subjects.add(subject);
                }
            }
        } catch (Exception e) {
        }
        return subjects;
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
                return fetchSubjects();
            }

            @Override
            protected void onPostExecute(ArrayList subjects) {
                page.stopLoading();
                page.dataHolder.setItems(subjects);
                if (subjects.size() == 0) {
                    page.finish();
                    return;
                }
                page.initListView();
            }
        }.execute();
        return true;
    }
}
