/*
 * Callback that ChapterDownloadFragment hands to its adapter to report selection changes.
 */
package com.quararex.cloudary.tingshu.fragment;

public interface ChapterSelectionCallback
{
    void onSelectionChanged();
}
