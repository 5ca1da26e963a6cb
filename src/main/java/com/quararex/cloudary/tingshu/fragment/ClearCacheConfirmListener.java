/*
 * Runs once the user confirms clearing the cache: playback is stopped first, then, if external
 * storage is mounted, a ClearCacheTask deletes the book's downloads off the main thread. When
 * storage is not mounted nothing is deleted and no message is shown.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.DialogInterface;
import android.os.Environment;

import com.quararex.cloudary.download.DownloadPaths;
import com.quararex.cloudary.tingshu.player.PlayerCommands;

final class ClearCacheConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    ClearCacheConfirmListener(TingshuSettingsFragment settingspagefragment)
    {
        
        super();
        this.fragment = settingspagefragment;
    }

    final TingshuSettingsFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Playback stops even when the storage check below fails.
        PlayerCommands.stopPlayback(fragment.application);
        if (Environment.getExternalStorageState().equals("mounted"))
        {
            String path = TingshuSettingsFragment.CACHE_DIR;
            String bookDir = DownloadPaths.getTingshuDir(fragment.book.getBookKey());
            ClearCacheTask task = new ClearCacheTask(fragment, fragment.getActivity());
            // The book directory is passed as the task parameter, but doInBackground works from
            // fragment.book's key rather than from params.
            task.execute(new String[]
                {
                    bookDir
                });
        }
    }
}
