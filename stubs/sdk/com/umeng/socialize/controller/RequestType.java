// Stand-in for Umeng social SDK (4.x) com.umeng.socialize.controller.RequestType.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
