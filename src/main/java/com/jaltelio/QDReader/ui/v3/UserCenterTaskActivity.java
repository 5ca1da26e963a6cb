/*
 * Hosts a TaskFragment in main_container under a back control that finishes the activity. onCreate
 * reuses the fragment already attached to the container, as after recreation, or adds a new one.
 * onRestart asks that fragment to refresh when the activity returns from being stopped.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.fragment.TaskFragment;
import com.quararex.cloudary.R;

/**
 * 我的任务
 */
public class UserCenterTaskActivity extends BaseActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TaskFragment taskFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v5_usercenter_task_activity);
        ((TextView)findViewById(R.id.btnBack)).setText(getString(R.string.mytask));
        findViewById(R.id.btnBack).setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // Reusing an existing TaskFragment keeps a second copy from being added on recreation; the
        // transaction begun above is committed only in the else branch.
        if (fragmentManager.findFragmentById(R.id.main_container) instanceof TaskFragment) {
            taskFragment = (TaskFragment) fragmentManager.findFragmentById(R.id.main_container);
        } else {
            taskFragment = new TaskFragment();
            fragmentTransaction.add(R.id.main_container, taskFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.btnBack){
            finish();
        }
    }

    /**
     * onStart and onResume only call through to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // onRestart runs only when coming back from the stopped state, not on first launch, so the
        // refresh skips the initial load.
        if(taskFragment!=null){
            taskFragment.refreshData();
        }
        super.onRestart();
    }
}
