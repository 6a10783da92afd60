/*
 * Measures elapsed wall-clock milliseconds since a start time taken at construction, start,
 * startWithName or setNameAndRestart. getStopString and stopTime compute the elapsed time and keep
 * it in stop, which getStop returns without recomputing.
 */
package com.dradevia.util;

/**
 * StopWatch provides a tool to measure differences in time in
 * milliseconds
 */
public class StopWatch {
	private long start;
	private long stop;
	private String name = null;

	private static final boolean useSystemOut = false;

	public StopWatch() {
		start = getStartTime();
	}

	public StopWatch(String ss) {
		this();
		name = ss;
	}

	public void stopToSystemOut() {
		System.out.println(this.getStopString());
	}

	public long getStart() {
		return start;
	}

	public final String getStartString() {
		final StringBuilder aBuf = new StringBuilder(128);
		if (this.name != null) {
			aBuf.append("started '").append(this.name).append("' ...");
		} else {
			aBuf.append("started ... ");
		}

		return aBuf.toString();
	}

	public String getStopString() {
		// Elapsed time is measured from start on each call, so the watch never halts and repeated
		// calls return growing values.
		stop = getStopTime(start);
		final StringBuilder aBuf = new StringBuilder(128);
		if (this.name != null) {
			// For example, with name "load" and 42 ms elapsed this gives "stopped 42 ms for:
			// 'load'."
			aBuf.append("stopped ").append(new Long(this.stop)).append(" ms for: '").append(this.name).append('\'').append('.');
		} else {
			aBuf.append("stopped ").append(new Long(this.stop)).append(" ms.");
		}

		return aBuf.toString();
	}

	public void setName(String ss) {
		this.name = ss;
	}

	public void setNameAndRestart(String ss) {
		setName(ss);
		// The name is set first, then the start time is reset, so earlier elapsed time is
		// discarded.
		start();
	}

	public void start() {
		this.start = getStartTime();
	}

	public void startWithName(String ss) {
		this.name = ss;
		this.start = getStartTime();
	}

	private long getStartTime() {
		return System.currentTimeMillis();
	}

	private long getStopTime(long before) {
		return System.currentTimeMillis() - before;
	}

	// does NOT set stop!
	public long getStop() {
		return stop;
	}

	/**
	 * This is the same computation as getStopString, without building the message.
	 */
	public long stopTime() {
		stop = getStopTime(start);
		return stop;
	}

}
