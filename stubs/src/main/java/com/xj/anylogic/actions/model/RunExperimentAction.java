/*
 * Stand-in for the modelling tool: generates a model's Java into its Eclipse project, builds it with the
 * JDT builder and launches the experiment as a Java application.
 */
package com.xj.anylogic.actions.model;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.objectmodel.elements.experiment.IExperiment;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.JavaRuntime;

public class RunExperimentAction {

	public static ILaunch run(Model model, IExperiment experiment, boolean debug, IProgressMonitor monitor)
			throws CoreException {
		IProject project = model.getEclipseProjectForBuild();
		if (!project.exists()) {
			project.create(monitor);
		}
		project.open(monitor);
		if (!project.hasNature(JavaCore.NATURE_ID)) {
			IProjectDescription description = project.getDescription();
			description.setNatureIds(new String[] { JavaCore.NATURE_ID });
			project.setDescription(description, monitor);
			IJavaProject javaProject = JavaCore.create(project);
			IFolder source = project.getFolder("src.generated"); //$NON-NLS-1$
			source.create(true, true, monitor);
			javaProject.setOption(JavaCore.COMPILER_COMPLIANCE, "17"); //$NON-NLS-1$
			javaProject.setOption(JavaCore.COMPILER_SOURCE, "17"); //$NON-NLS-1$
			javaProject.setOption(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, "17"); //$NON-NLS-1$
			javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(source.getFullPath()),
					JavaRuntime.getDefaultJREContainerEntry() }, project.getFolder("bin").getFullPath(), monitor); //$NON-NLS-1$
		}
		model.generate(monitor);
		project.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
		StringBuilder errors = new StringBuilder();
		for (IMarker marker : project.findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, true, IResource.DEPTH_INFINITE)) {
			if (marker.getAttribute(IMarker.SEVERITY, -1) == IMarker.SEVERITY_ERROR) {
				errors.append(marker.getResource().getName()).append(':').append(marker.getAttribute(IMarker.LINE_NUMBER, -1))
						.append(' ').append(marker.getAttribute(IMarker.MESSAGE, "")).append('\n'); //$NON-NLS-1$
			}
		}
		if (errors.length() > 0) {
			throw new CoreException(new Status(IStatus.ERROR, "com.xj.anylogic", errors.toString())); //$NON-NLS-1$
		}
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		for (ILaunch launch : manager.getLaunches()) {
			if (launch.canTerminate()) {
				launch.terminate();
			}
			manager.removeLaunch(launch);
		}
		ILaunchConfigurationWorkingCopy configuration = manager
				.getLaunchConfigurationType(IJavaLaunchConfigurationConstants.ID_JAVA_APPLICATION)
				.newInstance(null, manager.generateLaunchConfigurationName(model.getName()));
		configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, project.getName());
		configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME,
				((AbstractModelElement) experiment).getJavaResource(1).getQualifiedClassName());
		return configuration.launch(debug ? ILaunchManager.DEBUG_MODE : ILaunchManager.RUN_MODE, monitor);
	}
}
