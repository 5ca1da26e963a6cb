/*
 * Worker that loads the bundled default database: in S1 mode it first deletes records not on the
 * shelf, merges last-version data only if the application is ready, copies the default file's
 * tables, imports bundled books outside S1 mode, then sets has_copy_db_finish and sends message 7
 * to the owner's handler.
 */
package com.quararex.cloudary.shelf;

import android.content.SharedPreferences;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.util.Logger;

import unnamed.BookListManager;

final class DefaultDbCopyThread extends Thread {

	final PreInstallBooks owner;

	DefaultDbCopyThread(PreInstallBooks owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		Logger.getInstance().debug("PreInstallBook", "copy default db from assets-----------");
		if (BookListManager.getInstance(PreInstallBooks.shelf).isS1Mode())
		{
			DatabaseUtil.deleteRecordsNotOnShelf();
		}

		if (CloudaryApplication.ready) {
			PreInstallBooks.copyLastVersionData(PreInstallBooks.shelf);
		}

		String strDestPath = DatabaseUtil.copyDefaultDbFile2(PreInstallBooks.shelf);

		Logger.getInstance().debug("PreInstallBook", "default db copy--strDestPath = " + strDestPath);

		if (strDestPath != null)
		{
			PreInstallBooks.copyAllTables(strDestPath);
		}

		if (!BookListManager.getInstance(PreInstallBooks.shelf).isS1Mode())
		{
			PreInstallBooks.copyFilesToSD(PreInstallBooks.shelf);
		}

		// Reached even when no default file was copied, so strDestPath may be null here.
		DatabaseUtil.deleteFile(strDestPath);

		SharedPreferences prefs = CloudaryApplication.getCloudaryPrefs();
		if (prefs != null)
		{
			prefs.edit().putBoolean("has_copy_db_finish", true).commit();
		}

		owner.handler.sendEmptyMessage(7);
	}

}
