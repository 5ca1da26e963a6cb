package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Small popup of the legacy reader: the given layout (a seek bar) between two image buttons, on
 * the given background and animation. A tap on button i calls the callback with i.
 */
public class PopupDialog extends PopupWindow implements View.OnClickListener {

	/** Receives the index of the button tapped. */
	public interface Callback {
		void onItemClick(int index);
	}

	public View contentView;

	private final Callback callback;

	public PopupDialog(Context context, Callback callback, int backgroundRes,
			int layoutRes, int animationStyle, int[] buttonImages) {
		super(context);
		this.callback = callback;
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		View body = LayoutInflater.from(context).inflate(layoutRes, row, false);
		for (int i = 0; i < buttonImages.length; i++) {
			ImageButton button = new ImageButton(context);
			button.setImageResource(buttonImages[i]);
			button.setBackgroundColor(0);
			button.setTag(Integer.valueOf(i));
			button.setOnClickListener(this);
			// The body sits between the first button and the others.
			if (i == 1) {
				row.addView(body, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			row.addView(button, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (buttonImages.length < 2) {
			row.addView(body, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		contentView = row;
		setContentView(row);
		setWidth(context.getResources().getDisplayMetrics().widthPixels * 9 / 10);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(context.getResources().getDrawable(backgroundRes));
		setAnimationStyle(animationStyle);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		callback.onItemClick(((Integer) v.getTag()).intValue());
	}
}
