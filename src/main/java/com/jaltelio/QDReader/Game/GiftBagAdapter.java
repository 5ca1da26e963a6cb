package com.jaltelio.QDReader.Game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * Rows of a game's gift bags: a bag not yet taken offers "take"; a taken one shows its code and
 * offers "copy"; a bag with no codes left is shown as used up.
 */
class GiftBagAdapter extends BaseAdapter {
	private final GameGiftBagViewManage manage;

	GiftBagAdapter(GameGiftBagViewManage manage) {
		this.manage = manage;
	}

	final void refresh() {
		notifyDataSetChanged();
	}

	/** Loads the gift bags again (the user may have taken some elsewhere). */
	final void reloadGiftBags() {
		manage.reloadGiftBags();
	}

	@Override
	public int getCount() {
		return GameGiftBagViewManage.getGiftBags(manage).size();
	}

	@Override
	public Object getItem(int position) {
		return GameGiftBagViewManage.getGiftBags(manage).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder;
		if (convertView == null) {
			convertView = GameGiftBagViewManage.getInflater(manage).inflate(R.layout.game_giftbag_item, null);
			holder = new GiftViewHolder();
			holder.serverText = (TextView) convertView.findViewById(R.id.giftServerName);
			holder.codeLayout = convertView.findViewById(R.id.codeLayout);
			holder.codeText = (TextView) convertView.findViewById(R.id.codeText);
			holder.actionButton = (Button) convertView.findViewById(R.id.giftActionBtn);
			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}
		android.content.Context context = GameGiftBagViewManage.getHostContext(manage);
		GameModels.GiftBagItem item = (GameModels.GiftBagItem) getItem(position);
		holder.serverText.setText(item.getGameServerName());
		holder.actionButton.setEnabled(true);
		if (item.isClaimed()) {
			holder.codeLayout.setVisibility(View.VISIBLE);
			holder.codeText.setText(context.getString(R.string.jihuoma_yilingwan));
			holder.actionButton.setText(context.getString(R.string.lingqu));
			holder.actionButton.setEnabled(false);
		} else if (item.getActiveCode() != null && item.getActiveCode().length() > 0) {
			holder.codeLayout.setVisibility(View.VISIBLE);
			holder.codeText.setText(item.getActiveCode());
			holder.actionButton.setText(context.getString(R.string.fuzhi));
		} else {
			holder.codeLayout.setVisibility(View.GONE);
			holder.actionButton.setText(context.getString(R.string.lingqu));
		}
		manage.bindItem(holder, item, position);
		return convertView;
	}
}
