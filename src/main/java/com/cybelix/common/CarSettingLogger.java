/*
 * Sends application logging through log4j into one file, CarSetting.log, under the external
 * storage root in the CarSetting/Log folders named by ComFinal. The static block runs once, when
 * the class is first initialized, so the file and levels are set before any getLogger call
 * returns. Each getLogger call builds a new wrapper bound to the given class.
 */
package com.cybelix.common;

import android.os.Environment;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CarSettingLogger {
		
	static {
		CarSettingLogConfigurator logConfigurator = new CarSettingLogConfigurator();
		logConfigurator.setFileName(Environment.getExternalStorageDirectory() 
				+ File.separator + ComFinal.XML_ROOT_PATH + File.separator 
				+ ComFinal.LOG_XML_PATH + File.separator + "CarSetting.log");
		logConfigurator.setRootLevel(Level.DEBUG);
		logConfigurator.setLevel("org.apache", Level.DEBUG);
		logConfigurator.configure();
	}
	
	private Logger logger;
	
	private CarSettingLogger() {
	}
	
	private CarSettingLogger(Class<?> clazz) {
		logger = Logger.getLogger(clazz);
	}
	
	public static CarSettingLogger getLogger(Class<?> clazz) {
		return new CarSettingLogger(clazz);
	}
	
	
	public void debug(String message) {
		logger.debug(message);
	}
	
	public void info(String message) {
		logger.info(message);
	}
	
	public void warn(String message) {
		logger.warn(message);
	}
	
	public void error(String message) {
		logger.error(message);
	}
	
	public void error(String message, Throwable e) {
		logger.error(message, e);
	}

}
