package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON fields are ignored during parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationInfo implements Serializable {

	/**
	 * Keep stable so serialized instances stay readable.
	 */
	private static final long serialVersionUID = -7386935838142194708L;
	private int atmsCount;
	private int branchesCount;
	/**
	 * Unset coordinates default to 0.0, indistinguishable from a real zero.
	 */
	private double latitude;
	private double longitude;

	public int getAtmsCount() {
		return atmsCount;
	}

	public int getBranchesCount() {
		return branchesCount;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * @param atmsCount the atmsCount to set
	 */
	public void setAtmsCount(int atmsCount) {
		this.atmsCount = atmsCount;
	}

	/**
	 * @param branchesCount the branchesCount to set
	 */
	public void setBranchesCount(int branchesCount) {
		this.branchesCount = branchesCount;
	}

	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
