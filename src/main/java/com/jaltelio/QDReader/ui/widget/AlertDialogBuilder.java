package com.jaltelio.QDReader.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's alert dialog. The dialog is made at once and each setter fills it and returns this
 * builder, so that calls chain; screens may also hand out or test {@link #dialog} before it shows.
 * Button labels are given as text or as string resources; the "...Text" forms are the same buttons.
 */
public class AlertDialogBuilder {
	private final Context context;
	public AlertDialog dialog;
	private boolean singleButton;

	public AlertDialogBuilder(Context context) {
		this.context = context;
		this.dialog = new AlertDialog.Builder(context).create();
	}

	public final Context getContext() {
		return context;
	}

	/** Starts again from an empty dialog. */
	public AlertDialogBuilder reset() {
		dialog = new AlertDialog.Builder(context).create();
		singleButton = false;
		return this;
	}

	/** Only the positive button is shown. */
	public AlertDialogBuilder setSingleButton() {
		singleButton = true;
		return this;
	}

	public AlertDialogBuilder setTitle(CharSequence title) {
		dialog.setTitle(title);
		return this;
	}

	public AlertDialogBuilder setTitle(int titleId) {
		return setTitle(context.getText(titleId));
	}

	public AlertDialogBuilder setMessage(CharSequence message) {
		dialog.setMessage(message);
		return this;
	}

	public AlertDialogBuilder setMessage(int messageId) {
		return setMessage(context.getText(messageId));
	}

	public AlertDialogBuilder setIcon(int iconId) {
		dialog.setIcon(iconId);
		return this;
	}

	public AlertDialogBuilder setView(View view) {
		dialog.setView(view);
		return this;
	}

	/** A list of choices; a tap hands the listener the choice's index. */
	public AlertDialogBuilder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onClick(dialog, position);
			}
		});
		dialog.setView(list);
		return this;
	}

	public AlertDialogBuilder setCancelable() {
		return setCancelable(true);
	}

	public AlertDialogBuilder setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	private AlertDialogBuilder button(int which, CharSequence text, DialogInterface.OnClickListener listener) {
		if (singleButton && which != DialogInterface.BUTTON_POSITIVE) {
			return this;
		}
		dialog.setButton(which, text, listener);
		return this;
	}

	public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return button(DialogInterface.BUTTON_POSITIVE, text, listener);
	}

	public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		return setPositiveButton(context.getText(textId), listener);
	}

	public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return button(DialogInterface.BUTTON_NEGATIVE, text, listener);
	}

	public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		return setNegativeButton(context.getText(textId), listener);
	}

	public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return button(DialogInterface.BUTTON_NEUTRAL, text, listener);
	}

	public AlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
		return setNeutralButton(context.getText(textId), listener);
	}

	public AlertDialogBuilder setPositiveButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
		return setPositiveButton(text, listener);
	}

	public AlertDialogBuilder setNegativeButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
		return setNegativeButton(text, listener);
	}

	/** The single button of the older form: the positive one. */
	public AlertDialogBuilder setButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return setPositiveButton(text, listener);
	}

	/**
	 * A single-choice list as the dialog's content: a tap checks the row and hands its index to the
	 * listener, as an AlertDialog's item click does.
	 */
	public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
			final DialogInterface.OnClickListener listener) {
		ListView list = new ListView(context);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_single_choice, items));
		if (checkedItem >= 0) {
			list.setItemChecked(checkedItem, true);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onClick(dialog, position);
				}
			}
		});
		return setView(list);
	}

	public AlertDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
		return setSingleChoiceItems(context.getResources().getTextArray(itemsId), checkedItem, listener);
	}

	public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
		return this;
	}

	public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
		dialog.setOnKeyListener(listener);
		return this;
	}

	public AlertDialog create() {
		return dialog;
	}

	public AlertDialog show() {
		dialog.show();
		return dialog;
	}
}
