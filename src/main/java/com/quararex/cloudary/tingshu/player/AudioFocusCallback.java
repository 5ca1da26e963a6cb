/*
 * Receives the platform's focus-change code, which AudioFocusHelper relays unchanged.
 */
package com.quararex.cloudary.tingshu.player;

public abstract interface AudioFocusCallback {
	public abstract void onFocusChanged(int focusChange);
}
