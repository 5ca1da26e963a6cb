/*
 * List screen that hides the shared title bar right after the base class builds it.
 */
package com.quararex.cloudary;

import android.os.Bundle;

public abstract class LoadableListActivityWithoutCommanTitleBar extends LoadableListActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        hideTitleBar();
    }
}
