/*
 * Holds an option's label, int value and enabled flag, which starts as true.
 */
package com.quararex.cloudary.order;

public final class OrderOption {
	public String label;
	int value;
	public boolean enabled = true;
}
