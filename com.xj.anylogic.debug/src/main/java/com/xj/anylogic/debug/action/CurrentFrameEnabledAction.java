package com.xj.anylogic.debug.action;

import com.xj.anylogic.debug.DebugManager;
import com.xj.anylogic.debug.ICurrentFrameListener;

/**
 * Action that is only enabled when current stack frame supports the action.
 *
 */
public abstract class CurrentFrameEnabledAction extends AbstractActionDelegate
		implements ICurrentFrameListener {

	@Override
	public void init() {
		super.init();
		DebugManager.getInstance().addCurrentFrameListener(this);
		// Applies the current frame at once, so enablement is right before the first change event.
		currentFrameChanged(DebugManager.getInstance().getCurrentFrame());
	}

	@Override
	public void dispose() {
		// Unregisters so the manager stops notifying a disposed action.
		DebugManager.getInstance().removeCurrentFrameListener(this);
	}
	
}
