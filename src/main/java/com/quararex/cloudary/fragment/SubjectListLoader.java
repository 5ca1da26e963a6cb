package com.quararex.cloudary.fragment;

import android.app.Activity;

import java.util.ArrayList;

import com.quararex.cloudary.baseactivity.ReadinessCheck;

/**
 * Holds the subject list and runs at most one GetCategoryListTask at a time.
 */
final class SubjectListLoader
    implements ReadinessCheck
{

    private boolean loading;
    final RecommendFragment owner;
    private ArrayList subjects;
    private GetCategoryListTask task;

    public SubjectListLoader(RecommendFragment fragment)
    {
        owner = fragment;
        subjects = null;
        loading = false;
    }

    public final void cancelLoading()
    {
        // Only a running task is cancelled. After that, startLoading may begin a new one.
        if (loading && task != null)
        {
            loading = false;
            task.cancel(true);
            task = null;
        }
    }

    public final ArrayList getSubjects()
    {
        return subjects;
    }

    @Override
    public final boolean isReady()
    {
        // Ready once RecommendFragment.isLoaded accepts the current subjects.
        return RecommendFragment.hasData(subjects);
    }

    public final void resetLoading()
    {
        loading = false;
    }

    public final void setSubjects(ArrayList subjectList)
    {
        subjects = subjectList;
    }

    public final void startLoading(Activity activity)
    {
        // A call while loading is ignored. The flag clears in resetLoading, which the task's
        // onPostExecute calls, or in cancelLoading.
        if (!loading)
        {
            loading = true;
            task = new GetCategoryListTask(owner, activity);
            task.execute(new Void[0]);
        }
    }
}
