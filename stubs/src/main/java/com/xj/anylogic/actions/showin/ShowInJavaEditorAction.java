/*
 * Stand-in for the modelling tool: opens the Java editor on the generated class of a model element.
 */
package com.xj.anylogic.actions.showin;

import com.xj.anylogic.codegen.markup.JavaResource;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.views.fulljava.JavaEditor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

public class ShowInJavaEditorAction {

	/**
	 * Returns null while the element's code is not generated. postfix names a further generated class of the
	 * element; this stand-in generates only the element's own class (postfix null).
	 */
	public static JavaEditor openJavaEditor(IWorkbenchPage page, AbstractModelElement element, String postfix) {
		JavaResource resource = element.getJavaResource(1);
		if (!resource.isFileGenerated()) {
			return null;
		}
		try {
			IEditorPart editor = IDE.openEditor(page, new FileEditorInput(resource.getFile()), JavaEditor.ID, true);
			return editor instanceof JavaEditor ? (JavaEditor) editor : null;
		} catch (PartInitException e) {
			e.printStackTrace();
			return null;
		}
	}
}
