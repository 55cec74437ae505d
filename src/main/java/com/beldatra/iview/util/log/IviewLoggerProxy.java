/*
 * Wraps a java.util.logging Logger and maps error, warn, info, debug and trace to SEVERE, WARNING,
 * INFO, FINE and FINEST.
 */
package com.beldatra.iview.util.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging proxy over java.util.logging: one logger per class, named after the module and the
 * class, e.g. "IVIEW.com.beldatra.iview.communicate.CommUtil".
 */
public class IviewLoggerProxy {
	
	private final Logger mLogger;
	
	private IviewLoggerProxy(Logger logger) {
		mLogger = logger;
	}
	
	public static IviewLoggerProxy getLogger(Class<?> clazz, String module) {
		// Each call makes a new proxy, but Logger.getLogger hands back the same logger for the
		// same name, so handlers added by name see this proxy's output.
		return new IviewLoggerProxy(Logger.getLogger(module + "." + clazz.getName()));
	}
	
	public void error(String msg, Throwable t) {
		mLogger.log(Level.SEVERE, msg, t);
	}
	
	public void warn(String msg, Throwable t) {
		mLogger.log(Level.WARNING, msg, t);
	}
	
	public void info(String msg, Throwable t) {
		mLogger.log(Level.INFO, msg, t);
	}
	
	public void debug(String msg, Throwable t) {
		mLogger.log(Level.FINE, msg, t);
	}
	
	public void trace(String msg) {
		mLogger.log(Level.FINEST, msg);
	}
}
