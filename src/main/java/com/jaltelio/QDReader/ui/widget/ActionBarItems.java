package com.jaltelio.QDReader.ui.widget;

/** The action items a QDActionBar shows at its right end; none are set yet. */
class ActionBarItems {
}
