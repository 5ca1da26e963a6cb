/*
 * Holds the start and end timestamps of one timing in progress.
 */
package unnamed;

final class StatEntry {
	final StatPreference owner;
	String startTime;
	String endTime;

	StatEntry(StatPreference preference) {
		owner = preference;
	}
}
