package unnamed;

import android.content.DialogInterface;

final class TtsDownloadClickListener implements DialogInterface.OnClickListener {

    final TtsManager owner;

    TtsDownloadClickListener(TtsManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.fetchTask != null) {
            owner.fetchTask.cancel(true);
            owner.fetchTask = null;
        }
        owner.fetchTask = new TtsFetchTask(owner, owner.context, dialog);
        owner.fetchTask.execute();
    }
}
