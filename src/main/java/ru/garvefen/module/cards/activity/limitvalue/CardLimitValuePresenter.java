/*
 * Holds the state and rules of the limit-editing screen: which inputs show, whether the continue
 * button is enabled, and which active duration is sent. onAttach sets up the view from the limit,
 * and the input callbacks update the button state and activeDuration. submit writes the edited
 * values into the limit, sends a change request and routes the reply to the success or error
 * screen. activeDuration is the only mutable field; onAttach, onPeriodChanged and the duration
 * picker each write it, and the last write wins.
 */
package ru.garvefen.module.cards.activity.limitvalue;

import android.support.annotation.NonNull;
import android.widget.RadioGroup;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.dto.common.Limit;
import ru.garvefen.mobilebanksdk.dto.request.CardLimitsChangeRequest;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.display.Money;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenterImpl;
import ru.garvefen.module.cards.R;

public class CardLimitValuePresenter extends BasePresenterImpl implements CardLimitValueContract.Presenter {

	/**
	 * Joda's four-int constructor takes hours, minutes, seconds and millis, so this is 15 minutes.
	 */
	private static final Period TEMPORARY_DURATION = new Period(0, 15, 0, 0);
	private static final Period ZERO_DURATION = new Period(0L);
	private Period activeDuration = ZERO_DURATION;
	private final CardLimitValueContract.View2 view;
	private final Limit limit;
	private final String cardScid;

	public CardLimitValuePresenter(CardLimitValueContract.View2 view, Limit limit, String cardScid) {
		this.view = view;
		this.limit = limit;
		this.cardScid = cardScid;
	}

	@Override
	public void onAttach() {
        // Without a limit nothing can be shown, so the screen closes before any view is touched.
        if(limit == null) {
            view.finishScreen();
            return;
        }

		// initViews must come before setPresenter, which attaches listeners to the views it looks
		// up.
		view.initViews();

		view.setAmountVisible(false);
		view.setCountVisible(false);
		view.setPeriodVisible(false);

		// setPresenter may check the temporary button, which fires onPeriodChanged and sets
		// activeDuration to TEMPORARY_DURATION before the end-time block below runs.
		view.setPresenter(this);

		if (limit.getType() == Limit.TYPE_AMOUNT) {
			view.setAmountVisible(true);
		} else {
			view.setCountVisible(true);
		}

		view.setActiveDuration(activeDuration);

		if(limit.getPermanent() == Limit.LIMIT_PERMANENT) {
			activeDuration = ZERO_DURATION;
			view.setPeriodGroupVisible(false);
		}

		// This runs after setPresenter, so the time left until the end time replaces the 15
		// minutes set when the temporary button was checked. The dayTime type keeps years and
		// months out of the period, because standardMinutesIn in submit rejects them.
		if(limit.getEndTime() != null && Long.valueOf(limit.getEndTime()) > 0) {
			// time left from now until the limit's end time
			DateTime startDate = DateTime.now();
			DateTime endDate = DateTimeFormat.forPattern("yyyyMMddHHmmss").parseDateTime(limit.getEndTime());
			activeDuration = new Period(startDate, endDate, PeriodType.dayTime());
			view.setActiveDuration(activeDuration);
			view.setPeriodVisible(true);
		}

		if(BankFlavor.getCurrent() == BankFlavor.AVERS) {
			view.setPeriodGroupVisible(false);
		}
	}

	public void submit() {
        // State 2 stays until the request fails or the screen closes; each failure path restores
        // 1.
        view.setButtonState(2);

		final CardLimitsChangeRequest request = new CardLimitsChangeRequest();

		if (limit.getType() == Limit.TYPE_AMOUNT) {
			Money money = view.getMoney();
			// The limit from the intent is changed in place, so showSuccess can send the edited
			// values back.
			limit.setAmount(money.getAmount());
			limit.setCurrency(money.getCurrencyCode());
		} else {
			try {
				limit.setOpCount(view.getOpCount());
			} catch (NumberFormatException e) {
				view.showMessage(R.string.error_decimal);
                view.setButtonState(1);

				return;
			}
		}
		// For example, a period of 1 day 2 hours 30 minutes counts as 24-hour days and sends 1590.
		// The temporary default sends 15 and a permanent choice sends 0.
		request.setCardScid(cardScid);
		request.setLimit(limit);
		// Sends the chosen active duration in the form of whole minutes.
		request.setChangeActiveDuration(Minutes.standardMinutesIn(activeDuration).getMinutes());

		// Registers the subscription with the base presenter; replies go to handleChangeResponse
		// and failures to handleError.
		addSubscription(WebService.changeCardLimits(request)
				.subscribe(this::handleChangeResponse, this::handleError));

	}

	private void handleChangeResponse(CardLimitsChangeResponse response) {
		if (response != null) {
			if (response.isSuccess()) {
				// Drops the cached CardLimitsResponse for this card, stored under "card_limits_"
				// plus the scid, so the old limits are not reused.
				WebService.removeCachedKey(CardLimitsResponse.class, String.format("card_limits_%s", cardScid));
				view.showSuccess(response);
				view.finishScreen();
			} else {
				view.showError(response);
				view.setButtonState(1);
				view.finishScreen();
			}
        } else {
            view.getNavigator().handle((MainResponse) null);
            view.setButtonState(1);
        }
    }

    private void handleError(Throwable throwable) {
        view.getNavigator().handleThrowable(throwable);
        view.setButtonState(1);
    }

    /**
     * Enables the button only for a positive int: "5" gives 1, while "", "0" and "99999999999"
     * (too large to parse) give 0.
     */
    public void onOpCountChanged(String value) {
		boolean hasOpCount = value.length() > 0;
		boolean valid = false;

        if (hasOpCount) {
            try {
                int opCount = Integer.parseInt(value);

                valid = opCount > 0;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        view.setButtonState(valid ? 1 : 0);
    }

    public void onAmountChanged(String amount) {
        // The text is ignored; the view decides whether its amount is positive.
        view.setButtonState(view.hasPositiveAmount() ? 1 : 0);
    }

    public void onPeriodChanged(RadioGroup group, int checkedId) {
		boolean temporary = checkedId == R.id.limit_temporarily;

		view.setPeriodVisible(temporary);

		// A permanent choice falls back to ZERO_DURATION (zero length).
		activeDuration = temporary ? TEMPORARY_DURATION : ZERO_DURATION;
		view.setActiveDuration(activeDuration);
	}

	public void pickActiveDuration() {
		view.showDurationPicker((duration) -> {
			applyActiveDuration(duration);
		});
	}

	/**
	 * Overwrites whatever onAttach or onPeriodChanged set, and submit sends this latest value.
	 */
	private void applyActiveDuration(Period duration) {
		this.activeDuration = duration;
		view.setActiveDuration(activeDuration);
	}

	/**
	 * Carries the intent's limit and scid so the presenter can be built once the view exists.
	 */
	public static class PresenterFactory implements ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory<CardLimitValuePresenter, CardLimitValueContract.View2> {

		private final Limit limit;
		private final String cardScid;

		public PresenterFactory(Limit limit, String cardScid) {
			this.limit = limit;
			this.cardScid = cardScid;
		}

		@NonNull
		@Override
		public CardLimitValuePresenter createPresenter(CardLimitValueContract.View2 view) {
			return new CardLimitValuePresenter(view, limit, cardScid);
		}
	}
}
