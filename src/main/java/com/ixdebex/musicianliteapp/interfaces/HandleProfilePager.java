package com.ixdebex.musicianliteapp.interfaces;

import android.content.Context;

/**
 * Implementers receive a context and the profile request's JSON reply.
 */
public interface HandleProfilePager {

    void getProfileData(Context context, String response);
}
