/*
 * Removes all selected watch expressions from the debug expression manager in a single call.
 */
package com.xj.anylogic.debug.action;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IWatchExpression;

public class RemoveWatchExpressionAction extends MultiSelectionAction<IWatchExpression> {

	public RemoveWatchExpressionAction() {
		super(IWatchExpression.class);
	}

	@Override
	protected void run(IWatchExpression[] items) {
		DebugPlugin.getDefault().getExpressionManager().removeExpressions(items);
	}

}
