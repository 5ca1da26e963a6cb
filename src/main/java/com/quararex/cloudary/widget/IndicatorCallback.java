/*
 * Declares no methods, so any class can implement it without adding code.
 */
package com.quararex.cloudary.widget;

public interface IndicatorCallback {
}
