/*
 * Adds a view to the window as a content-sized overlay placed above the container's screen
 * position. The view is left invisible so it can be shown later.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quararex.cloudary.util.DensityUtil;

final class PopupPlacementRunnable implements Runnable {
    final ViewGroup container;
    final int offset = 100;
    final EpubReaderMenuPopup reader;
    final View view;

    PopupPlacementRunnable(EpubReaderMenuPopup menuPopup, ViewGroup parent, View child) {
        reader = menuPopup;
        container = parent;
        view = child;
    }

    public void run() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, 40, -3);
        params.gravity = 48;
        int[] offsets = new int[2];
        container.getLocationOnScreen(offsets);
        // y is the container's top on screen minus the value DensityUtil.dpToPx gives for 100. If
        // that value is 200, a container at y 1200 gives 1000.
        params.y = offsets[1] - DensityUtil.dpToPx(reader.activity, offset);
        reader.windowManager.addView(view, params);
        // This is set after addView, so the view is attached to the window but not drawn.
        view.setVisibility(View.INVISIBLE);
    }
}
