/*
 * Declares an empty public final class with no fields or methods.
 */
package com.quararex.cloudary;

public final class CloudaryPlaceholder {}
