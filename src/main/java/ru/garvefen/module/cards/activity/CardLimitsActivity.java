/*
 * Lists the limits of one card, identified by the scid extra. Each onResume shows a progress
 * dialog and fetches the limits, so returning from CardLimitSettingActivity also reloads the list;
 * a pull-to-refresh first removes the cached limits entry. Results go to LimitListAdapter, and
 * tapping a changeable limit opens its setting screen.
 */
package ru.garvefen.module.cards.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.common.Limit;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.module.cards.R;
import ru.garvefen.module.cards.adapter.LimitListAdapter;

public class CardLimitsActivity extends NavigationDrawerActivity {

	private RecyclerView recycler;
	private TextView emptyText;
	private SwipeRefreshLayout refreshLayout;
	private LimitListAdapter adapter;
	private String scid;
	private String cardName;
	/**
	 * Null until the first loadLimits call, hence the check before dismissing it.
	 */
	@Nullable
	private ProgressDialog progressDialog;

	/**
	 * When temporary is true, FLAG_ACTIVITY_CLEAR_TOP closes the activities above an instance of
	 * this screen already in the task.
	 */
	public static void start(Context context, String cardScid, String cardName, boolean temporary) {
		Intent intent = new Intent(context, CardLimitsActivity.class);
		intent.putExtra("scid", cardScid);
		intent.putExtra("card name", cardName);
		if (temporary)
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_limits);
		initViews();
		refreshLayout.setOnRefreshListener(this::refreshLimits);
		adapter = new LimitListAdapter();
		adapter.setListener((view, limit) -> CardLimitsActivity.this.onLimitClick(view, limit));
		recycler.setAdapter(adapter);
		recycler.setLayoutManager(new LinearLayoutManager(this));

		// Read after the views are wired up but before onResume sends the first request, which
		// needs it.
		scid = getIntent().getStringExtra("scid");
		cardName = getIntent().getStringExtra("card name");
	}

	private void onLimitClick(View view, Limit limit) {
		// Taps on limits that cannot be changed do nothing.
		if (limit.getChangeable() == Limit.LIMIT_CHANGEABLE)
			CardLimitSettingActivity.start(this, scid, limit, cardName);
	}

	private void initViews() {

		recycler = (RecyclerView) findViewById(R.id.recycler);
		emptyText = (TextView) findViewById(R.id.empty_text);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
	}

	protected void onResume() {
		super.onResume();
		loadLimits();
	}

	private void loadLimits() {
		progressDialog = DialogHelper.createProgressDialog(this);
		progressDialog.show();
		requestLimits();
	}

	public void refreshLimits() {
		// Uses the same card_limits_ key as the setting screen, so both clear the same cache
		// entry.
		WebService.removeCachedKey(CardLimitsResponse.class, String.format("card_limits_%s", scid));
		loadLimits();
	}

	private void requestLimits() {
		// Successes go to onLimitsLoaded; errors go to errorHandlerFull with the dialog and layout
		// as they are at subscribe time.
		addSubscription(WebService.getCardLimits(scid).subscribe(response -> CardLimitsActivity.this.onLimitsLoaded(response), WebService.errorHandlerFull(apiClient, progressDialog, refreshLayout)));
	}

	private void onLimitsLoaded(CardLimitsResponse response) {
		showLimits(response.getLimits());
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		refreshLayout.setRefreshing(false);
	}

	private void showLimits(List<Limit> limits) {
		// Null and empty lists are treated alike: the empty text shows and the list hides, and the
		// adapter still receives the list as given, null included.
		boolean isEmpty = limits == null || limits.isEmpty();

		emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		recycler.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

		adapter.setItems(limits);
	}
}
