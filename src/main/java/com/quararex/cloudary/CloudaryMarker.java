/*
 * Declares an empty public interface with no methods or constants.
 */
package com.quararex.cloudary;

public interface CloudaryMarker {}
