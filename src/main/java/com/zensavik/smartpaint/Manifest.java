/*
 * Constant for the app's C2D_MESSAGE permission name.
 */
package com.zensavik.smartpaint;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.zensavik.smartpaint.permission.C2D_MESSAGE";
	}
}
