/*
 * Holds one permission name string as a constant for other code to reference.
 */
package com.brinelio.findfairs;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.brinelio.findfairs.permission.JPUSH_MESSAGE";
	}
}
