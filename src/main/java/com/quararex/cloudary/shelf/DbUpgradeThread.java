/*
 * Worker that marks PreInstallBooks as upgrading, copies the last version's data into the current
 * database, then sends empty message 7 to the owner's handler.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.util.Logger;

final class DbUpgradeThread extends Thread {

	final PreInstallBooks owner;

	DbUpgradeThread(PreInstallBooks owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		Logger.getInstance().debug("PreInstallBook", 
				"run()---db upgrade ：start copyLastVersionDBData-------");
		PreInstallBooks.upgrading = true;
		PreInstallBooks.copyLastVersionData(PreInstallBooks.shelf);
		Logger.getInstance().debug("PreInstallBook", 
				"run()---db upgrade ：end copyLastVersionDBData-------");
		owner.handler.sendEmptyMessage(7);
	}

}
