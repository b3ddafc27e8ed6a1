/*
 * Checks the example model's three stored breakpoints through the debugger, from reading the
 * workspace settings to the Breakpoints view, a debug run, and editing, removing and showing a
 * breakpoint. The tests run in name order from a_ to g_ and share state: the breakpoint manager,
 * the view, the settings file and the debug launch that c_ starts and later tests keep using. Each
 * test therefore depends on what the earlier ones left behind. The launch is terminated once after
 * the last test. Helpers read the view's private tree viewer by reflection, run view actions on a
 * chosen breakpoint, and read settings.xml to see what was saved.
 */
package com.xj.anylogic.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.debug.DebugManager;
import com.xj.anylogic.debug.breakpoints.StoredBreakpoint;
import com.xj.anylogic.debug.view.BreakpointsView;
import com.xj.anylogic.debug.view.BreakpointsViewLabelProvider;
import com.xj.anylogic.objectmodel.support.indication.Indicator;
import com.xj.anylogic.objectmodel.support.indication.IndicatorManager;
import com.xj.anylogic.ui.yb;
import com.xj.anylogic.views.fulljava.JavaEditor;
import com.xj.anylogic.views.modeltree.commands.CommandUtil;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jdt.debug.core.IJavaLineBreakpoint;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.debug.core.IJavaThread;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The example's stored breakpoints: settings, view, runs, edit, remove and show, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BreakpointsTest {

	/**
	 * Expected labels have the form element : type - property, followed by bracketed tags built
	 * from yb fields. d_ shows that [yb.w 2] goes with the hit count and [yb.V] with whole-VM
	 * suspension: both disappear when those are reset, while [yb.c] stays with the condition.
	 */
	static final String PLAIN = "Bank : Agent - On startup [" + yb.G + " 2]";
	static final String DISABLED = "Bank : Agent - On startup [" + yb.G + " 1] (" + yb.j + ")";
	static final String CONDITIONAL = "tick : Event - Action [" + yb.G + " 2] [" + yb.w + " 2] [" + yb.V + "] [" + yb.c + "]";

	/**
	 * Looked up in the active page, so the Breakpoints view must already be open.
	 */
	static BreakpointsView view() {
		return (BreakpointsView) UI.page().findView(BreakpointsView.ID);
	}

	/**
	 * Depends on the private field name "viewer"; a rename breaks this helper at run time with
	 * NoSuchFieldException.
	 */
	static TreeViewer viewer() throws Exception {
		Field viewer = BreakpointsView.class.getDeclaredField("viewer");
		viewer.setAccessible(true);
		return (TreeViewer) viewer.get(view());
	}

	/**
	 * Only top-level items are read, in display order, so the result also checks the view's
	 * sorting; SWT widgets are touched only inside UI.sync.
	 */
	static List<String> labels() throws Exception {
		UI.settle();
		return UI.sync(() -> {
			List<String> labels = new ArrayList<String>();
			for (TreeItem item : viewer().getTree().getItems()) {
				labels.add(item.getText());
			}
			return labels;
		});
	}

	/**
	 * Indexes the manager's array as it stands now; after e_ removes one breakpoint, the indices
	 * shift.
	 */
	static StoredBreakpoint stored(int index) {
		return DebugManager.getInstance().getBreakpointManager().getBreakpoints()[index];
	}

	/** Selects the breakpoint in the view and runs the view's action. */
	static void run(String action, StoredBreakpoint breakpoint) throws Exception {
		// The selection is set before the action runs, so the action acts on this breakpoint and
		// not on whatever was selected before.
		UI.sync(() -> {
			viewer().setSelection(new StructuredSelection(breakpoint));
			UI.action(view(), action).run();
			return null;
		});
		UI.settle();
	}

	static String settings() throws Exception {
		// Reads the file straight from disk under the workspace root, so it shows what the
		// settings serializer has already written.
		return new String(Files.readAllBytes(Paths.get(ResourcesPlugin.getWorkspace().getRoot().getLocation().append("settings.xml").toOSString())));
	}

	/**
	 * Searches every breakpoint installed in the platform, in any file, by line alone; the first
	 * match wins and null means none is installed at that line.
	 */
	static IJavaLineBreakpoint installedAt(int line) throws Exception {
		for (IBreakpoint breakpoint : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints()) {
			if (breakpoint instanceof IJavaLineBreakpoint && ((IJavaLineBreakpoint) breakpoint).getLineNumber() == line) {
				return (IJavaLineBreakpoint) breakpoint;
			}
		}
		return null;
	}

	@AfterClass
	public static void terminate() throws Exception {
		Runs.terminate();
	}

	@Test
	public void a_storedBreakpointsComeFromTheWorkspaceSettings() throws Exception {
		assertEquals(3, DebugManager.getInstance().getBreakpointManager().getBreakpoints().length);
		assertEquals("(Bank,tick,action,2:Enabled,cond=ticks > 2/Enabled/SuspendOnTrue,hitCount=2,SUSPEND_VM)", stored(2).toString());
	}

	@Test
	public void b_viewListsThemSortedWithTagsAndFollowsTheGeneratedCode() throws Exception {
		// DISABLED sorts before PLAIN, although both belong to Bank's onStartup.
		assertEquals("[" + DISABLED + ", " + PLAIN + ", " + CONDITIONAL + "]", labels().toString());
		// Disposing the primary element's generated Java resource adds a [yb.N] tag to every
		// label.
		stored(0).getPrimaryElement().getJavaResource(1).dispose();
		assertEquals("[" + DISABLED + " [" + yb.N + "], " + PLAIN + " [" + yb.N + "], " + CONDITIONAL + " [" + yb.N + "]]", labels().toString());
		// With all breakpoints turned off globally, the conditional breakpoint must get the
		// skipped conditional icon.
		DebugPlugin.getDefault().getBreakpointManager().setEnabled(false);
		UI.sync(() -> {
			BreakpointsViewLabelProvider provider = new BreakpointsViewLabelProvider();
			assertSame(provider.getImage("icons/obj16/breakpointConditionalSkipped_obj.gif"), provider.getImage(stored(2)));
			return null;
		});
		// Turned back on so that the debug run in c_ stops.
		DebugPlugin.getDefault().getBreakpointManager().setEnabled(true);
	}

	@Test
	public void c_debugRunStopsWhereTheEnabledBreakpointsAndTheirConditionsSay() throws Exception {
		assertEquals(9, Runs.debugToSuspend().getLineNumber());
		assertEquals(null, installedAt(8));
		IJavaLineBreakpoint conditional = installedAt(26);
		assertEquals("ticks > 2", conditional.getCondition());
		assertEquals(2, conditional.getHitCount());
		assertEquals(1, conditional.getSuspendPolicy());
		// The thread is saved before resume, because the current frame changes once the run
		// continues.
		IJavaThread main = (IJavaThread) DebugManager.getInstance().getCurrentFrame().getThread();
		DebugManager.getInstance().resume();
		Runs.waitFor(() -> DebugManager.getInstance().getCurrentFrame() != null
				&& DebugManager.getInstance().getCurrentFrame().getLineNumber() == 26);
		IJavaStackFrame frame = DebugManager.getInstance().getCurrentFrame();
		assertTrue(Integer.parseInt(frame.findVariable("ticks").getValue().getValueString()) > 2);
		assertTrue(main.getDebugTarget().isSuspended());
	}

	@Test
	public void d_editChangesTheBreakpointTheViewTheSettingsAndTheRun() throws Exception {
		// The first callback opens the edit dialog; the second fills it in: hit count 0, a new
		// condition, and the first radio selected. The assertions below show that this choice
		// gives SUSPEND_THREAD.
		UI.answerDialog(() -> {
			try {
				run("EditBreakpointAction", stored(2));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, shell -> {
			UI.find(shell, Spinner.class, SWT.NONE).get(0).setSelection(0);
			UI.find(shell, Text.class, SWT.NONE).get(0).setText("ticks > 5");
			List<Button> radios = UI.find(shell, Button.class, SWT.RADIO);
			radios.get(0).setSelection(true);
			radios.get(1).setSelection(false);
		});
		assertEquals("(Bank,tick,action,2:Enabled,cond=ticks > 5/Enabled/SuspendOnTrue,hitCount=0,SUSPEND_THREAD)", stored(2).toString());
		assertTrue(labels().contains("tick : Event - Action [" + yb.G + " 2] [" + yb.c + "]"));
		assertTrue(settings().contains("<![CDATA[ticks > 5]]>"));
		assertEquals("ticks > 5", installedAt(26).getCondition());
		assertEquals(2, installedAt(26).getSuspendPolicy());
	}

	@Test
	public void e_removeTakesItOutOfTheManagerTheViewTheSettingsAndTheRun() throws Exception {
		StoredBreakpoint plain = stored(0).getLine() == 2 ? stored(0) : stored(1);
		run("RemoveBreakpointAction", plain);
		assertEquals(2, DebugManager.getInstance().getBreakpointManager().getBreakpoints().length);
		assertFalse(labels().contains(PLAIN));
		// Either attribute layout counts as still stored.
		assertFalse(settings().contains("Line=\"2\" />") || settings().contains("PropertyName=\"onStartup\" Line=\"2\""));
		assertEquals(null, installedAt(9));
	}

	@Test
	public void f_showInTheJavaEditorRevealsTheBreakpointLine() throws Exception {
		run("ShowBreakpointAction", stored(1));
		UI.sync(() -> {
			JavaEditor editor = (JavaEditor) UI.page().getActiveEditor();
			assertEquals("Bank.java", editor.getTitle());
			assertEquals(25, ((ITextSelection) editor.getSelectionProvider().getSelection()).getStartLine());
			return null;
		});
	}

	@Test
	public void g_showInPropertiesSelectsTheElementAndIndicatesTheLine() throws Exception {
		run("ShowBreakpointInProperties", stored(1));
		Indicator indicator = IndicatorManager.getActiveIndicator();
		assertSame(stored(1).getElement(), indicator.getElement());
		assertEquals("ticks = ticks + 1;\n".length(), indicator.getOffset());
		assertEquals("balance = balance + 1;".length(), indicator.getLength());
		UI.sync(() -> {
			assertNotNull(UI.page().findView(IPageLayout.ID_PROP_SHEET));
			assertSame(stored(1).getElement(), ((IStructuredSelection) CommandUtil.getTreeView().getSite()
					.getSelectionProvider().getSelection()).getFirstElement());
			return null;
		});
		// Once the generated Java resource is disposed, showing the breakpoint again leaves the
		// earlier indicator in place.
		stored(1).getPrimaryElement().getJavaResource(1).dispose();
		run("ShowBreakpointInProperties", stored(1));
		assertSame(indicator, IndicatorManager.getActiveIndicator());
	}
}
