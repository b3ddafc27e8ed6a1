/*
 * Tests watch expressions against one suspended debug launch, in name order: adding them and
 * showing their values, following a step, editing, removing and re-evaluating. The frame where a_
 * suspends is kept in a static field, and later tests keep working on the expressions and run that
 * a_ creates. Helpers read the view's private treeViewer and document fields by reflection. run
 * selects an expression and fires a view action, answering its dialog when text is given. After
 * the last test, every expression is removed and the launch is terminated.
 */
package com.xj.anylogic.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.debug.DebugManager;
import com.xj.anylogic.debug.view.ExpressionsView;
import com.xj.anylogic.ui.yb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Watch expressions in a run suspended at the example's breakpoint, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExpressionsTest {

	static IJavaStackFrame frame;

	static ExpressionsView view() {
		return (ExpressionsView) UI.page().findView(ExpressionsView.ID);
	}

	/**
	 * Reads a private field by name; a rename breaks the helper at run time.
	 */
	static Object field(String name) throws Exception {
		Field field = ExpressionsView.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(view());
	}

	/** The view's labels, children indented after their expression. */
	static List<String> labels() throws Exception {
		UI.settle();
		return UI.sync(() -> {
			List<String> labels = new ArrayList<String>();
			((TreeViewer) field("treeViewer")).expandAll();
			for (TreeItem item : ((TreeViewer) field("treeViewer")).getTree().getItems()) {
				labels.add(item.getText());
				for (TreeItem child : item.getItems()) {
					labels.add("  " + child.getText());
				}
			}
			return labels;
		});
	}

	/**
	 * Returns the first expression whose text matches; null when none does.
	 */
	static IExpression expression(String text) {
		for (IExpression expression : DebugPlugin.getDefault().getExpressionManager().getExpressions()) {
			if (expression.getExpressionText().equals(text)) {
				return expression;
			}
		}
		return null;
	}

	/** Selects the expression (null for none) and runs the view's action, answering its dialog with text. */
	static void run(String action, String expression, String text) throws Exception {
		// A null expression selects nothing, which is what the Add action needs; null text runs
		// the action directly without answering a dialog.
		Runnable run = () -> {
			try {
				((TreeViewer) field("treeViewer"))
						.setSelection(expression == null ? StructuredSelection.EMPTY : new StructuredSelection(expression(expression)));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			UI.action(view(), action).run();
		};
		if (text == null) {
			UI.sync(() -> {
				run.run();
				return null;
			});
		} else {
			UI.answerDialog(run, shell -> UI.find(shell, Text.class, SWT.NONE).get(0).setText(text));
		}
		UI.settle();
	}

	@AfterClass
	public static void terminate() throws Exception {
		DebugPlugin.getDefault().getExpressionManager().removeExpressions(DebugPlugin.getDefault().getExpressionManager().getExpressions());
		Runs.terminate();
	}

	@Test
	public void a_addedExpressionsShowTheirValuesInTheCurrentFrame() throws Exception {
		frame = Runs.debugToSuspend();
		// Four expressions are added, but only the first three labels are compared, because the
		// list expression's children follow them. nosuchvar cannot be evaluated and gets a yb.C
		// tag instead of a value.
		run("AddWatchExpressionAction", null, "x + 1");
		run("AddWatchExpressionAction", null, "balance * 2");
		run("AddWatchExpressionAction", null, "nosuchvar");
		run("AddWatchExpressionAction", null, "new java.util.ArrayList()");
		List<String> labels = labels();
		assertEquals("[\"x + 1\" = 42, \"balance * 2\" = 200.0, \"nosuchvar\" " + yb.C + "]", labels.subList(0, 3).toString());
		// The new ArrayList shows size = 0 among its children, and its static serialVersionUID
		// does not appear.
		assertTrue(labels.toString(), labels.contains("  size = 0") && !labels.toString().contains("serialVersionUID"));
		// Evaluating the expressions leaves the current frame unchanged.
		assertSame(frame, DebugManager.getInstance().getCurrentFrame());
		DebugManager.getInstance().stepOver();
		Runs.waitFor(() -> DebugManager.getInstance().getCurrentFrame() != null
				&& DebugManager.getInstance().getCurrentFrame().getLineNumber() == 10);
		Runs.waitFor(() -> labels().get(0).equals("\"x + 1\" = 43"));
		UI.sync(() -> {
			((TreeViewer) field("treeViewer")).setSelection(new StructuredSelection(expression("x + 1")));
			return null;
		});
		UI.settle();
		// Selecting the expression puts its value into the view's detail document.
		assertEquals("43", UI.sync(() -> ((IDocument) field("document")).get()));
	}

	@Test
	public void b_editChangesTheExpressionAndItsValue() throws Exception {
		run("EditWatchExpressionAction", "balance * 2", "balance * 3");
		// balance is 100 (balance * 2 gave 200.0), so the edited expression gives 300.0.
		assertTrue(labels().contains("\"balance * 3\" = 300.0"));
	}

	@Test
	public void c_removeTakesTheExpressionAway() throws Exception {
		run("RemoveWatchExpressionAction", "nosuchvar", null);
		assertEquals(null, expression("nosuchvar"));
		// Four were added and one was removed, leaving three.
		assertEquals(3, DebugPlugin.getDefault().getExpressionManager().getExpressions().length);
	}

	@Test
	public void d_reevaluateReadsTheValueAgain() throws Exception {
		// x is set to 100 in the frame, so re-evaluating x + 1 must give 101.
		DebugManager.getInstance().getCurrentFrame().findVariable("x").setValue("100");
		run("ReevaluateWatchExpressionAction", "x + 1", null);
		assertEquals("\"x + 1\" = 101", labels().get(0));
	}
}
