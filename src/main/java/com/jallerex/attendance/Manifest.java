package com.jallerex.attendance;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	/**
	 * Permission name string that this package declares for JPush message delivery.
	 */
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.jallerex.attendance.permission.JPUSH_MESSAGE";
	}
}
