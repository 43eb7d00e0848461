package app.map;

import maps.parcel.MapMarker;

public class MarkerPair {

	
	private MapMarker first;
	
	private MapMarker second;
	
	/**
	 * Both markers start hidden. A null argument throws NullPointerException here.
	 */
	public MarkerPair(MapMarker first, MapMarker second) {
		
		this.first  = first;
		this.second = second;
		
		this.second.setVisible( false );
		this.first.setVisible( false );
		
	}

	/**
	 * Gets the second.
	 *
	 * @return the second
	 */
	public MapMarker getSecond() {
		return second;
	}

	/**
	 * Gets the first.
	 *
	 * @return the first
	 */
	public MapMarker getFirst() {
		return first;
	}

	
}
