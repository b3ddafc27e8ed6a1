package com.xj.anylogic.debug;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.debug.breakpoints.BreakpointsSerializer;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.views.fulljava.JavaEditor;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator: registers the breakpoints' settings serializer with the host and hands it the
 * Java editor registry.
 */
public class AnyLogicDebugPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.xj.anylogic.debug"; //$NON-NLS-1$

	private static AnyLogicDebugPlugin plugin;

	private ImageManager imageManager;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		imageManager = new ImageManager(PLUGIN_ID);
		// The serializer comes first: the breakpoint manager reads the stored breakpoints through it.
		AnylogicWorkspace.getWorkspace().getSettings().registerCustomPropertySerializer(new BreakpointsSerializer());
		JavaEditor.setJavaEditorRegistry(DebugManager.getInstance().getJavaEditorRegistry());
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static AnyLogicDebugPlugin getDefault() {
		return plugin;
	}

	public ImageManager getImageManager() {
		return imageManager;
	}
}
