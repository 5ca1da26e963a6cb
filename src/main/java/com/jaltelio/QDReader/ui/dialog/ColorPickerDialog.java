package com.jaltelio.QDReader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Picks a colour from a grid of swatches: dark ones for text, light ones for a background. A tap
 * hands the colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog implements View.OnClickListener {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private static final int[] FONT_COLORS = { 0xFF000000, 0xFF333333, 0xFF555555, 0xFF3B2A1A, 0xFF1B3A5C,
			0xFF1E4620, 0xFF5C1B1B, 0xFF8A8A8A, 0xFFCCCCCC };
	private static final int[] BACK_COLORS = { 0xFFFFFFFF, 0xFFF4ECD8, 0xFFE3EDCD, 0xFFDCE2F1, 0xFFFBE3E8,
			0xFFEAEAEF, 0xFFFAF9DE, 0xFF555555, 0xFF1A1A1A };

	private final OnColorChangedListener listener;
	private final int[] colors;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, boolean isFontColor) {
		super(context);
		this.listener = listener;
		this.colors = isFontColor ? FONT_COLORS : BACK_COLORS;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int size = (int) (getContext().getResources().getDisplayMetrics().density * 56);
		LinearLayout grid = new LinearLayout(getContext());
		grid.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < colors.length; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(getContext());
				grid.addView(row);
			}
			View swatch = new View(getContext());
			swatch.setBackgroundColor(colors[i]);
			swatch.setTag(colors[i]);
			swatch.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(8, 8, 8, 8);
			row.addView(swatch, params);
		}
		setContentView(grid);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.colorChanged((Integer) v.getTag());
		}
		dismiss();
	}
}
