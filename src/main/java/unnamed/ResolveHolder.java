/*
 * Bundles an Intent with a list of resolvers so both can be passed around as one value.
 */
package unnamed;

import android.content.Intent;

import java.util.ArrayList;

final class ResolveHolder {
	final Intent intent;

	final ArrayList resolvers;

	ResolveHolder(Intent info, ArrayList arrayList) {
		intent = info;
		resolvers = arrayList;
	}
}
