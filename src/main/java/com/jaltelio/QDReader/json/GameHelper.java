package com.jaltelio.QDReader.json;

import com.jaltelio.QDReader.callback.ResultListener;
import com.jaltelio.QDReader.ui.BaseActivity;

/** The game screens' request helper, shared by their pages. */
public class GameHelper extends ActiveCodeTask implements ResultListener, JsonDataProvider {
	public GameHelper(BaseActivity activity) {
		super(activity);
	}
}
