/*
 * Closes the settings screen by finishing the fragment's host activity; the fragment puts it on
 * the title bar's right button.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.view.View;

final class FinishClickListener
    implements View.OnClickListener
{

    FinishClickListener(TingshuSettingsFragment settingspagefragment)
    {
        
        super();
        this.fragment = settingspagefragment;
    }

    final TingshuSettingsFragment fragment;

    @Override
    public final void onClick(View view)
    {
        fragment.getActivity().finish();
    }
}
