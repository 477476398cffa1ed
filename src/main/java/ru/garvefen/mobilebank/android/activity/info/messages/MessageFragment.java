/*
 * Shows one message record's title, text and date in a small screen. newInstance stores the record
 * in the argument bundle under the key "message". onCreateView inflates the layout, and
 * onViewCreated reads the record back and fills three text views.
 */
package ru.garvefen.mobilebank.android.activity.info.messages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.dto.dbmodel.MessageRecord;

public class MessageFragment extends Fragment {

    public static MessageFragment newInstance(MessageRecord message) {
        MessageFragment fragment = new MessageFragment();

        Bundle args = new Bundle();
        // The record travels as a Serializable argument, so the fragment can get it back from
        // getArguments after being recreated.
        args.putSerializable("message", message);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            MessageRecord message = (MessageRecord) args.getSerializable("message");
            // With no arguments or no record, the layout stays as inflated and no text is set.
            if (message == null) {
                return;
            }
            // The title and body views are looked up by support-library ids, and the date view by
            // an app id.
            TextView textTitle = (TextView) view.findViewById(android.support.v4.R.id.title);
            TextView textMessage = (TextView) view.findViewById(android.support.v4.R.id.text);
            TextView date = (TextView) view.findViewById(R.id.date);

            textTitle.setText(message.getTitle());
            textMessage.setText(message.getText());
            date.setText(message.getDateString());
        }
    }
}
