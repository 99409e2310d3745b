// Stand-in for Google Maps' MapFragment: a platform Fragment showing a plain coloured view as the map.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {
	private GoogleMap map;
	private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(getActivity());
		view.setBackgroundColor(0xFFCFE3C4);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		map = new GoogleMap(view);
		for (OnMapReadyCallback c : new ArrayList<OnMapReadyCallback>(waiting))
			c.onMapReady(map);
		waiting.clear();
	}

	/**
	 * Google Maps requires this to be called on the main thread and checks that it is, but this
	 * stub has no such check.
	 */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (map != null)
			callback.onMapReady(map);
		else
			waiting.add(callback);
	}
}
