package com.jaltelio.QDReader.Game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.Game.model.GameItem;
import com.jaltelio.QDReader.ui.widget.QDImageView;

/**
 * The views of one row of the own-games list and the game it shows.
 */
class GameViewHolder {
	GameItem item;
	QDImageView icon;
	TextView name;
	TextView info;
	/** The row's head; a tap opens or closes the panel below it. */
	View itemLayout;
	/** The action picture (play, install, download, stop, go on). */
	ImageView button;
	/** The action's label; its tag holds the same label. */
	TextView actionText;
	View openedBadge;
	View statusIcon;
	TextView updateText;
	/** The panel with the detail and delete actions. */
	View expandLayout;
	View detailButton;
	View deleteButton;
}
