/*
 * Shows one ATM or branch point, received as a serialized argument, with its name, address,
 * description, colour-coded open status, distance and a non-interactive map centred on it. Tapping
 * the map icon opens turn-by-turn navigation or offers to install the maps app. A location client
 * is built on attach, connected on resume and disconnected on pause. Once connected, the last
 * known location refines the distance, which is first shown with no location. The hosted MapView
 * is fed the fragment's lifecycle calls by hand.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.common.MapPoint;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;

public class PointInfoFragment extends BaseFragment implements
					GoogleApiClient.ConnectionCallbacks,
					GoogleApiClient.OnConnectionFailedListener{

	private GoogleApiClient			googleApiClient;

	/**
	 * The point is stored under the key "point", the same key onViewCreated reads back, so
	 * instances must come from here to have arguments.
	 */
	public static PointInfoFragment newInstance(MapPoint point) {
		PointInfoFragment fragment = new PointInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("point",  point);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	/**
	 * The fragment registers itself as both connection and failure listener; nothing connects
	 * until onResume.
	 */
	protected synchronized void buildGoogleApiClient() {
		Log.d(getClass().getName(), "BuildGoogleApiClieent");
		googleApiClient = new GoogleApiClient.Builder(getActivity())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	
		//Create an instance of GoogleAPIClient
		buildGoogleApiClient();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// The null check guards a resume with no client built.
		if(googleApiClient != null)
			googleApiClient.connect();
	}
	
	@Override
	public void onPause() {
		mapView.onPause();
		// Disconnect is called only on a connected client.
		if(googleApiClient != null && googleApiClient.isConnected())
			googleApiClient.disconnect();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		mapView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.point_info_layout, container, false);
		ButterKnife.bind(this, result);
		return result;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The point must be read before showPointDetails and the map callback, which both
		// dereference it.
		point = (MapPoint) getArguments().getSerializable("point");
		mapView.onCreate(savedInstanceState);
		showPointDetails();
	}

	/**
	 * Takes the point's own distance when positive, otherwise the straight-line distance to the
	 * given location, and shows it in kilometres with one decimal. For example, a point distance
	 * of 2500 gives "2.5" followed by the km string. With no stored distance and a null location,
	 * the view is hidden and dist stays 0. String.format uses the default locale, so the decimal
	 * separator can differ.
	 */
	void updateDistance(Location location) {
		String format = getString(R.string.km);
		float dist = 0;
		if(point.getDistance() > 0) {
			dist = point.getDistance();
		} else {
			point_dist.setVisibility(location == null ? View.INVISIBLE: View.VISIBLE);
			if (location != null) {
				Location pointLocation = new Location("");

				pointLocation.setLatitude(point.getLatitude());
				pointLocation.setLongitude(point.getLongitude());

				// distanceTo returns metres, matching the division by 1000 below.
				dist = pointLocation.distanceTo(location);
			}
		}
		String result = String.format("%.1f %s",
				(double) dist / 1000,
				format);
		point_dist.setText(result);
	}

	@BindView(R.id.point_name)
	TextView 		pointName;

	@BindView(R.id.point_address)
	TextView  		pointAddress;

	@BindView(R.id.point_description)
	TextView  		pointDescription;

	@BindView(R.id.point_dist)
	TextView  		point_dist;

	@BindView(R.id.point_status)
	TextView 		pointStatus;

	@BindView(R.id.dot_status)
	View			dot_status;

	@BindView(R.id.show_map_icon)
	View			showMapIcon;

	@BindView(R.id.mapView)
	MapView			mapView;

	@BindView(R.id.pinImage)
	ImageView		pinImage;

	private MapPoint point;
	private int markerType;

	private void showPointDetails() {
		// Passing null hides the distance until onConnected supplies a location, unless the point
		// carries its own distance.
		updateDistance(null); //set initial point distance with Unknown information

		String title = getString(R.string.Point);
		if (point != null) {
			if (point.getType() == MapPoint.PointType.ATM) {
				title = getString(R.string.atm);
			} else if (point.getType() == MapPoint.PointType.BRANCH) {
				title = getString(R.string.branch);
			}
		}
		getActivity().setTitle(title);

		markerType = CardResources.atmOrBranchLabel(point.getType());
		pointName.setText(point.getName());

        String address = point.getAddress();

        pointAddress.setText(address);
		pointDescription.setText(point.getDescription());

		int statusColor = CardResources.dotColor(getContext(), point.getStatus());

		if (dot_status.getBackground() instanceof GradientDrawable) {
			// mutate gives this view its own drawable copy, so recolouring does not change other
			// views that share the background; non-gradient backgrounds are left as they are.
			GradientDrawable status = (GradientDrawable) dot_status.getBackground().mutate();
			status.setColor(statusColor);
		}
		pointStatus.setTextColor(statusColor);
		pointStatus.setText(CardResources.openCloseStatusLabel(point.getStatus()));
		pinImage.setImageResource(point.getType() == MapPoint.PointType.ATM ? R.drawable.map_atm
																			: R.drawable.map_branch);

		// Status 0 overrides the text colour just set to black, while the dot keeps the colour
		// from dotColor.
		if (point.getStatus() == 0){
			pointStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
		}

		showMapIcon.setOnClickListener(this::onShowMapClicked);
		// The map only shows the location; navigation starts solely from showMapIcon.
		mapView.setClickable(false);
		// Gets to GoogleMap from the MapView and does initialization stuff
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				googleMap.getUiSettings().setZoomControlsEnabled(false);

				// Updates the location and zoom of the MapView
				CameraUpdate cameraUpdate =
						CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLatitude(), point
								.getLongitude()),
								15);
				googleMap.moveCamera(cameraUpdate);

			}
		});
	}

	private void onShowMapClicked(View view) {
		openMapsNavigation();
	}

	private void openMapsNavigation() {
		// resolveActivity returns null when no installed activity matches the package-restricted
		// intent, which sends control to the install dialog.
		String uri = "google.navigation:q=" + point.getLatitude() + "," + point.getLongitude();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setPackage("com.google.android.apps.maps");

		if(intent.resolveActivity(getActivity().getPackageManager()) != null)
			startActivity(intent);
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.error_nogooglemaps)
					.setCancelable(true)
					.setPositiveButton(R.string.instal,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int id) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id=com.google.android.apps.maps"));
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
											Intent.FLAG_ACTIVITY_NEW_TASK |
											Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
									// A device with nothing to handle market links throws here,
									// and the user gets an error dialog instead of a crash.
									try {
										startActivity(intent);
									}
									catch (ActivityNotFoundException notFoundException){
										DialogHelper.showDialog(getContext(),
												-1,
												R.string.error_while_install_googlemaps,
												null);
									}
								}
							})
					.setNegativeButton(R.string.cancel, PointInfoFragment::dismissDialog);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private static void dismissDialog(DialogInterface dialog, int id) {
		dialog.dismiss();
	}

	@Override
	public void onConnected(Bundle bundle) {
		// getLastLocation can return null, in which case updateDistance hides the distance view
		// again.
		updateDistance(LocationServices.FusedLocationApi.getLastLocation(googleApiClient));
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Suspension and failure show the same message, and only when the base fragment's
		// navigationHelper is set.
		if(navigationHelper != null)
			navigationHelper.showMessage(R.string.error_noserver_connect);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if(navigationHelper != null)
			navigationHelper.showMessage(R.string.error_noserver_connect);
	}
}
