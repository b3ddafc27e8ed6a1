/*
 * Stand-in for the modelling tool: a text editor on a generated Java file, which registers with the
 * debugger's editor registry while it is open.
 */
package com.xj.anylogic.views.fulljava;

import com.xj.anylogic.actions.model.IJavaEditorRegistry;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;

public class JavaEditor extends TextEditor {

	public static final String ID = "com.xj.anylogic.views.fulljava.JavaEditor"; //$NON-NLS-1$

	private static IJavaEditorRegistry javaEditorRegistry;

	/** The debugger hands in its registry. */
	public static void setJavaEditorRegistry(IJavaEditorRegistry registry) {
		javaEditorRegistry = registry;
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		if (javaEditorRegistry != null && input instanceof IFileEditorInput) {
			javaEditorRegistry.registerJavaEditor(this, ((IFileEditorInput) input).getFile().getFullPath());
		}
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public void dispose() {
		if (javaEditorRegistry != null) {
			javaEditorRegistry.unregisterJavaEditor(this);
		}
		super.dispose();
	}

	/** Scrolls to the 0-based line, selecting it when select is set, and brings the editor to front when activate is. */
	public void revealLine(int line, boolean select, boolean activate) throws BadLocationException {
		IRegion region = getDocumentProvider().getDocument(getEditorInput()).getLineInformation(line);
		selectAndReveal(region.getOffset(), select ? region.getLength() : 0);
		if (activate) {
			getSite().getPage().activate(this);
		}
	}
}
