/*
 * Settings carried by a config push; data collection defaults to off.
 */
package com.quararex.cloudary.push;

public final class PushConfig {
	public boolean enabled;
	
	public PushConfig() {
		enabled = false;
	}
}
