/*
 * Launches an experiment through RunExperimentAction in a UI job grouped under a progress monitor,
 * then records it as the last launched experiment and refreshes the toolbar tooltip. The tooltip
 * is set on a static instance that only the window constructor assigns, so tooltip updates are
 * skipped until such an instance exists.
 */
package com.xj.anylogic.debug.action;

import com.xj.anylogic.actions.model.AbstractRunAction;
import com.xj.anylogic.actions.model.RunExperimentAction;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.objectmodel.elements.experiment.IExperiment;
import com.xj.anylogic.ui.yb;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.progress.UIJob;

public class DebugExperimentAction extends AbstractRunAction implements
		IWorkbenchWindowActionDelegate {
	
	private static DebugExperimentAction instance;
	
	public static void debugExperiment(final IExperiment experiment) {
		final Model model = experiment.getModel();
		IProgressMonitor progressMonitor = Job.getJobManager().createProgressGroup();
		progressMonitor.beginTask(yb.h, 100);
		try {
			Job job = new UIJob(yb.g) {
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					try {
						// Runs on the UI thread with the flag argument set to true; any exception
						// is printed and turned into an error status that carries it.
						RunExperimentAction.run(model, experiment, true, monitor);
					} catch (Exception e) {
						e.printStackTrace();
						return new Status(IStatus.ERROR, "com.xj.anylogic.ui", IStatus.OK, yb.r, e);
					}
					return Status.OK_STATUS;
				}
			};
			job.setProgressGroup(progressMonitor, 100);
			job.schedule();
			// Recorded right after scheduling and before the job has run, so the tooltip reflects
			// the request whatever the launch's outcome.
			addLastLaunchedExperiment(experiment);
			resetTitle();
		} finally {
			progressMonitor.done();
		}
	}

	public DebugExperimentAction() {
		super();
	}
	
	public DebugExperimentAction(IWorkbenchWindow workbenchWindow) {
		super(workbenchWindow);
		instance  = this;
	}

	protected static void resetTitle() {
		if (instance == null) {
			return;
		}
		List<IExperiment> lastLaunched = getLastLaunchedExperiments();
		
		// With no recorded experiments the tooltip falls back to the yb.f text; otherwise each
		// experiment is formatted in turn, so the text for the last one in the list is what
		// remains.
		if (lastLaunched.isEmpty()) {
			instance.setToolTipText(yb.f);
		} else { 
			for (IExperiment exp : lastLaunched) {
				instance.setToolTipText(String.format(yb.i, exp.
						getModel().getName(), exp.getName()));
			}
		}
	}
	
	@Override
	protected void perform(IExperiment experiment) {
		debugExperiment(experiment);
	}

	@Override
	public boolean isEnabled() {
		// Always enabled, whatever the selection.
		return true;
	}
	
	@Override
	public void init(IWorkbenchWindow window) {
	}

	@Override
	public void run(IAction action) {
		init(action);
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

}
