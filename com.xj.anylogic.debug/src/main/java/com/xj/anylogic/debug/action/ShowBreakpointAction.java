/*
 * Opens the Java editor for a breakpoint's model element and scrolls to the breakpoint's line.
 * That line is found from the source marker for the breakpoint's element and property in the
 * primary element's Java resource, plus the breakpoint's line offset from that marker.
 */
package com.xj.anylogic.debug.action;

import com.xj.anylogic.actions.showin.ShowInJavaEditorAction;
import com.xj.anylogic.codegen.markup.ISourceMarker;
import com.xj.anylogic.codegen.markup.JavaResource;
import com.xj.anylogic.debug.breakpoints.StoredBreakpoint;
import com.xj.anylogic.objectmodel.elements.experiment.CustomExperiment;
import com.xj.anylogic.views.fulljava.JavaEditor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Show java Editor window at the position of where the breakpoint was set
 *
 */
public class ShowBreakpointAction extends SingleSelectionAction<StoredBreakpoint> {
	
	public ShowBreakpointAction() {
		super(StoredBreakpoint.class);
	}

	@Override
	protected void run(StoredBreakpoint breakpoint) {
		final String postfix = null;
		IWorkbenchPage activePage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		JavaEditor javaEditor = ShowInJavaEditorAction.openJavaEditor(
				activePage, breakpoint.getElement(), postfix);

		// If no editor opens, or no marker matches the element and property, nothing is revealed.
		if (javaEditor != null) {
			JavaResource res = breakpoint.getPrimaryElement().getJavaResource(1);
			ISourceMarker marker = res.getMarkers().find(breakpoint.getElement(),
					breakpoint.getPropertyName());
			if (marker != null) {
				try {
					IDocument document = res.getMasterDocument();
					int breakpointLine = document.getLineOfOffset(marker.getPosition().offset)
							+ breakpoint.getLine();
					javaEditor.revealLine(breakpointLine, true, true);
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected boolean isItemSupported(StoredBreakpoint item) {
	    return item.getPrimaryElement().getJavaResource(1).isFileGenerated()
        	&& !(item.getElement() instanceof CustomExperiment);		
	}
	
}
