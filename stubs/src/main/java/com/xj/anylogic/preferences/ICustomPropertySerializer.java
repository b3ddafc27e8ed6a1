/*
 * Stand-in for the modelling tool: turns one workspace setting into XML and back.
 */
package com.xj.anylogic.preferences;

import org.jdom.Element;

public interface ICustomPropertySerializer {

	/** The setting's key, which is also the name of its XML element. */
	String getCustomPropertyName();

	Object deserialize(Element element);

	/** The setting as an XML element, or "" for nothing to store. */
	String serialize(Object propertyValue);
}
