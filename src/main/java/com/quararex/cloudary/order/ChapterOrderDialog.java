/*
 * Declares a final subclass of ChapterOrderData that adds no members of its own.
 */
package com.quararex.cloudary.order;

public final class ChapterOrderDialog extends ChapterOrderData {
}
