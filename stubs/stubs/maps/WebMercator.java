/*
 * Part of the map-renderer stand-in (see MapRenderer): the Web-Mercator projection the real
 * renderer draws in. World coordinates run 0..1 from west to east and north to south; at zoom z
 * the world is TILE * 2^z pixels wide.
 */
package stubs.maps;

final class WebMercator {
	static final double TILE = 256;

	static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	/**
	 * Unlike Google Maps, latitude is not clamped near 85 degrees, so plus or minus 90 gives an
	 * infinite y.
	 */
	static double y(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double longitude(double x) {
		return x * 360 - 180;
	}

	static double latitude(double y) {
		return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
	}
}
