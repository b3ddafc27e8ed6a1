/*
 * Shows a StoredBreakpoint's settings in a two-column grid, filled from the breakpoint's getters.
 * On OK it writes every field back through the setters and closes, while Cancel leaves the
 * breakpoint untouched. Saving and reinstalling are left to BreakpointManager.breakpointsChanged,
 * which its comment says is called after these setters.
 */
package com.xj.anylogic.debug.ui;

import com.xj.anylogic.debug.breakpoints.StoredBreakpoint;
import com.xj.anylogic.ui.yb;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a stored breakpoint: enabled, hit count, suspend policy and its condition (text, enabled, suspend
 * on true or on value change). OK applies them through the breakpoint's setters.
 */
public class BreakpointDialog extends Dialog {

	private final StoredBreakpoint breakpoint;
	private Button enabled;
	private Spinner hitCount;
	private Button suspendVM;
	private Button conditionEnabled;
	private Text condition;
	private Button suspendOnTrue;

	public BreakpointDialog(Shell shell, StoredBreakpoint breakpoint) {
		super(shell);
		this.breakpoint = breakpoint;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(yb.k);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// Two columns, so the hit-count label and spinner share a row, while checkboxes, groups
		// and the condition text span both columns.
		composite.setLayout(new GridLayout(2, false));
		enabled = check(composite, "Enabled", breakpoint.isEnabled(), 2);
		new Label(composite, SWT.NONE).setText("Hit count (0 for none):");
		hitCount = new Spinner(composite, SWT.BORDER);
		// The spinner's minimum stays at SWT's default of 0. Without raising the default maximum
		// of 100, a stored hit count of 250 would be clamped and then saved as 100.
		hitCount.setMaximum(Integer.MAX_VALUE);
		hitCount.setSelection(breakpoint.getHitCount());
		Group policy = group(composite, "Suspend");
		radio(policy, "Thread", breakpoint.getSuspendPolicy() == StoredBreakpoint.SuspendPolicy.THREAD);
		// Only the VM button is kept, because OK reads THREAD as "VM not selected". If the policy
		// matches neither button, neither starts selected and OK stores THREAD.
		suspendVM = radio(policy, "VM", breakpoint.getSuspendPolicy() == StoredBreakpoint.SuspendPolicy.VM);
		conditionEnabled = check(composite, "Conditional", breakpoint.isConditionEnabled(), 2);
		condition = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		data.widthHint = 400;
		data.heightHint = 60;
		condition.setLayoutData(data);
		// A null condition is shown as empty text, because SWT Text rejects null.
		condition.setText(breakpoint.getCondition() == null ? "" : breakpoint.getCondition());
		Group when = group(composite, "Suspend when");
		// As with the policy, only the "true" button is kept; when it is not selected, OK stores
		// suspend-on-change.
		suspendOnTrue = radio(when, "condition is 'true'", breakpoint.isConditionSuspendOnTrue());
		radio(when, "value of condition changes", !breakpoint.isConditionSuspendOnTrue());
		return composite;
	}

	private static Button check(Composite parent, String text, boolean selected, int span) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		button.setSelection(selected);
		GridData data = new GridData();
		data.horizontalSpan = span;
		button.setLayoutData(data);
		return button;
	}

	private static Group group(Composite parent, String text) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(text);
		group.setLayout(new GridLayout(2, false));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		group.setLayoutData(data);
		return group;
	}

	private static Button radio(Composite parent, String text, boolean selected) {
		Button button = new Button(parent, SWT.RADIO);
		button.setText(text);
		button.setSelection(selected);
		return button;
	}

	@Override
	protected void okPressed() {
		breakpoint.setEnabled(enabled.getSelection());
		breakpoint.setHitCount(hitCount.getSelection());
		breakpoint.setSuspendPolicy(suspendVM.getSelection() ? StoredBreakpoint.SuspendPolicy.VM : StoredBreakpoint.SuspendPolicy.THREAD);
		// Blank or whitespace-only text is stored as null, which also makes BreakpointManager skip
		// the condition settings on install. Other text is stored trimmed, so "  x > 3 " becomes
		// "x > 3".
		breakpoint.setCondition(condition.getText().trim().isEmpty() ? null : condition.getText().trim());
		// The enabled flag and suspend mode are stored even when the condition is null.
		breakpoint.setConditionEnabled(conditionEnabled.getSelection());
		breakpoint.setConditionSuspendOnTrue(suspendOnTrue.getSelection());
		super.okPressed();
	}
}
