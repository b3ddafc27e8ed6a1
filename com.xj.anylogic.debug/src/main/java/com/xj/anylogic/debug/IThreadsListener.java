package com.xj.anylogic.debug;

/**
 * Hears when a Java thread of a debugged run suspends, or starts, resumes or terminates (released).
 */
public interface IThreadsListener {
	public void threadSuspended();
	public void threadReleased();
}
