// Stand-in for Google Maps' GoogleMap: keeps the camera; a tap on its view reports the LatLng under it.
package com.google.android.gms.maps;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	LatLng target = new LatLng(0, 0);
	float zoom = 2;
	private OnMapClickListener clickListener;

	GoogleMap(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getActionMasked() == MotionEvent.ACTION_UP && clickListener != null) {
					// degrees per pixel at this zoom, as for 256 px tiles
					double deg = 360 / (256 * Math.pow(2, zoom));
					clickListener.onMapClick(new LatLng(
							target.latitude - (e.getY() - v.getHeight() / 2f) * deg,
							target.longitude + (e.getX() - v.getWidth() / 2f) * deg));
				}
				return true;
			}
		});
	}

	public void addMarker(MarkerOptions options) {
	}

	public void clear() {
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		zoom = update.zoom;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}
}
