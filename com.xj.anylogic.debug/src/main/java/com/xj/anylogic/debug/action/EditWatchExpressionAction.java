/*
 * Opens the watch-expression dialog on the single selected expression, passing true where the add
 * action passes false; the dialog's return code is not checked.
 */
package com.xj.anylogic.debug.action;

import com.xj.anylogic.debug.ui.WatchExpressionDialog;

import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.ui.PlatformUI;

public class EditWatchExpressionAction extends SingleSelectionAction<IWatchExpression> {

	
	public EditWatchExpressionAction() {
		super(IWatchExpression.class);
	}

	@Override
	protected void run(IWatchExpression item) {
		new WatchExpressionDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), item, true).open();
	}

}
