package unnamed;

import android.content.DialogInterface;

final class DefaultPositiveListener implements android.content.DialogInterface.OnClickListener {
    final DialogHelper owner;

    DefaultPositiveListener(DialogHelper dialoghelper)
    {
        owner = dialoghelper;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
