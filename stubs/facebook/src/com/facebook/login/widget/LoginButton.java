// Stand-in for the Facebook SDK's LoginButton: a click signs in the account in system property "facebook.me" (Graph "me" JSON), else cancels.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class LoginButton extends Button {
	private String[] permissions = new String[0];
	private FacebookCallback<LoginResult> callback;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setReadPermissions(String... permissions) {
		this.permissions = permissions;
	}

	/**
	 * The manager is ignored and performClick calls the callback directly; the real SDK delivers
	 * login results through the manager's onActivityResult.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (callback == null)
			return true;
		String me = System.getProperty("facebook.me");
		if (me == null || me.length() == 0) {
			callback.onCancel();
			return true;
		}
		try {
			new JSONObject(me);
		} catch (JSONException e) {
			callback.onError(new FacebookException("facebook.me is not JSON: " + e.getMessage()));
			return true;
		}
		AccessToken.setCurrentAccessToken(new AccessToken(me));
		callback.onSuccess(new LoginResult(new LinkedHashSet<String>(Arrays.asList(permissions))));
		return true;
	}
}
