/*
 * Response holding map points and their location groups as two separate lists; both stay null
 * until their setters run, and the getters return the stored lists as they are.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.LocationInfo;
import ru.garvefen.mobilebanksdk.dto.common.MapPoint;

/**
 * The response with points and their groups
 */
public class PointsResponse extends MainResponse {

    /**
     * Groups of points; null until setGroups is called.
     */
    private List<LocationInfo> groups;

    /**
     * List of points
     */
    private List<MapPoint> points;

    public List<MapPoint> getPoints() {
        return points;
    }

    public void setPoints(List<MapPoint> points) {
        this.points = points;
    }
    
	public void setGroups(List<LocationInfo> groups) {
		this.groups = groups;
	}
	
	public List<LocationInfo> getGroups() {
		return groups;
	}
    
}
