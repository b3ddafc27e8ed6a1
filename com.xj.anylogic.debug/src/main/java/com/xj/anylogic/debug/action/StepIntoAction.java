package com.xj.anylogic.debug.action;

import com.xj.anylogic.debug.DebugManager;

import org.eclipse.jdt.debug.core.IJavaStackFrame;

/**
 * Action that allows a single step into the debug target.
 *
 */
public class StepIntoAction extends CurrentFrameEnabledAction {

	@Override
	public void run() {
		DebugManager.getInstance().stepInto();
	}

	public void currentFrameChanged(IJavaStackFrame jFrame) {
		// Disabled when there is no current frame or that frame cannot step into.
		setEnabled(jFrame != null && jFrame.canStepInto());
	}

}
