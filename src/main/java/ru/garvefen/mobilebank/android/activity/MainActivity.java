/*
 * Loads the user's cards from WebService when the screen is created and shows them in the
 * RollCardsView, with its progress indicator running until the request succeeds or fails. On
 * success, CardListUtils filters and orders the cards using the session, and the "id" extra picks
 * the starting card. Failures of both kinds go to apiClient. onResume only stamps lastResumeTime.
 */
package ru.garvefen.mobilebank.android.activity;

import android.os.Bundle;

import java.util.List;

import ru.garvefen.mobilebank.android.views.RollCardsView;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.module.cards.CardListUtils;

/**
 * The main screen after login: the user's active cards in a carousel, in the user's order. The
 * "id" extra names the card to show first.
 */
public class MainActivity extends NavigationDrawerActivity implements RollCardsView.RollCardsListener {

    /**
     * Static, so it is shared by all instances; it holds the wall-clock time in milliseconds of
     * the most recent resume of any MainActivity.
     */
    public static long lastResumeTime;

    private RollCardsView rollCardsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The main screen is the root: its toolbar button opens the side menu.
        setIndicatorEnabled(true);

        rollCardsView = (RollCardsView) findViewById(R.id.roll_cards);
        rollCardsView.setOnRollCardsChangeListener(this);
        loadCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }

    private void loadCards() {
        rollCardsView.setProgressVisibility(true);
        // The subscription is handed to addSubscription. The result arrives in onCardsLoaded or
        // onCardsError, and each of them ends the progress shown above.
        addSubscription(WebService.getCards().subscribe(this::onCardsLoaded, this::onCardsError));
    }

    private void onCardsLoaded(CardsResponse response) {
        rollCardsView.setProgressVisibility(false);
        // A response that arrives but is not successful goes to apiClient.handle, and the carousel
        // gets no cards.
        if (!response.isSuccess()) {
            apiClient.handle(response);
            return;
        }
        List<AtmCard> cards = CardListUtils.filterActiveSorted(response.getCards(), session);
        rollCardsView.setCards(cards, CardListUtils.indexOfCard(getIntent().getStringExtra("id"), cards));
    }

    private void onCardsError(Throwable error) {
        rollCardsView.setProgressVisibility(false);
        apiClient.handleThrowable(error);
    }

    /**
     * Carousel selection and scroll events need no action on this screen.
     */
    @Override
    public void onCardSelected() {
    }

    @Override
    public void onScrollStateChanged(int state) {
    }
}
