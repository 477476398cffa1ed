/*
 * Gets a single device location through Google Play Services. connect() builds a client for the
 * given Context and connects it. requestLocation() stores a callback and tries the last known
 * location at once; if the client is not connected yet, onConnected retries. With no last
 * location, it checks the location settings and subscribes to one update, at most maxRetries times
 * per connection. deliver() clears the callback, so each request gets at most one answer.
 */
package ru.garvefen.mobilebanksdk.display;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/*
 * Provides an access to a user's location based on Google Play Services
 */
public class LocationHelper {

	public enum Status {
		OK,
		SHOULD_ENABLE_GPS,
		ERROR
	}

	public interface LocationCallback {
		void onReceive(Status status, Location location);
	}

	/**
	 * Both permissions must be granted; if either is missing, sendLastLocation reports ERROR.
	 */
	private final String[] permissions = {
		Manifest.permission.ACCESS_COARSE_LOCATION,
		Manifest.permission.ACCESS_FINE_LOCATION
	};

	/**
	 * Limits how many update subscriptions are made between disconnects; with 1, a second attempt
	 * before disconnect() does nothing.
	 */
	private int maxRetries = 1;
	private int attempts = 0;

	private Context context;
	private GoogleApiClient googleApiClient;
	@Nullable
	private LocationCallback callback;

	public void connect(Context context) {
		// Contexts are compared by reference. A new Context drops the old client so that
		// buildClient() binds the next one to it.
		if (this.context != context) {
			disconnect();
			googleApiClient = null; // allow to check if GoogleApiClient was built for non-actual Context
		}
		this.context = context;
		if (googleApiClient == null) {
			googleApiClient = buildClient();
		}
		googleApiClient.connect();
	}

	public void disconnect() {
		if (googleApiClient != null) {
			googleApiClient.disconnect();
		}
		// Resetting attempts lets the next connection subscribe to updates again.
		attempts = 0;
	}

	/*
	 * This method starts a request to the user's location and in a case of success returns it in a callback
	 */
	public void requestLocation(LocationCallback callback) {
		// Replaces any pending callback; the earlier one is never called.
		this.callback = callback;

		// Returns silently while the client is not yet connected; the onConnected handler then
		// repeats this call.
		sendLastLocation();
	}

	private GoogleApiClient buildClient() {
		return new GoogleApiClient.Builder(context)
			.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
				@Override
				public void onConnected(@Nullable Bundle bundle) {
					if (callback != null) {
						sendLastLocation();
					}
				}

				@Override
				public void onConnectionSuspended(int i) {
				}
			})
			.addOnConnectionFailedListener(result -> onConnectionFailed(result))
			.addApi(LocationServices.API)
			.build();
	}

	private void onConnectionFailed(ConnectionResult result) {
		deliver(Status.ERROR, null);
	}

	@RequiresPermission(anyOf = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION })
	private void sendLastLocation() {
		// Nothing is delivered here; the callback stays pending until a connection arrives.
		if (googleApiClient == null || context == null || !googleApiClient.isConnected()) {
			return;
		}
		if (!PermissionHelper.hasPermissions(context, permissions)) {
			deliver(Status.ERROR, null);
			return;
		}
		Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		if (location != null) {
			deliver(Status.OK, location);
		} else {
			requestLocationUpdates();
		}
	}

	private void deliver(Status status, Location location) {
		if (callback != null) {
			callback.onReceive(status, location);
		}
		// Cleared after every delivery, so later fixes or failures are dropped until a new
		// request.
		callback = null;
	}

	@RequiresPermission(anyOf = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION })
	private void requestLocationUpdates() {
		// Once the limit is reached, this path gives the pending callback no answer.
		if (attempts >= maxRetries) {
			return;
		}

		// Asks for fixes every 10 s and accepts them as often as every 5 s.
		final LocationRequest request = LocationRequest.create()
			.setInterval(10 * 1000L)
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
			.setFastestInterval(5 * 1000L);

		LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
			.addLocationRequest(request)
			.build();

		LocationServices.SettingsApi.checkLocationSettings(googleApiClient, settingsRequest)
			.setResultCallback((ResultCallback<LocationSettingsResult>) settingsResult -> onSettingsResult(request, settingsResult));
	}

	private void onSettingsResult(LocationRequest request, LocationSettingsResult locationSettingsResult) {
		// Status codes other than these three deliver nothing and leave the callback pending.
		switch (locationSettingsResult.getStatus().getStatusCode()) {
			case LocationSettingsStatusCodes.SUCCESS:
				LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						deliver(Status.OK, location);
						// Unsubscribes after the first fix, so a request gets only one update.
						LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
					}
				});

				attempts++;
				break;
			case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
				deliver(Status.SHOULD_ENABLE_GPS, null);
				break;
			case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
				deliver(Status.ERROR, null);
				break;
		}
	}
}
