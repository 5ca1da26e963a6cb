package com.jaltelio.QDReader.common;

import android.widget.Button;
import android.widget.EditText;

import com.jaltelio.QDReader.appconfig.ItemBinder;
import com.jaltelio.QDReader.ui.BaseActivity;

import org.json.JSONObject;

/** The topic page's extra button, bound like the header's items (see ItemBinder). */
public class SubjectPresenter {
	private final ItemBinder binder;

	public SubjectPresenter(BaseActivity activity) {
		binder = new ItemBinder(activity);
	}

	public void bindExtraButton(Button button, JSONObject item, EditText input) {
		binder.bind(button, item, input);
	}
}
