/*
 * Edits an IWatchExpression in place. The text box and checkbox start from the expression, and OK
 * writes the trimmed text and the enabled state back before closing. Cancel changes nothing, and
 * the edit flag only chooses the shell title.
 */
package com.xj.anylogic.debug.ui;

import com.xj.anylogic.ui.yb;

import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a watch expression's text and whether it is enabled; OK applies them to the expression.
 */
public class WatchExpressionDialog extends Dialog {

	private final IWatchExpression expression;
	/** True when an existing expression is edited, false when a new one is added. */
	private final boolean edit;
	private Text text;
	private Button enabled;

	public WatchExpressionDialog(Shell shell, IWatchExpression expression, boolean edit) {
		super(shell);
		this.expression = expression;
		this.edit = edit;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(edit ? yb.l : yb.a);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// The label, text and checkbox stack in the dialog area's default single-column grid.
		new Label(composite, SWT.NONE).setText("Expression:");
		text = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 400;
		data.heightHint = 60;
		text.setLayoutData(data);
		// SWT Text.setText throws on null, so the expression text must not be null here.
		text.setText(expression.getExpressionText());
		enabled = new Button(composite, SWT.CHECK);
		enabled.setText("Enabled");
		enabled.setSelection(expression.isEnabled());
		return composite;
	}

	@Override
	protected void okPressed() {
		// The text is trimmed before it is stored, so an expression of spaces only is stored as
		// empty text.
		expression.setExpressionText(text.getText().trim());
		expression.setEnabled(enabled.getSelection());
		super.okPressed();
	}
}
