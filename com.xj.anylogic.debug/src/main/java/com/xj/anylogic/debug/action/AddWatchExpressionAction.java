/*
 * Creates an empty watch expression and lets the user edit it in a dialog. It is registered with
 * the debug expression manager only when the dialog closes with OK; on cancel it is dropped
 * without being registered.
 */
package com.xj.anylogic.debug.action;

import com.xj.anylogic.debug.ui.WatchExpressionDialog;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

public class AddWatchExpressionAction extends Action {

	@Override
	public void run() {
		IWatchExpression expression = DebugPlugin.getDefault().getExpressionManager()
				.newWatchExpression("");
		if (new WatchExpressionDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getShell(), expression, false).open() == Window.OK) {
			DebugPlugin.getDefault().getExpressionManager()
					.addExpression(expression);
		}
	}

}
