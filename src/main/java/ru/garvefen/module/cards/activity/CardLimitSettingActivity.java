/*
 * Shows one card limit passed in by the caller and lets the user turn it on or off or open the
 * value editor for it. The limit field is the shared state. showLimit renders it. The switch
 * listener and the confirm dialog change its active flag before sendLimitChange posts it, and a
 * successful change response writes amount and count back into it before it is drawn again.
 * reloadLimit replaces it with the entry of the same uid from a fresh fetch of all limits, after a
 * pull-to-refresh or an OK result from the editor. All requests go into one CompositeSubscription
 * that onDestroy unsubscribes.
 */
package ru.garvefen.module.cards.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.dto.common.Limit;
import ru.garvefen.mobilebanksdk.dto.request.CardLimitsChangeRequest;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.ui.views.CustomSwitch;
import ru.garvefen.module.cards.R;
import ru.garvefen.module.cards.activity.limitvalue.CardLimitValueActivity;

public class CardLimitSettingActivity extends NavigationDrawerActivity implements SwipeRefreshLayout.OnRefreshListener {

	private TextView nameView;
	private TextView typeView;
	/**
	 * A plain View rather than a TextView because it is the whole used-value row, which is hidden
	 * for limits that apply to a single operation.
	 */
	private View valueView;
	private TextView limitValueView;
	private TextView maxValueView;
	private CustomSwitch activeSwitch;
	private TextView commentView;
	private TextView unchangeableView;
	private Button changeButton;
	private ViewGroup valueGroup;
	private ViewGroup expiresCell;
	private TextView expiresView;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Replaced by reloadLimit and changed in place by the switch, the disable dialog and
	 * sendLimitChange; showLimit reads only this field.
	 */
	private Limit limit;
	private String scid;
	private String cardName;
	/**
	 * Created in onCreate before any request, so every add call has a target.
	 */
	private CompositeSubscription subscription;
	private ProgressDialog progressDialog;

	/**
	 * The extra keys must match those read in onCreate; the limit is read back with
	 * getSerializableExtra, so Limit travels as a Serializable.
	 */
	public static void start(Context context, String cardScid, Limit limit, String cardName) {
		Intent intent = new Intent(context, CardLimitSettingActivity.class);
		intent.putExtra("scid", cardScid);
		intent.putExtra("card name", cardName);
		intent.putExtra("limit", limit);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_limit_setting);

		subscription = new CompositeSubscription();
		initViews();
		setupRefresh();
		limit = (Limit) getIntent().getSerializableExtra("limit");
		scid = getIntent().getStringExtra("scid");
		cardName = getIntent().getStringExtra("card name");

		// Views are bound before this check so that showLimit can fill them; a missing card
		// name is tolerated.
		if (limit == null || scid == null) {
			// Without both a limit and a card id there is nothing to show or send, so the screen
			// closes at once.
			finish();
		} else
			showLimit();
	}

	private void initViews() {
		nameView = (TextView) findViewById(R.id.limit_name);
		typeView = (TextView) findViewById(R.id.limit_type);
		valueView = findViewById(R.id.view_limit_value);
		limitValueView = (TextView) findViewById(R.id.limit_value);
		maxValueView = (TextView) findViewById(R.id.limit_max_value);
		activeSwitch = (CustomSwitch) findViewById(R.id.limit_switch);
		commentView = (TextView) findViewById(R.id.limit_comment);
		unchangeableView = (TextView) findViewById(R.id.limit_unchangeable);
		changeButton = (Button) findViewById(R.id.limit_change_button);
		valueGroup = (ViewGroup) findViewById(R.id.value_group);
		expiresCell = (ViewGroup) findViewById(R.id.expires_cell);
		expiresView = (TextView) findViewById(R.id.expires_value);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// request code 1 is used when opening the limit value editor
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// Unlike onRefresh, this path does not remove the cached limits entry before the
			// fetch.
			reloadLimit();
		}
	}

	/**
	 * Fetches every limit of the card and swaps in the one whose uid matches the current limit; if
	 * none matches, the old object stays and is shown again. Non-success responses go to
	 * apiClient.handle, and stream errors go to errorHandlerFull along with the dialog and refresh
	 * layout.
	 */
	private void reloadLimit() {
		progressDialog = DialogHelper.createProgressDialogWithMessage(this, DialogHelper.getProgressMessage(this));
		progressDialog.show();
		subscription.add(WebService.getCardLimits(scid).subscribe(new Action1<CardLimitsResponse>() {
			@Override
			public void call(CardLimitsResponse response) {
				progressDialog.dismiss();
				if (response.isSuccess()) {
					for (Limit limit : response.getLimits()) {
						// The loop variable shadows the field, so the qualified this is needed to
						// reach the limit being replaced.
						if (CardLimitSettingActivity.this.limit.getUid().equals(limit.getUid())) {
							CardLimitSettingActivity.this.limit = limit;
						}
					}
					showLimit();
				} else {
					apiClient.handle(response);
				}
				// Runs after both success and failure responses, so the swipe spinner stops either
				// way.
				refreshLayout.setRefreshing(false);
			}
		}, WebService.errorHandlerFull(apiClient, progressDialog, refreshLayout)));
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
	 */
	private void setViewVisible(View view, boolean isActive) {
		if (isActive) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Pushes the current limit into every view; it is called on create, after each reload and
	 * after each successful change. For a limit that is not changeable, the value group and button
	 * are hidden, the unchangeable note is shown and the switch is disabled.
	 */
	private void showLimit() {
		nameView.setText(limit.getName());

		if (limit.getChangeable() != Limit.LIMIT_CHANGEABLE) {
			setViewVisible(valueGroup, false);
			setViewVisible(changeButton, false);
			setViewVisible(unchangeableView, true);
			activeSwitch.setEnabled(false);
		} else {
			boolean isActive = limit.isActive();
			activeSwitch.setCheckedProgrammatically(isActive);
			setViewVisible(valueGroup, isActive);
			setViewVisible(changeButton, isActive);
			// Writes the new state into limit first, so both the immediate send and the confirm
			// dialog work on the updated flag; turning on sends at once, while turning off asks
			// first and passes false.
			activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					limit.setActive(isChecked ? Limit.LIMIT_ENABLED : Limit.LIMIT_DISABLED);

					if (!isChecked) {
						showDisableConfirm(isChecked);
					} else {
						CardLimitSettingActivity.this.sendLimitChange(scid, limit);
					}
				}
			});
			changeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Request code 1 is the one onActivityResult checks before reloading.
					CardLimitValueActivity.start(CardLimitSettingActivity.this,
							1,
							scid,
							limit,
							cardName);
				}
			});
		}

		typeView.setText(getString(CardResources.moneyOrCountLabel(limit.getType())));
		commentView.setText(limit.getDescription());
		valueView.setVisibility(limit.isForOneOperation() ? View.GONE : View.VISIBLE);

		if (limit.getType() == Limit.TYPE_AMOUNT) {
			// Amount branch, for example: an amount of 5000 is below the threshold and is shown
			// formatted with its currency, 1e10 is shown as unlimited, and a null amount shows a
			// dash.
			CharSequence usedAmount = AmountFormatter
					.formatCompactCurrency(this,
							limit.getUsedAmount(),
							limit.getCurrency(),
							R.style.limit_list_used_value_fract, R.style.limit_list_used_currency_name);
			limitValueView.setText(usedAmount);
			CharSequence amount = AmountFormatter
					.formatCompactCurrency(this,
							limit.getAmount(),
							limit.getCurrency(),
							R.style.limit_list_used_value_fract, R.style.limit_list_used_currency_name);
			// amounts at or above this threshold are shown as unlimited
			if (limit.getAmount() == null) {
				maxValueView.setText("-");
			} else if (limit.getAmount().doubleValue() < 9.999999998E9) {
				maxValueView.setText(amount);
			} else {
				maxValueView.setText(R.string.unlimited);
			}
		} else {
			limitValueView.setText(Integer.toString(limit.getUsedOpCount()));
			// operation counts at or above 99999 are shown as unlimited
			if (limit.getOpCount() == Integer.MAX_VALUE) {
				maxValueView.setText("-");
			} else if (limit.getOpCount() < 99999) {
				maxValueView.setText(Integer.toString(limit.getOpCount()));
			} else {
				maxValueView.setText(R.string.unlimited);
			}
		}
		// The expiry row appears only when the limit has an end time.
		setViewVisible(expiresCell, limit.getEndTime() != null);


		if (limit.getEndTime() != null) {
			String date;
			try {
				// Parses the compact year-month-day-hour-minute-second end time and rewrites it as
				// day.month.two-digit-year hour:minute, using the default locale and time zone;
				// text that does not parse is shown unchanged.
				DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				Date dateParsed = dateFormat.parse(limit.getEndTime());
				dateFormat = new SimpleDateFormat("dd.MM.yy HH:mm");
				date = dateFormat.format(dateParsed);

			} catch (ParseException e) {
				date = limit.getEndTime();
			}
			expiresView.setText(date);
		}
	}

	/**
	 * Called only from the switch listener, with isChecked false. The dialog cannot be dismissed
	 * by back or an outside tap, so one of its buttons must be chosen. Cancel undoes the toggle:
	 * with false it restores LIMIT_ENABLED, turns the switch back on and shows the value group and
	 * button. Disable hides them and sends the change.
	 */
	private void showDisableConfirm(final boolean isChecked) {
		int message = R.string.ask_limit_change_disable;
		int positiveButton = R.string.disable;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.limit);
		builder.setMessage(message);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				limit.setActive(isChecked ? Limit.LIMIT_DISABLED : Limit.LIMIT_ENABLED);
				// Flips the switch from its current state instead of setting it from isChecked;
				// here both turn it back on, because the user has just turned it off.
				activeSwitch.setCheckedProgrammatically(!activeSwitch.isChecked());
				setViewVisible(valueGroup, !isChecked);
				setViewVisible(changeButton, !isChecked);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setViewVisible(valueGroup, isChecked);
				setViewVisible(changeButton, isChecked);
				sendLimitChange(scid, limit);
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Shows a progress dialog and posts the card id with the whole limit. On success it drops the
	 * cached limits entry for the card, copies the server's count and amount into the same limit
	 * object and redraws the screen; a non-success response goes to apiClient.handle.
	 */
	private void sendLimitChange(final String cardScid, final Limit limit) {
		progressDialog = DialogHelper.createProgressDialogWithMessage(this, DialogHelper.getProgressMessage(this));
		progressDialog.show();
		CardLimitsChangeRequest params = new CardLimitsChangeRequest();
		params.setCardScid(cardScid);
		params.setLimit(limit);
		subscription.add(WebService.changeCardLimitActive(params).subscribe(new Action1<CardLimitsChangeResponse>() {
			@Override
			public void call(CardLimitsChangeResponse changeResponse) {
				handleChangeResponse(changeResponse);
			}

			public void handleChangeResponse(final CardLimitsChangeResponse changeResponse) {
				progressDialog.dismiss();
				if (!changeResponse.isSuccess()) {
					apiClient.handle(changeResponse);
				} else {
					// The card_limits_ plus card id key must match the one in clearCachedLimits
					// and CardLimitsActivity.refreshLimits, so every screen removes the same
					// entry.
					WebService.removeCachedKey(CardLimitsResponse.class, String.format("card_limits_%s", cardScid));
					limit.setOpCount(changeResponse.getOpCount());
					limit.setAmount(changeResponse.getAmount());
					showLimit();
				}
			}
		}, WebService.errorHandlerWithDialog(apiClient, progressDialog)));
	}

	/**
	 * Unsubscribing the composite stops pending callbacks from reaching the views of a destroyed
	 * screen; in RxJava 1, anything added afterwards is unsubscribed at once.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	public void onRefresh() {
		// Shows the spinner and removes the cached entry before taking the shared reload path.
		refreshLayout.setRefreshing(true);
		clearCachedLimits();
		reloadLimit();
	}

	private void clearCachedLimits() {
		WebService.removeCachedKey(CardLimitsResponse.class, String.format("card_limits_%s", scid));
	}

	private void setupRefresh() {
		// Registers this activity as the swipe listener and sets the four spinner colours.
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(
				R.color.swipe_refresh_color_scheme1,
				R.color.swipe_refresh_color_scheme2,
				R.color.swipe_refresh_color_scheme3,
				R.color.swipe_refresh_color_scheme4
		);
	}
}
