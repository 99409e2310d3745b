package com.ixdebex.musicianliteapp.interfaces;

import android.content.Context;

/**
 * Implementers receive a context and a string tag when profile data is requested.
 */
public interface HandleProfilePager {

    void getProfileData(Context context, String tag);
}
