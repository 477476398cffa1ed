/*
 * Multiple-choice list of the user's profile regions. When the view is created it loads the
 * profile, keeps only region ids that CapabilitiesManager lists as supported, and shows them
 * through a RegionAdapter. While started, the fragment is the activity's back-press listener, and
 * back runs saveRegions. saveRegions sends a changed selection to the server, shows progress,
 * clears cached category, provider and profile responses, and closes the screen when the request
 * ends. The loading flag blocks repeated saves while a request runs.
 */
package ru.garvefen.mobilebanksdk.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.activity.common.CommonActivity;
import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager;
import ru.garvefen.mobilebanksdk.dto.common.Region;
import ru.garvefen.mobilebanksdk.dto.response.ApplicationCategoriesResponse;
import ru.garvefen.mobilebanksdk.dto.response.ApplicationProvidersResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentCategoriesResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentProvidersResponse;
import ru.garvefen.mobilebanksdk.dto.response.ProfileResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.support.ErrorHandler;
import ru.garvefen.mobilebanksdk.ui.adapters.RegionAdapter;
import rx.functions.Action1;

public class RegionSelectFragment extends ListFragment implements CommonActivity.BackPressListener {

	private CapabilitiesManager dataManager = CapabilitiesManager.getInstance();
	private ErrorHandler errorHandler;

	/**
	 * Baseline taken from the profile, compared with the adapter's selection when leaving.
	 */
	private Set<String> selectedRegions;

	private boolean loading = false;


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		errorHandler = new ErrorHandler(getContext());

		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		WebService.getProfile()
			.subscribe(new Action1() {
				@Override
				public void call(Object obj) {
					onProfileLoaded((ProfileResponse) obj);
				}


				public void onProfileLoaded(ProfileResponse response) {
					// This check and the same one in the other callbacks skip all work when the
					// response arrives after the fragment is no longer added.
					if (!isAdded())
						return;
					if (!response.isSuccess())
						errorHandler.handle(response);
					else
						setSelectedRegions(new HashSet<>(response.getRegions()));
				}
			}, new Action1() {
				@Override
				public void call(Object obj) {
					onProfileError((Throwable) obj);
				}


				public void onProfileError(Throwable throwable) {
					if (!isAdded())
						return;
					errorHandler.handleThrowable(throwable);
				}
			});
	}


	@Override
	public void onStart() {
		// Registering in onStart and clearing in onStop routes back presses here only while the
		// fragment is started.
		super.onStart();
		CommonActivity activity = (CommonActivity) getActivity();
		if (activity != null)
			activity.setBackPressListener(this);
	}


	@Override
	public void onStop() {
		super.onStop();
		CommonActivity activity = (CommonActivity) getActivity();
		if (activity != null)
			activity.setBackPressListener(null);
	}


	private void setSelectedRegions(Set<String> selectedRegions) {
		this.selectedRegions = selectedRegions;
		if (this.selectedRegions == null)
			return;
		List<Region> regions = dataManager.getSupportedRegions();
		if (regions == null)
			return;
		Set<String> existingRegions = new HashSet<>();
		for (Region region : regions)
			existingRegions.add(region.getRid());

		// Example: profile regions {r1, r9} with supported regions r1 and r2 leave {r1}, so the
		// baseline holds only ids the list can show.
		this.selectedRegions.retainAll(existingRegions);

		setListAdapter(
			new RegionAdapter(
				getActivity(), 
				R.layout.region_select_item, 
				regions, 
				new HashSet<>(this.selectedRegions)
			)
		);
	}


	/**
	 * Returns true while a save is running or has just started, and false when there is nothing to
	 * save: no adapter yet, or an unchanged selection.
	 */
	private boolean saveRegions() {
		if (loading)
			return true;

		if (getListAdapter() == null){
			return false;
		}
		Set<String> newSelections = ((RegionAdapter) getListAdapter()).getSelectedRegions();
		// Same size plus containsAll means the sets are equal: {a, b} against {b, a} sends
		// nothing, while {a} against {a, b} differs in size and is saved.
		if (newSelections.size() == selectedRegions.size() && newSelections
				.containsAll(selectedRegions))
			return false;
		List<String> list = new ArrayList<>();
		list.addAll(newSelections);
		WebService.setProfileRegions(list)
			.subscribe(new Action1() {
				@Override
				public void call(Object obj){
					onRegionsSaved((MainResponse) obj);
				}


				public void onRegionsSaved(MainResponse response) {
					if (!isAdded())
						return;
					if (!response.isSuccess()){
						errorHandler.handle(response);
					}
					// The screen closes even after a failed response, once the error has been
					// shown.
					closeScreen();
				}
			}, new Action1() {
				@Override
				public void call(Object obj){
					onRegionsError((Throwable) obj);
				}


				public void onRegionsError(Throwable throwable) {
					if (!isAdded())
						return;
					errorHandler.handleThrowable(throwable);
					closeScreen();
				}

			});
		// Progress is shown and loading is set right after subscribing; the cached category,
		// provider and profile responses are removed so later screens fetch them again instead of
		// reusing copies from before the change.
		setListShown(false);
		loading = true;
		WebService.removeCached(PaymentCategoriesResponse.class);
		WebService.removeCached(PaymentProvidersResponse.class);
		WebService.removeCached(ProfileResponse.class);
		WebService.removeCached(ApplicationCategoriesResponse.class);
		WebService.removeCached(ApplicationProvidersResponse.class);
		
		return true;
	}


	private void closeScreen() {
		// popBackStack throws IllegalStateException once the state is saved; the list is then
		// shown again and loading is cleared, so a later back press can retry the save.
		try {
			getFragmentManager().popBackStack();
		} catch (IllegalStateException e) {
			setListShown(true);
			loading = false;
		}
	}


	@Override
	public boolean handleBackPress() {
		return saveRegions();
	}

}
