/*
 * Shows the SD low-memory toast; copyAllTables posts it to the shelf's UI thread.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.UiUtil;

final class LowMemoryToast implements Runnable {

	@Override
	public final void run() {
		UiUtil.showToastResId(R.string.toast_sd_low_memory);
	}

}
