/*
 * Stand-in for the modelling tool: the activator of its UI bundle.
 */
package com.xj.anylogic.application;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class AnyLogicUIPlugin extends AbstractUIPlugin {

	private static AnyLogicUIPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static AnyLogicUIPlugin getDefault() {
		return plugin;
	}
}
