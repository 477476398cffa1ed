/*
 * Shows a grid of a card's restrictions and lets the user toggle them. onCreate gives the table an
 * adapter over an empty model so it can render before data arrives, shows the load indicator and
 * fetches the restrictions; a successful response replaces the adapter with one built from that
 * response. Each toggle the adapter reports through restrictionListener is sent to the server at
 * once, and only failures are acted on.
 */
package ru.garvefen.module.cards.activity;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import rx.functions.Action1;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.dto.request.CardRestrictionChangeRequest;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.ui.grid.adapters.GridTableFixHeaders;
import ru.garvefen.module.cards.R;
import ru.garvefen.module.cards.adapter.RestrictionsGridAdapter;

public class CardRestrictionsActivity extends NavigationDrawerActivity {

	private GridTableFixHeaders table;
	private View loadIndicator;
	private String cardScid;
	/**
	 * Sends the card id, operation type uid, region uid and active flag. A non-success response
	 * goes to apiClient.handle and stream errors go to errorHandler; a success needs no further
	 * work.
	 */
	private RestrictionsGridAdapter.RestrictionListener restrictionListener = new RestrictionsGridAdapter.RestrictionListener() {
		@Override
		public void onRestrictionChanged(CardRestrictionsResponse.Restriction restriction) {
			WebService.changeCardRestrictions(new CardRestrictionChangeRequest(cardScid, restriction.getOpTypeUid(), restriction.getRegionUid(), restriction.getActive()))
					.subscribe(new Action1<CardRestrictionChangeResponse>() {
								   @Override
								   public void call(CardRestrictionChangeResponse response) {
									   handleResponse(response);
								   }

								   public void handleResponse(CardRestrictionChangeResponse response) {
									   if (!response.isSuccess()) {
										   apiClient.handle(response);
									   }
								   }
							   },
							WebService.errorHandler(apiClient));
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_restrictions_fragment);
		initViews();
		// This screen reads the card id from the id extra, not from scid as the limit screens do.
		this.cardScid = getIntent().getStringExtra("id");
		CardRestrictionsResponse initialModel = new CardRestrictionsResponse();
		initialModel.setOpTypes(new ArrayList());
		RestrictionsGridAdapter adapter = new RestrictionsGridAdapter(this, initialModel, this.restrictionListener);
		this.table.setAdapter(adapter);
		this.loadIndicator.setVisibility(View.VISIBLE);
		WebService.getCardRestrictions(cardScid).subscribe(new Action1<CardRestrictionsResponse>() {
													   @Override
													   public void call(CardRestrictionsResponse response) {
														   handleResponse(response);
													   }

													   public void handleResponse(CardRestrictionsResponse response) {
														   // The indicator is hidden before the success check,
														   // so it also goes away on failure responses; the
														   // error callback hides it as well.
														   loadIndicator.setVisibility(View.GONE);
														   if (!response.isSuccess()) {
															   apiClient.handle(response);
														   } else {
															   // A new adapter is built instead of updating the
															   // first one, and it shares the same
															   // restrictionListener.
															   RestrictionsGridAdapter adapter = new RestrictionsGridAdapter(CardRestrictionsActivity.this, response, restrictionListener);
															   (CardRestrictionsActivity.this.table).setAdapter(adapter);
														   }
													   }
												   },
				new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						handleError(throwable);
					}

					public void handleError(Throwable result) {
						apiClient.handleThrowable(result);
						CardRestrictionsActivity.this.loadIndicator.setVisibility(View.GONE);
					}
				});
	}

	private void initViews() {

		this.table = ((GridTableFixHeaders) findViewById(R.id.table));
		this.loadIndicator = findViewById(R.id.load_indicator);
	}
}
