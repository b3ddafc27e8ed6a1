/*
 * Stand-in for the modelling tool: an experiment, the thing that runs a model.
 */
package com.xj.anylogic.objectmodel.elements.experiment;

import com.xj.anylogic.objectmodel.elements.Model;

public interface IExperiment {

	Model getModel();

	String getName();
}
