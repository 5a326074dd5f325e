/*
 * Holds the carUserID threshold that separates bound users from unbound users.
 */
package com.ralbelia.tools;

public class DBConstans {
	//carUserID 大于等于此值为未绑定设备的用户
	public static final long UNBIND_FLAG = 1000000000L;
}
