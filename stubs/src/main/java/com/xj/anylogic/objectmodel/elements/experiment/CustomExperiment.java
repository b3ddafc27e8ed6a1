/*
 * Stand-in for the modelling tool: an experiment whose code property "main" starts the model.
 */
package com.xj.anylogic.objectmodel.elements.experiment;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.Model;

public class CustomExperiment extends AbstractModelElement implements IExperiment {

	public CustomExperiment(Model model, AbstractModelElement parent, long id, String name, String type) {
		super(model, parent, id, name, type);
	}
}
