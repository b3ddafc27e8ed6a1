/*
 * Stand-in for the modelling tool: the span of generated Java that one code property of one element became.
 */
package com.xj.anylogic.codegen.markup;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import org.eclipse.jface.text.Position;

public interface ISourceMarker {

	AbstractModelElement getElement();

	String getPropertyName();

	/** Starts at the line break just before the property's first code line and ends with its code. */
	Position getPosition();
}
