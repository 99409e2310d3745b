/*
 * Checks the comma-separated result of both geocoders: two empty fields, then locality, admin
 * area, country and postal code. MyGeocoder also keeps the parsed parts in its address field.
 * Invalid coordinates, a latitude past 90 or a non-numeric longitude, give an empty string.
 */
package com.ixdebex.musicianliteapp.utility;

import static org.junit.Assert.assertEquals;

import com.ixdebex.musicianliteapp.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeocoderTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void bothGeocodersBuildTheAddressOfTheCoordinates() {
		assertEquals(",,Toronto,Ontario,Canada,M5H 2N2", new Geocoder("43.65", "-79.38").getAddress("0", "0"));
		MyGeocoder g = new MyGeocoder();
		assertEquals(",,Dublin,County Dublin,Ireland,D02", g.getAddress("53.35", "-6.26"));
		assertEquals("Dublin", g.address.getLocality());
		assertEquals("County Dublin", g.address.getAdminArea());
		assertEquals("Ireland", g.address.getCountryName());
		assertEquals("D02", g.address.getPostalCode());
	}

	@Test
	public void badCoordinatesGiveAnEmptyAddress() {
		// Geocoder uses its constructor's coordinates: valid ones passed to getAddress don't
		// rescue latitude 91.
		assertEquals("", new Geocoder("91", "-79.38").getAddress("43.65", "-79.38"));
		assertEquals("", new MyGeocoder().getAddress("53.35", "east"));
	}
}
