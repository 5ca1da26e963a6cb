/*
 * Holds six text view references for one row and has no behaviour of its own.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.widget.TextView;

final class TextViewHolder {
	TextView count;
	TextView useful;
	TextView comeFrom;
	TextView content;
	TextView time;
	TextView author;

	TextViewHolder() {
	}
}
