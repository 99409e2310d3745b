// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers the token's account JSON on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken token;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters;

	private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
		this.token = token;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
		return new GraphRequest(token, callback);
	}

	/**
	 * Never read, so the reply is the token's whole JSON; the real SDK sends these parameters with
	 * the request.
	 */
	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject me = null;
				try {
					if (token != null)
						me = new JSONObject(token.me);
				} catch (JSONException e) {
					me = null;
				}
				callback.onCompleted(me, new GraphResponse(me));
			}
		});
	}
}
