/*
 * Holds three text views; the byte constructor only delegates to the private one.
 */
package unnamed;

import android.widget.TextView;

final class TextViewHolder {
	TextView labelView;
	TextView detailView;
	TextView countView;

	private TextViewHolder() {
	}

	TextViewHolder(byte b) {
		this();
	}
}
