// Stand-in for the Facebook SDK's AccessToken: the signed-in account, holding its Graph "me" JSON.
package com.facebook;

public class AccessToken {
	private static AccessToken current;
	final String me;

	public AccessToken(String me) {
		this.me = me;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}
}
