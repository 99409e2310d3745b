// Stand-in for Google Maps' BitmapDescriptor: a marker icon given by a drawable resource.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
