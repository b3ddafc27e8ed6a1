/*
 * Re-evaluates every selected watch expression, then passes the same array to the owning
 * ExpressionsView so it can refresh them.
 */
package com.xj.anylogic.debug.action;

import com.xj.anylogic.debug.view.ExpressionsView;

import org.eclipse.debug.core.model.IWatchExpression;

public class ReevaluateWatchExpressionAction extends MultiSelectionAction<IWatchExpression> {

	private final ExpressionsView view;
	
	public ReevaluateWatchExpressionAction(final ExpressionsView view) {
		super(IWatchExpression.class);
		this.view = view;
	}

	@Override
	protected void run(IWatchExpression[] items) {
		for (IWatchExpression expression : items) {
			expression.evaluate();
		}
		// Called once after the loop, not once per expression.
		this.view.expressionsChanged(items);
	}

}
