package com.xj.anylogic.debug.tests;

import static org.junit.Assert.assertEquals;

import com.xj.anylogic.debug.DebugManager;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jdt.debug.core.IJavaLineBreakpoint;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.junit.AfterClass;
import org.junit.Test;

public class DebugTest {

	@AfterClass
	public static void terminate() throws Exception {
		Runs.terminate();
	}

	@Test
	public void debugActionLaunchesAndStopsAtTheBreakpoint() throws Exception {
		for (IBreakpoint b : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints()) {
			System.out.println("before: " + b + " " + ((IJavaLineBreakpoint) b).getLineNumber());
		}
		DebugPlugin.getDefault().addDebugEventListener(es -> { for (org.eclipse.debug.core.DebugEvent e : es) System.out.println("EVENT " + e); });
		Runs.debugAction().run();
		Thread.sleep(5000);
		for (IBreakpoint b : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints()) {
			System.out.println("after: " + b + " " + ((IJavaLineBreakpoint) b).getLineNumber() + " " + b.getMarker().getResource() + " " + ((IJavaLineBreakpoint) b).getTypeName() + " enabled " + b.isEnabled() + " mgr " + DebugPlugin.getDefault().getBreakpointManager().isEnabled());
		}
		IJavaStackFrame frame = Runs.waitForSuspend();
		assertEquals(9, frame.getLineNumber());
	}
}
