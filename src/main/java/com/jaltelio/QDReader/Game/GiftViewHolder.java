package com.jaltelio.QDReader.Game;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The views of one gift bag's row: its server, the code shown once taken, and the take/copy
 * button.
 */
class GiftViewHolder {
	TextView serverText;
	View codeLayout;
	TextView codeText;
	Button actionButton;
}
