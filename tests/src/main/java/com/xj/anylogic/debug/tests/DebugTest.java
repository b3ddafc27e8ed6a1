/*
 * Follows one debug launch of the example model, suspended at its first breakpoint, through tests
 * that run in name order. The tests cover the launch itself, the Debug view's tree, the
 * system-thread filter, choosing a frame, stepping and resuming, suspending, and the
 * instruction-pointer annotations in the Java editors. All tests share the launch and
 * DebugManager's current frame, so each one starts where the previous one stopped. e_ removes the
 * Java breakpoints so the run can continue, and f_ suspends it again. The launch is terminated
 * after the last test.
 */
package com.xj.anylogic.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.actions.model.AbstractRunAction;
import com.xj.anylogic.debug.DebugManager;
import com.xj.anylogic.debug.view.DebugView;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.ui.yb;
import com.xj.anylogic.views.fulljava.JavaEditor;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.jdt.debug.core.IJavaDebugTarget;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.debug.core.IJavaThread;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.internal.PluginAction;
import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Debugging, stepping, suspending and the instruction pointer on one debug run of the example model, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DebugTest {

	static DebugView view() {
		return (DebugView) UI.page().findView(DebugView.ID);
	}

	/**
	 * The view's selection provider is its tree viewer, so this cast depends on how the view
	 * registers its selection.
	 */
	static TreeViewer viewer() {
		return (TreeViewer) view().getSite().getSelectionProvider();
	}

	/** The labels of the Debug view's tree: "thread" or "thread/frame". */
	static List<String> tree() throws Exception {
		// expandAll comes first because a JFace tree creates child items only when a node is
		// expanded; without it, frames would be missing from the list.
		UI.settle();
		return UI.sync(() -> {
			List<String> labels = new ArrayList<String>();
			viewer().expandAll();
			for (TreeItem thread : viewer().getTree().getItems()) {
				labels.add(thread.getText());
				for (TreeItem frame : thread.getItems()) {
					labels.add(thread.getText() + "/" + frame.getText());
				}
			}
			return labels;
		});
	}

	/** Lines of the instruction pointer annotations of the type in the open editor of the file. */
	static List<Integer> annotationLines(String file, String type) throws Exception {
		return UI.sync(() -> {
			List<Integer> lines = new ArrayList<Integer>();
			for (IEditorReference reference : UI.page().getEditorReferences()) {
				JavaEditor editor = (JavaEditor) reference.getEditor(false);
				if (editor != null && editor.getTitle().equals(file)) {
					IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
					for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
						Annotation annotation = it.next();
						Position p = model.getPosition(annotation);
						if (annotation.getType().equals(type)) {
							lines.add(editor.getDocumentProvider().getDocument(editor.getEditorInput()).getLineOfOffset(p.offset) + 1);
						}
					}
				}
			}
			return lines;
		});
	}

	/** Whether Resume and the Step actions are enabled. */
	static List<Boolean> enablement() throws Exception {
		return UI.sync(() -> {
			List<Boolean> enabled = new ArrayList<Boolean>();
			// The list is in the order Resume, StepInto, StepOver, StepReturn, each looked up by
			// its id with the suffix Action.
			for (String id : new String[] { "Resume", "StepInto", "StepOver", "StepReturn" }) {
				enabled.add(UI.action(view(), id + "Action").isEnabled());
			}
			return enabled;
		});
	}

	static IJavaStackFrame frame() {
		// Null while no thread is suspended; e_ and g_ wait for this after resuming.
		return DebugManager.getInstance().getCurrentFrame();
	}

	@AfterClass
	public static void terminate() throws Exception {
		Runs.terminate();
	}

	@Test
	public void a_debugActionLaunchesInDebugModeAndRecordsTheExperiment() throws Exception {
		// Read before any launch, when the tooltip is still null; afterwards it is formatted from
		// yb.i with the model name and the experiment name.
		String before = Runs.debugAction().getToolTipText();
		IJavaStackFrame frame = Runs.debugToSuspend();
		assertEquals(ILaunchManager.DEBUG_MODE, Runs.launch().getLaunchMode());
		assertTrue(Runs.launch().getDebugTarget() instanceof IJavaDebugTarget);
		assertEquals("bank/Bank.java", frame.getSourcePath());
		assertEquals(9, frame.getLineNumber());
		assertEquals("Simulation", AbstractRunAction.getLastLaunchedExperiments().get(0).getName());
		assertNull(before);
		assertEquals(String.format(yb.i, "Bank", "Simulation"), Runs.debugAction().getToolTipText());
	}

	@Test
	public void b_debugViewShowsTheThreadAndItsFramesWithoutSystemThreads() throws Exception {
		assertEquals("[" + yb.Z + " [main] (" + yb.S + "), " + yb.Z + " [main] (" + yb.S + ")/Bank.onStartup() " + yb.z
				+ " 9, " + yb.Z + " [main] (" + yb.S + ")/Simulation.main(String[]) " + yb.z + " 7]", tree().toString());
		assertEquals(frame(), UI.sync(() -> viewer().getStructuredSelection().getFirstElement()));
	}

	@Test
	public void c_systemThreadFilterShowsThemAndIsKeptInTheSettings() throws Exception {
		UI.sync(() -> {
			// Turning the filter off must show a system thread and write false into settings.xml
			// as a Boolean. Turning it back on must bring the tree back to three entries.
			view().setFilterSystemThreads(false);
			return null;
		});
		assertTrue(tree().contains(yb.X + " [Reference Handler] (" + yb.K + ")"));
		String settings = new String(Files.readAllBytes(Paths.get(
				AnylogicWorkspace.getWorkspace().getModels().get(0).getEclipseProjectForBuild().getWorkspace().getRoot()
						.getLocation().append("settings.xml").toOSString())));
		assertTrue(settings, settings.contains("name=\"com.xj.anylogic.debug.settings.filterSystemThreads\" type=\"Boolean\">false<"));
		UI.sync(() -> {
			view().setFilterSystemThreads(true);
			return null;
		});
		assertEquals(3, tree().size());
	}

	@Test
	public void d_doubleClickMakesTheFrameCurrent() throws Exception {
		IJavaStackFrame caller = (IJavaStackFrame) frame().getThread().getStackFrames()[1];
		UI.sync(() -> {
			view().doubleClick(new DoubleClickEvent(viewer(), new StructuredSelection(caller)));
			return null;
		});
		assertEquals(caller, frame());
		UI.settle();
		assertEquals("[7]", annotationLines("Simulation.java", "com.xj.anylogic.debug.secondaryIP").toString());
	}

	@Test
	public void e_stepOverIntoReturnAndResumeMoveTheCurrentFrame() throws Exception {
		IJavaThread thread = (IJavaThread) frame().getThread();
		UI.sync(() -> {
			// The top frame is made current again before stepping. Step over goes from 9 to 10,
			// step into enters at 19, and step return comes back to 10. Each step waits until the
			// current frame reaches its line.
			view().doubleClick(new DoubleClickEvent(viewer(), new StructuredSelection(thread.getTopStackFrame())));
			return null;
		});
		String[] actions = { "StepOverAction", "StepIntoAction", "StepReturnAction" };
		int[] lines = { 10, 19, 10 };
		for (int i = 0; i < actions.length; i++) {
			String action = actions[i];
			int line = lines[i];
			UI.sync(() -> {
				UI.action(view(), action).run();
				return null;
			});
			Runs.waitFor(() -> frame() != null && frame().getLineNumber() == line);
		}
		assertEquals("[true, true, true, true]", enablement().toString());
		// The run goes on without stopping: its Java breakpoints go (the next Debug installs them again).
		DebugPlugin.getDefault().getBreakpointManager().removeBreakpoints(DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(), true);
		UI.sync(() -> {
			UI.action(view(), "ResumeAction").run();
			return null;
		});
		// After resume, the thread is running and has no current frame. The tree shows main with
		// yb.K instead of yb.S and no frames, and all four actions are disabled.
		Runs.waitFor(() -> !thread.isSuspended() && frame() == null);
		assertEquals("[" + yb.Z + " [main] (" + yb.K + ")]", tree().toString());
		assertEquals("[false, false, false, false]", enablement().toString());
	}

	@Test
	public void f_suspendActionFollowsTheSelectionAndSuspendsTheThread() throws Exception {
		PluginAction suspend = UI.sync(() -> (PluginAction) UI.action(view(), "SuspendAction"));
		// The first tree item's data is the main thread, which is running at this point.
		IJavaThread main = UI.sync(() -> (IJavaThread) viewer().getTree().getItem(0).getData());
		assertFalse(main.isSuspended());
		UI.sync(() -> {
			viewer().setSelection(new StructuredSelection(main));
			return null;
		});
		// Suspend is enabled only while the selected thread is running. Selecting the thread again
		// after it stops refreshes the enablement to disabled.
		assertTrue(suspend.isEnabled());
		UI.sync(() -> {
			suspend.run();
			return null;
		});
		IJavaStackFrame frame = Runs.waitForSuspend();
		assertEquals(main, frame.getThread());
		UI.sync(() -> {
			viewer().setSelection(new StructuredSelection(main));
			return null;
		});
		assertFalse(suspend.isEnabled());
	}

	@Test
	public void g_instructionPointersMarkTheFramesAndGoOnResume() throws Exception {
		IJavaThread main = (IJavaThread) frame().getThread();
		List<Integer> current = new ArrayList<Integer>();
		List<Integer> secondary = new ArrayList<Integer>();
		for (IStackFrame f : main.getStackFrames()) {
			if ("bank/Bank.java".equals(((IJavaStackFrame) f).getSourcePath())) {
				(f == main.getTopStackFrame() ? current : secondary).add(f.getLineNumber());
			}
		}
		UI.settle();
		assertFalse(secondary.isEmpty());
		assertEquals(current, annotationLines("Bank.java", "com.xj.anylogic.debug.currentIP"));
		assertEquals(secondary, annotationLines("Bank.java", "com.xj.anylogic.debug.secondaryIP"));
		assertEquals("[7]", annotationLines("Simulation.java", "com.xj.anylogic.debug.secondaryIP").toString());
		DebugManager.getInstance().resume();
		// After resume, the annotations are removed, which the test checks through the secondary
		// pointers in Bank.java.
		Runs.waitFor(() -> !main.isSuspended() && annotationLines("Bank.java", "com.xj.anylogic.debug.secondaryIP").isEmpty());
		assertNull(frame());
	}
}
