/*
 * Shows one offer passed in through the fragment arguments. newInstance stores the offer under the
 * "offer" key. onViewCreated binds the views, reads the offer back and fills the title, text and
 * image. A tap anywhere on the root view opens the stored URL.
 */
package ru.garvefen.mobilebanksdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.support.ImageLoader;
import ru.garvefen.mobilebanksdk.support.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.display.IntentLauncher;
import ru.garvefen.mobilebanksdk.dto.common.Offer;

/**
 * Экран предложения.
 */
public class OfferFragment extends Fragment {

    private ImageLoader imageLoader = ImageLoaderFactory.create();

    private TextView titleView;
    private TextView textView;
    private ImageView imageView;
    /**
     * Set only by bindOffer, so it stays null when no offer was bound.
     */
    String offerUrl;

    public static OfferFragment newInstance(Offer offer) {
        OfferFragment fragment = new OfferFragment();

        Bundle arguments = new Bundle();
        // Stored under the same key that onViewCreated reads back, so the two must stay in sync.
        arguments.putSerializable("offer", offer);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offers_item, container, false);
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.news_title);
        textView = (TextView) view.findViewById(R.id.news_text);
        imageView = (ImageView) view.findViewById(R.id.news_image);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views must be bound before bindOffer runs, because bindOffer writes into them.
        bindViews(view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            bindOffer((Offer) arguments.getSerializable("offer"));
        }
        //noinspection Convert2MethodRef
        view.setOnClickListener(clicked -> openLink(clicked));
    }

    private void openLink(View ignored) {
        IntentLauncher.openUrl(getContext(), offerUrl);
    }


    private void bindOffer(@Nullable Offer offer) {
        // Without an offer, the views keep whatever the layout gives them.
        if (offer == null) {
            return;
        }
        offerUrl = offer.getUrl();
        textView.setText(offer.getCaption());
        titleView.setText(offer.getDescription());
        // Image loading goes to the ImageLoader that the factory built when this fragment was
        // created.
        imageLoader.load(imageView, offer.getImage(), false);
    }
}
