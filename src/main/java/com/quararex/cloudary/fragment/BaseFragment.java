/*
 * Base for fragments in this package that builds its view once, connects an ActivityHelper and the
 * ResourceManager singleton at attach time, and manages an empty-state area and a title bar. The
 * application field set in onAttach() is used by the later lifecycle methods and the state
 * methods. Android calls onAttach() before onCreate(). Two receivers listen for the "cloudary"
 * action: one from onCreate() to onDestroy(), the other only between onResume() and onPause(). The
 * state methods call initViews() on first use, so they need the view that onCreateView() stores
 * after createView() builds it and before setupViews() configures it.
 */
package com.quararex.cloudary.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.ActivityHelper;
import com.quararex.cloudary.baseactivity.TabNavigator;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.widget.EmptyViewHelper;
import com.quararex.cloudary.widget.TitleBar;

import java.util.ArrayList;

import unnamed.CallbackHandler;
import unnamed.ResourceManager;

public abstract class BaseFragment extends Fragment implements TabNavigator {
    /**
     * Log tag. Subclasses overwrite it, as RecommendListFragment does in onAttach() before calling
     * super.
     */
    public String tag = BaseFragment.class.getSimpleName();

    /**
     * Root view returned by createView(). Nothing here clears it, so onCreateView() can hand back
     * the same instance after onDestroyView().
     */
    private View fragmentView;
    /**
     * emptyView and emptyViewHelper stay null until initViews() runs, and the state methods below
     * use that null as the cue to initialise them.
     */
    private View emptyView;
    private EmptyViewHelper emptyViewHelper;
    public TitleBar titleBar;
    private ActivityHelper helper;
    protected ResourceManager dataManager;

    /**
     * Package-visible and only cancelled in this class, in onPause().
     */
    Dialog progressDialog;

    public CloudaryApplication application;

    /**
     * Registered in onResume(), then unregistered and set to null in onPause().
     */
    private BroadcastReceiver resumeReceiver = new NotifyReceiver(this);

    /**
     * Registered once in onCreate(Bundle) and unregistered in onDestroy(). Both receivers use the same "cloudary"
     * action filter with the default category.
     */
    private BroadcastReceiver cloudaryReceiver = new ActivityOrderReceiver(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // The application context is cast, so the app's Application class must be
        // CloudaryApplication or this throws ClassCastException.
        application = (CloudaryApplication) getActivity().getApplicationContext();
        helper = new ActivityHelper(application);

        dataManager = ResourceManager.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cloudary");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // The receiver is registered on the application context, not the activity, so it outlives
        // the activity until onDestroy() unregisters it.
        application.registerReceiver(cloudaryReceiver, intentFilter);
    }

    /**
     * Called from onCreateView() only while no view is stored. initViews() later looks up
     * android.R.id.empty and R.id.list_titlebar in the returned view.
     */
    protected abstract View createView(LayoutInflater inflater);

    /**
     * Runs right after createView(), when fragmentView is already set, so implementations may call
     * initViews() or the state methods.
     */
    protected abstract void setupViews();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused. Later calls return the same instance, taken out of its
        // old parent, and do not rerun setupViews().
        if (fragmentView == null) {
            fragmentView = createView(inflater);
            setupViews();
        } else if (fragmentView.getParent() != null) {
            ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
        }

        return fragmentView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cloudary");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // onPause() sets the field to null after unregistering, so a fresh receiver is built
        // before registering again.
        if (null == resumeReceiver)
            resumeReceiver = new NotifyReceiver(this);
        application.registerReceiver(resumeReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // 取消进度条
        if (null != progressDialog && progressDialog.isShowing())
            progressDialog.cancel();
        // An unregister failure, for example when the receiver was never registered, is printed
        // and kept from escaping onPause().
        try {
            if (null != resumeReceiver) {
                application.unregisterReceiver(resumeReceiver);
                resumeReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        final FragmentActivity activity = this.getActivity();

        // The helper is given the activity when the view is torn down. fragmentView itself is kept
        // for reuse.
        helper.releaseActivity(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // As in onPause(), a failed unregister is only printed.
        try {
            application.unregisterReceiver(cloudaryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }    
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public final void reportEvent(String referPage, String page) {
        this.helper.log(referPage, page);
    }

    public final void reportPage(String page) {
        this.helper.showToast(page);
    }

    /**
     * TabNavigator implementation that forwards the call unchanged to the helper.
     */
    @Override
    public final void openTab(Activity context, int index, int flag) {
        this.helper.openTab(context, index, flag);
    }

    // ////////////////////////////////////////////////////////
    // Activity和View接口相关
    // ////////////////////////////////////////////////////////
    protected final void initViews() {
        // Each call builds a new TitleBar and EmptyViewHelper from whatever the lookups return,
        // null views included.
        try {
            if (fragmentView == null) {
                throw new Exception("It seems forgot to set the FragmentView created by onCreateView to the parent.");
            }
            emptyView = fragmentView.findViewById(android.R.id.empty);
            titleBar  = new TitleBar(getActivity(), fragmentView.findViewById(R.id.list_titlebar));

            emptyViewHelper = new EmptyViewHelper(emptyView);
        } catch (Throwable t) {
            // sneakyThrow lets the checked Exception leave without a throws clause. The state
            // methods below still catch it with catch (Exception), print it and return without
            // touching the UI.
            throw sneakyThrow(t);
        }
    }

    protected final void hideEmptyView() {

        // If the layout has no android.R.id.empty, emptyView stays null and initViews() runs again
        // on every call. The second null check then skips the visibility change.
        if (emptyView == null) {
            try {
                initViews();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
    }

    /**
     * Sets the views up on first use, then passes the message, retry handler and id to the helper.
     * handleLoadResult() uses ids 1 and 2.
     */
    public final void showDataState(final String message, final CallbackHandler handler, final int msgId) {

        if (emptyViewHelper == null) {
            try {
                initViews();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        if (emptyViewHelper != null)
            emptyViewHelper.showState(message, handler, msgId);
    }

    /**
     * 
     * 显示loading
     * 
     */
    public void showLoadingView() {

        if (emptyViewHelper == null) {
            try {
                initViews();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        if (emptyViewHelper != null) {
            emptyViewHelper.showLoading();
        }

        if (titleBar != null) {
            titleBar.layout.setVisibility(View.VISIBLE);
        }

        // The helper is notified after the loading state is shown, even if no empty-view helper
        // could be created.
        helper.sendLoadAction();
    }

    /**
     * 
     * 显示error
     * 
     */
    public void showErrorView() {

        if (emptyViewHelper == null) {
            try {
                initViews();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        if (emptyViewHelper != null) {
            emptyViewHelper.showError();
        }

        if (titleBar != null) {
            titleBar.layout.setVisibility(View.VISIBLE);
        }

        // The helper is notified here even when the error view could not be shown.
        helper.sendBookRefresh();
    }

    /**
     * Only changes the UI when data is empty. With an exception it shows the text ErrorToastUtil
     * builds from it, with id 1; with no exception it shows the no-data string, with id 2.
     * Non-empty data leaves the view as it is. Example: an empty list plus an exception takes the
     * first branch.
     */
    protected final <T> void handleLoadResult(final ArrayList<T> data, final Exception exception, final CallbackHandler retryHandler) {

        final CloudaryApplication app = this.application;
        if (DensityUtil.isEmpty(data) && exception != null) {
            final String msg = ErrorToastUtil.getNetworkErrorMessage(app, exception);
            showDataState(msg, retryHandler, 1);
        } else if (DensityUtil.isEmpty(data) && exception == null) {
            showDataState(getString(R.string.common_no_data_tip), retryHandler, 2);
        }
    }

    /**
     * True only for a list that DensityUtil.isEmpty rejects. The loaders' isReady() methods call
     * it.
     */
    protected static <T> boolean hasData(final ArrayList<T> data) {
        return !DensityUtil.isEmpty(data);
    }

    public final void stopLoading() {

        if (emptyViewHelper == null) {
            try {
                initViews();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        if (emptyViewHelper != null) {
            emptyViewHelper.stopLoading();
        }
    }

    /**
     * These hooks are static and empty. A subclass method with the same name hides them rather
     * than overriding them.
     */
    protected static void onLoadingStart() {
    }

    protected static void onLoadingFinish() {
    }

    protected static void onDataLoaded() {
    }

    protected static void onRetry() {
    }

    protected static void onRefresh() {
    }

    protected static void onCleanup() {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
