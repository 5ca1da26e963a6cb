package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.BuyActivity;
import com.quararex.cloudary.R;

/**
 * The book-bag page of the buy screen: like the whole-book page, with the number of the user's
 * bags that are still free for a book shown above the offers.
 */
public class UnitBagView extends UnitBuyView {

	public UnitBagView(BuyActivity activity) {
		super(activity);
	}

	@Override
	protected String info() {
		return activity.getString(R.string.v3_buy_bags, activity.availableBag) + "\n" + super.info();
	}
}
