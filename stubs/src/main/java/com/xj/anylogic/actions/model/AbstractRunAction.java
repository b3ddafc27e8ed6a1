/*
 * Stand-in for the modelling tool: the base of its run actions; running one performs the last launched
 * experiment, else the first experiment of the first model.
 */
package com.xj.anylogic.actions.model;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.objectmodel.elements.experiment.IExperiment;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;

public abstract class AbstractRunAction extends Action {

	/** Most recent last. */
	private static final List<IExperiment> lastLaunchedExperiments = new ArrayList<IExperiment>();

	public AbstractRunAction() {
	}

	/** For the window's toolbar; this stand-in needs nothing of the window. */
	public AbstractRunAction(IWorkbenchWindow workbenchWindow) {
	}

	protected abstract void perform(IExperiment experiment);

	@Override
	public void run() {
		IExperiment experiment = null;
		if (!lastLaunchedExperiments.isEmpty()) {
			experiment = lastLaunchedExperiments.get(lastLaunchedExperiments.size() - 1);
		} else {
			for (Model model : AnylogicWorkspace.getWorkspace().getModels()) {
				for (AbstractModelElement element : model.getChildren()) {
					if (experiment == null && element instanceof IExperiment) {
						experiment = (IExperiment) element;
					}
				}
			}
		}
		if (experiment != null) {
			perform(experiment);
		}
	}

	/** Brings a workbench proxy action in line with this one. */
	public void init(IAction action) {
		action.setEnabled(isEnabled());
	}

	public void dispose() {
	}

	public static List<IExperiment> getLastLaunchedExperiments() {
		return new ArrayList<IExperiment>(lastLaunchedExperiments);
	}

	public static void addLastLaunchedExperiment(IExperiment experiment) {
		lastLaunchedExperiments.remove(experiment);
		lastLaunchedExperiments.add(experiment);
	}
}
