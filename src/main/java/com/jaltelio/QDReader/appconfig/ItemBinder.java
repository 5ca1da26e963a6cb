package com.jaltelio.QDReader.appconfig;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaltelio.QDReader.AppConfig2.ImageLoader;
import com.jaltelio.QDReader.ui.BaseActivity;

import org.json.JSONObject;

/**
 * Binds a topic page's header items ({"Text", "ImageUrl", "ActionUrl"}): a button shows its text, an
 * image its picture; a tap opens the action's page, with the words typed in the input added as
 * "keyword" when there is an input.
 */
public class ItemBinder {
	private final BaseActivity activity;

	public ItemBinder(BaseActivity activity) {
		this.activity = activity;
	}

	public void bind(Button button, JSONObject item, EditText input) {
		if (item != null) {
			button.setText(item.optString("Text"));
		}
		bindAction(button, item, input);
	}

	public void bind(ImageView image, JSONObject item, EditText input) {
		if (item != null && item.optString("ImageUrl").length() > 0) {
			ImageLoader.display(item.optString("ImageUrl"), image);
		}
		bindAction(image, item, input);
	}

	private void bindAction(View view, final JSONObject item, final EditText input) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = item == null ? "" : item.optString("ActionUrl");
				if (url.length() == 0) {
					return;
				}
				if (input != null && input.getText().length() > 0) {
					url += (url.indexOf('?') >= 0 ? "&" : "?") + "keyword=" + Uri.encode(input.getText().toString());
				}
				activity.openBrowser(url);
			}
		});
	}
}
