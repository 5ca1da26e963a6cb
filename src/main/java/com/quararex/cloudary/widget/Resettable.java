/*
 * Contract for an object whose state can be put back by reset().
 */
package com.quararex.cloudary.widget;

public interface Resettable
{
	void reset();
}
