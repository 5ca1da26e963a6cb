/*
 * Asks for confirmation before the current book's downloaded files are deleted. Only the confirm
 * button acts, through ClearCacheConfirmListener; the cancel button has a null listener, so it
 * just closes the dialog.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.view.View;

import com.quararex.cloudary.R;

final class ClearCacheClickListener
    implements View.OnClickListener
{

    ClearCacheClickListener(TingshuSettingsFragment settingspagefragment)
    {
        
        super();
        this.fragment = settingspagefragment;
    }

    final TingshuSettingsFragment fragment;

    @Override
    public final void onClick(View v)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fragment.getActivity());
        builder.setIcon(R.drawable.icon);
        builder.setTitle(fragment.getString(R.string.delete_cache_prompt_message));
        builder.setMessage(fragment.getString(R.string.delete_cache_confirm_message));
        builder.setPositiveButton(fragment.getString(R.string.common_confirm), new ClearCacheConfirmListener(fragment));
        builder.setNegativeButton(fragment.getString(R.string.common_cancel), null);
        builder.show();
    }
}
