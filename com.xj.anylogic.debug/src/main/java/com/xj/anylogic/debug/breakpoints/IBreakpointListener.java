/*
 * Receives arrays of breakpoints when they are added, removed or changed, plus a no-argument
 * breakpointsBatchBoundStateChanged notice.
 */
package com.xj.anylogic.debug.breakpoints;

public interface IBreakpointListener
{
	public void breakpointsAdded(StoredBreakpoint breakpoints[]);
	public void breakpointsRemoved(StoredBreakpoint breakpoints[]);
	public void breakpointsChanged(StoredBreakpoint breakpoints[]);
	public void breakpointsBatchBoundStateChanged();
}
