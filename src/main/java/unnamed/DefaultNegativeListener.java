package unnamed;

import android.content.DialogInterface;

final class DefaultNegativeListener implements android.content.DialogInterface.OnClickListener {
    final DialogHelper owner;

    DefaultNegativeListener(DialogHelper dialoghelper)
    {
        owner = dialoghelper;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
