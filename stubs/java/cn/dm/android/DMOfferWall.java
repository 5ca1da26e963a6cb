// Stand-in for the Domob offer wall SDK (cn.dm.android), which no registry serves. A plain ad
// stand-in: the wall has no offers and a task click does nothing.
package cn.dm.android;

import android.content.Context;

import cn.dm.android.model.AOWObject;

public class DMOfferWall {
	private static DMOfferWall instance;

	public static synchronized DMOfferWall getInstance(Context context) {
		if (instance == null) {
			instance = new DMOfferWall();
		}
		return instance;
	}

	public static void init(Context context, String publisherId, String userId) {
	}

	public void doTaskClick(Context context, AOWObject offer) {
	}
}
