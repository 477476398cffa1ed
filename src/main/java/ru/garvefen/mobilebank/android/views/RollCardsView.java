/*
 * Shows a horizontally paged roll of cards with a dot indicator, and a progress bar that can
 * replace the roll. Setup inflates the layout and wires a CardPagerAdapter and a page-change
 * listener. It needs a FragmentActivity context. setCards loads the list, sizes the dots and moves
 * to the requested index. Every reported selection updates the stored position and the dots and
 * then calls the roll listener, so a listener must be set before cards are shown.
 */
package ru.garvefen.mobilebank.android.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.List;

import ru.garvefen.mobilebank.android.adapter.CardPagerAdapter;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.ui.views.DotPageIndicator;

public class RollCardsView extends FrameLayout {

	private View cardRoll;
	private ViewPager pager;
	private ProgressBar progressBar;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private DotPageIndicator dotIndicator;
	private RollCardsListener rollListener;

	@Nullable
	private CardPagerAdapter adapter;
	/**
	 * The last index passed to onPageSelected; it starts at 0.
	 */
	private int position;

	public RollCardsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast supplies the adapter's fragment manager. Any other context type throws
		// ClassCastException.
		setup(((FragmentActivity) context).getSupportFragmentManager());
	}

	public RollCardsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(((FragmentActivity) context).getSupportFragmentManager());
	}

	private void setup(FragmentManager fragmentManager) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_roll_cards, this);

		cardRoll = findViewById(R.id.card_roll);
		pager = (ViewPager) cardRoll.findViewById(R.id.pager);

		progressBar = (ProgressBar) findViewById(R.id.progress);

		// negative margin lets neighbouring cards peek in from the sides
		int logicalPixels = 70;
		// 70 dp in pixels, for example 210 px at density 3.0, used negated as the page margin.
		int pixelMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, logicalPixels, getResources().getDisplayMetrics());
		pager.setPageMargin(-pixelMargin);
		pager.setOffscreenPageLimit(0);

		dotIndicator = (DotPageIndicator) cardRoll.findViewById(R.id.paginator);
		// There are no dots until setCards sets the real count.
		dotIndicator.setSize(0);
		boolean isVisibilityOfDot = ModuleSettings.isCardAttachingEnabled();
		dotIndicator.setSettingsDotEnable(isVisibilityOfDot);
		adapter = new CardPagerAdapter(fragmentManager);
		pager.setAdapter(adapter);
		this.position = 0;
		pageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				RollCardsView.this.position = position;
				dotIndicator.setActive(position);
				rollListener.onCardSelected();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}


			@Override
			public void onPageScrollStateChanged(int state) {
				rollListener.onScrollStateChanged(state);
			}
		};
		pager.setOnPageChangeListener(pageChangeListener);

		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getWidth();
			}
		});
	}

	public void setCards(@NonNull List<AtmCard> cards, int newPosition) {
		adapter.setCards(cards);
		dotIndicator.setSize(adapter.getCount());

		setPosition(newPosition);

		// With an in-range index, setPosition has already stored the current item, so selection is
		// reported again for the new list. With an out-of-range index, this fires only if the
		// pager still sits on the last reported item.
		if (this.position == pager.getCurrentItem()) {
			pageChangeListener.onPageSelected(pager.getCurrentItem());
		}

	}

	public int getPosition() {
		// Reads the pager's current item, not the stored field.
		return pager.getCurrentItem();
	}

	public void setPosition(int position) {
		// Indices outside 0..count-1 are ignored and the pager stays on its current item.
		if (adapter.getCount() > 0 && (position >= 0 && position < adapter.getCount())) {
			// Selection is reported directly, because the pager's own callback may not fire, for
			// example when the index is already current.
			pager.setCurrentItem(position);
			pageChangeListener.onPageSelected(pager.getCurrentItem());
		}
	}

	public AtmCard getCard(int position) {
		return adapter.getCard(position);
	}

	public boolean isSingleCard() {
		// True for zero cards or one card.
		return adapter.getCount() <= 1;
	}

	public void setOnRollCardsChangeListener(RollCardsListener rollListener) {
		this.rollListener = rollListener;
	}

	public void setProgressVisibility(boolean show) {
		// While loading, the roll is INVISIBLE and keeps its layout space. The progress bar is
		// GONE when hidden.
		cardRoll.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Callbacks for the host: onCardSelected on each reported selection, and onScrollStateChanged
	 * with the pager's scroll-state constants.
	 */
	public interface RollCardsListener {
		void onCardSelected();
		void onScrollStateChanged(int state);
	}
}
