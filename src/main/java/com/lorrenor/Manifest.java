/*
 * Exposes one app-defined permission name as a compile-time string constant.
 */
package com.lorrenor;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String JPUSH_MESSAGE = "com.lorrenor.permission.JPUSH_MESSAGE";
	}
}
