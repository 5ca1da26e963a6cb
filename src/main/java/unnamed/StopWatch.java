/*
 * Wall-clock timer made through create: start and stop record System.currentTimeMillis, and
 * getElapsedTime subtracts the two, so call both first.
 */
package unnamed;

public final class StopWatch {
	private long startTime;
	private long endTime;

	private StopWatch() {
	}

	public final StopWatch start() {
		startTime = System.currentTimeMillis();
		return this;
	}

	public final StopWatch stop() {
		endTime = System.currentTimeMillis();
		return this;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final long getElapsedTime() {
		return endTime - startTime;
	}

	public static StopWatch create() {
		return new StopWatch();
	}
}
