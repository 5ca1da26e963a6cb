/*
 * Screen that fetches the reader's interest scores and shows them in a BarChartView, with an
 * EmptyViewHelper for the loading, error and no-data states. onCreate wires the views and
 * handler6, whose ReloadHandler reruns loadData on message 500, then starts the first load.
 * loadData either starts an InterestDataTask, or shows a network error tip at once when
 * CloudaryApplication.utilReady is false. The task calls showEmpty before the request, and after
 * it calls showEmptyError, updates the chart, then calls handleListResult.
 */
package com.quararex.cloudary.interestchart;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.widget.EmptyViewHelper;

import java.util.ArrayList;

import unnamed.CallbackHandler;

/**
 * 书籍兴趣图
 * 
 */
public class InterestActivity extends CommonBaseActivity implements View.OnClickListener {

    private Button returnButton;

    BarChartView chartView;
    
    private View      emptyView;

    private InterestDataTask loadTask;

    /**
     * Handed to every showTip call on this screen; its callback is ReloadHandler.
     */
    CallbackHandler handler6;

    private EmptyViewHelper emptyState;

    /**
     * values and labels are parallel arrays, written by InterestDataTask.onPostExecute before they
     * reach the chart.
     */
    float[] values; // values为float类型的数值

    String[] labels; // labels为String[] 类型的

    /**
     * interestType and bookList are written by the task's background work before the request is
     * sent.
     */
    String interestType = null;

    ArrayList bookList;

    /**
     * Shown by the task when a successful request returns no items, and hidden when chart data
     * arrives or a load starts.
     */
    RelativeLayout nullView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barchart);
        setBackMode(true);
        setTitle(getResources().getString(R.string.set_interestchart_titlebar));

        this.handler6 = new CallbackHandler(new ReloadHandler(this));

        this.emptyView = findViewById(android.R.id.empty);

        this.nullView = (RelativeLayout)this.findViewById(R.id.Null_View);

        this.returnButton = ((Button)this.findViewById(R.id.return_book_list));
        // Taps on this button go to RetryClickListener, which opens a tab.
        this.returnButton.setOnClickListener(new RetryClickListener(this));

        try {
            this.emptyState = new EmptyViewHelper(this.emptyView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.chartView = ((BarChartView)findViewById(R.id.chart_view));
        loadData();
    }

    @Override
    public void onClick(View v) {

        
    }

    /**
     * 显示空数据。
     */
    @Override
    public final void showEmpty() {
        // Called from the task's onPreExecute: shows the helper's loading state and hides both the
        // chart and the no-data view.
        this.emptyState.showLoading();
        this.chartView.setVisibility(View.GONE);
        this.nullView.setVisibility(View.GONE);
        
    }

    /**
     * 显示空错误。
     */
    @Override
    public final void showEmptyError() {
        // Called first in onPostExecute to clear the loading state; the task decides the chart's
        // visibility afterwards.
        this.emptyState.hide();
        this.nullView.setVisibility(View.GONE);
    }

    final void loadData() {

        // When utilReady is false, no task starts, and the tip carries handler6 with type 1, the
        // same type used for request errors.
        if (CloudaryApplication.utilReady) {
            this.loadTask = new InterestDataTask(this, this);
            this.loadTask.execute(new String[0]);
        } else {
            this.chartView.setVisibility(View.GONE);
            showEmptyLoading();
            this.emptyState.showTip(this.getString(R.string.network_connection_error_please_check_settings), this.handler6,
                    1);
        }
    }

    @Override
    protected final void handleListResult(ArrayList dataList, Exception dataException, CallbackHandler handler) {
        CloudaryApplication application = this.application;
        // There are three outcomes: an empty list with an exception gives a network error tip of
        // type 1, an empty list without one gives the no-data tip of type 2, and a non-empty list
        // shows no tip.
        if (DensityUtil.isEmpty(dataList) && dataException != null) { // 如果出错
            String errorMsg = ErrorToastUtil.getNetworkErrorMessage(application, dataException);
            this.emptyState.showTip(errorMsg, handler, 1);
        } else if (DensityUtil.isEmpty(dataList) && dataException == null) { // 当获取数据成功，但是无数据时
            String setDataError = getString(R.string.common_no_data_tip);
            this.emptyState.showTip(setDataError, handler, 2);
        }
    }

    @Override
    public final void showDataTip(String tip, CallbackHandler handler, int errorType) {
        this.emptyState.showTip(tip, handler, errorType);
    }

    @Override
    public final void showDataMessage(String message, CallbackHandler handler) {
        this.emptyState.showSimpleMessage(message, handler);

    }

}
