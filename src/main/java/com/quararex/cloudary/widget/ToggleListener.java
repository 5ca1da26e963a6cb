/*
 * Empty interface that declares no methods, so implementing it adds no obligations.
 */
package com.quararex.cloudary.widget;

public interface ToggleListener
{
}
