package com.xj.anylogic.debug.action;

import com.xj.anylogic.application.AnyLogicUIPlugin;
import com.xj.anylogic.codegen.markup.ISourceMarker;
import com.xj.anylogic.codegen.markup.JavaResource;
import com.xj.anylogic.debug.breakpoints.StoredBreakpoint;
import com.xj.anylogic.objectmodel.support.indication.Indicator;
import com.xj.anylogic.objectmodel.support.indication.IndicatorManager;
import com.xj.anylogic.views.modeltree.commands.CommandUtil;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PartInitException;

public class ShowBreakPointInProperties extends SingleSelectionAction<StoredBreakpoint> {

	public ShowBreakPointInProperties() {
		super(StoredBreakpoint.class);
	}

	@Override
	protected void run(StoredBreakpoint breakpoint) {

		try {
			JavaResource res = breakpoint.getElement().getJavaResource(0);
			IDocument document = res.getMasterDocument();
			ISourceMarker marker = res.getMarkers().find(
					breakpoint.getElement(), breakpoint.getPropertyName());
			// Nothing is indicated when no marker is found for the element's property.
			if (marker == null) {
				return;
			}
			int caretOffset = marker.getPosition().getOffset();
			// Breakpoint lines are 1-based; document lines are 0-based.
			int breakpointLine = breakpoint.getAbsoluteLine(0) - 1;

			// indicator offset, it may be negative, it is shifted to account
			// spaces if for formating code, indentation
			int offset = document.getLineOffset(breakpointLine) - (caretOffset + 1);
			// The line's length without its delimiter, so the highlighted length covers only the
			// line's text.
			int length = document.getLineInformation(breakpointLine).getLength();
			Indicator indicator = new Indicator(
					breakpoint.getElement(), breakpoint.getPropertyName(),
					-100, -100, offset, length);
			IndicatorManager.setActiveIndicator(indicator);
			
			boolean isProperty = indicator.hasPropertyLocation();
			// The property sheet is shown and the element selected in the tree only when the
			// indicator points at a property.
			if (isProperty) {
				AnyLogicUIPlugin
						.getDefault()
						.getWorkbench()
						.getActiveWorkbenchWindow()
						.getActivePage()
						.showView(
								IPageLayout.ID_PROP_SHEET);	
				StructuredSelection newSelection = new StructuredSelection(breakpoint.getElement());				
				CommandUtil.getTreeView().setSelection(newSelection);
			}
		} catch (BadLocationException e) {
			// we don't expect to encounter that
			e.printStackTrace();
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}
}
