package com.xj.anylogic.debug;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.Model;

public class Utilities {

	/**
	 * The primary element (a top-level element of a model) with the id, in any model of the workspace;
	 * null when there is none.
	 */
	public static AbstractModelElement findPrimaryElement(long id) {
		for (Model model : AnylogicWorkspace.getWorkspace().getModels()) {
			for (AbstractModelElement element : model.getChildren()) {
				if (element.getId() == id) {
					return element;
				}
			}
		}
		return null;
	}
}
