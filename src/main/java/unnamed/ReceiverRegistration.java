/*
 * Pairs an IntentFilter with its BroadcastReceiver and a registered flag that starts false and is
 * never changed in this class. toString renders them as Receiver{receiver filter=filter}.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

final class ReceiverRegistration {
	final IntentFilter filter;
	final BroadcastReceiver receiver;
	boolean registered;

	ReceiverRegistration(IntentFilter filter, BroadcastReceiver receiver) {
		this.filter = filter;
		this.receiver = receiver;
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder(128);
		builder.append("Receiver{");
		builder.append(this.receiver);
		builder.append(" filter=");
		builder.append(this.filter);
		builder.append("}");
		return builder.toString();
	}
}
