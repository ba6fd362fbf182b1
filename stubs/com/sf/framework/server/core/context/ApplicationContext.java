/*
 * Stand-in for the maker's framework (server core context), which no registry serves: one shared
 * context whose system config the application fills.
 */
package com.sf.framework.server.core.context;

import java.util.Properties;

public class ApplicationContext {
	private static final ApplicationContext context = new ApplicationContext();

	private final Properties systemConfig = new Properties();

	public static ApplicationContext getContext() {
		return context;
	}

	public Properties getSystemConfig() {
		return systemConfig;
	}
}
