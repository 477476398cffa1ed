/*
 * Computes the keys of the map tiles around the visible region. The camera target and the four
 * corners of the visible bounds are each encoded as a quad key at the truncated zoom minus 2. The
 * HashSet merges points that fall in the same tile, so the result holds one to five keys.
 */
package ru.garvefen.mobilebanksdk.display;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.HashSet;

public class TileKeys {

	public static HashSet<String> getTileKeys(CameraPosition camPos, Projection projection) {
		LatLng[] boundCorners = getBoundsCorners(camPos, projection.getVisibleRegion().latLngBounds);
		HashSet<String> tileKeys = new HashSet<>();
		for (LatLng bound : boundCorners) {
			// A zoom of 12.7 truncates to 12, which gives level 10.
			tileKeys.add(toQuadKey(bound.latitude, bound.longitude, ((int) camPos.zoom - 2)));
		}
		return tileKeys;
	}

	private static LatLng[] getBoundsCorners(CameraPosition camPos, LatLngBounds bounds) {
		return new LatLng[] {
			camPos.target,
			bounds.southwest,
			bounds.northeast,
			new LatLng(bounds.southwest.latitude, bounds.northeast.longitude),
			new LatLng(bounds.northeast.latitude, bounds.southwest.longitude)
		};
	}

	// Builds the quad key of the tile containing the point at the given level
	private static String toQuadKey(double lat, double lon, int levelOfDetail) {
		StringBuilder quadKey = new StringBuilder();

		// The grid has 2^level tiles per side; level 0 yields an empty key.
		int tilesPerAxis =  1 << levelOfDetail;
		// Both axes scale linearly over the full range, with row 0 at the north edge. At lat 0,
		// lon 0 and level 1: tilesPerAxis is 2, x = floor(0.5·2) = 1, and y = floor((1−0.5)·2) =
		// 1.
		int x = (int) Math.floor((lon + 180) / 360 * tilesPerAxis);
		int y = (int) Math.floor((1 - (lat + 90) / 180) * tilesPerAxis);

		String tileY = Integer.toString(y, 2);
		String tileX = Integer.toString(x, 2);
		// Walks the bits from least significant, padding missing high bits with 0, and appends
		// 2·ybit + xbit per level. Continuing the example, both bits are 1, so the digit is "3".
		for (int i = 1; i <= levelOfDetail; i++) {
			char tileYDigit = (tileY.length() - i < 0) ? '0' : tileY.charAt(tileY.length() - i);
			char tileXDigit = (tileX.length() - i < 0) ? '0' : tileX.charAt(tileX.length() - i);
			if (tileYDigit == '1') {
				if (tileXDigit == '1') {
					quadKey.append("3");
				} else {
					quadKey.append("2");
				}
			} else {
				if (tileXDigit == '1') {
					quadKey.append("1");
				} else {
					quadKey.append("0");
				}
			}
		}

		// Reversed so that the most significant level comes first.
		return quadKey.reverse().toString();
	}
}
