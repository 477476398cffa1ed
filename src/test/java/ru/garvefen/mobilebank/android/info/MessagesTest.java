/*
 * Walks the inbox, opened from the side menu, through listing, reading, selecting and deleting.
 * Each step is checked both in the RecyclerView and in the MessageRecord rows stored for
 * LoginSteps.LOGIN. The read and delete steps run the host for a second so the screen catches up
 * before the next assertion. Reopening the inbox at the end checks that the deleted message stays
 * gone.
 */
package ru.garvefen.mobilebank.android.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebank.android.activity.info.messages.MessagesActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.dto.dbmodel.MessageRecord;

/** Job 64: the inbox from the side menu: list, read, select, delete. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private final AppHost host = new AppHost();

    @Test
    public void inboxListsReadsAndDeletesTheUsersMessages() {
        LoginSteps.logIn(host);
        Activity inbox = LoginSteps.openMenuItem(host, R.string.Messages);
        assertEquals(MessagesActivity.class, inbox.getClass());
        RecyclerView list = (RecyclerView) inbox.findViewById(R.id.recyclerView);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(7, MessageRecord.find(MessageRecord.class, "owner = ?", LoginSteps.LOGIN).size());
        assertTrue(host.visibleTexts().contains("Mobile Bank System 7"));
        // The newest message is in row 0, and its unread mark stays visible until it has been
        // opened.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.message_is_read).getVisibility());

        // read the newest: its text opens, and back in the list it is marked read
        row(list, 0).findViewById(R.id.message_cv).performClick();
        host.run(Duration.ofSeconds(1));
        assertTrue(host.visibleTexts().contains(MessageRecord.find(MessageRecord.class, "title = ?", "Mobile Bank System 7").get(0).getText()));
        inbox.onBackPressed();
        host.run(Duration.ofSeconds(1));
        // Back on the list the mark is INVISIBLE and the stored record's isRead flag is true, so
        // reading updates both the view and the database.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.message_is_read).getVisibility());
        assertTrue(MessageRecord.find(MessageRecord.class, "title = ?", "Mobile Bank System 7").get(0).getIsRead());

        // select the second and delete it after confirming
        inbox.findViewById(R.id.fab).performClick();
        host.run(Duration.ofSeconds(1));
        // Once the fab has switched the rows into selection, row 1's delete checkbox selects
        // Mobile Bank System 6, the title checked as gone below.
        row(list, 1).findViewById(R.id.message_delete_checkbox).performClick();
        inbox.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        host.run(Duration.ofSeconds(1));
        assertTrue(host.visibleTexts().contains(inbox.getString(R.string.delete_message_confirm)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(Duration.ofSeconds(1));

        assertEquals(6, list.getAdapter().getItemCount());
        assertFalse(host.visibleTexts().contains("Mobile Bank System 6"));
        assertEquals(6, MessageRecord.find(MessageRecord.class, "owner = ?", LoginSteps.LOGIN).size());

        // back later: the bank sends only messages newer than the last one held
        LoginSteps.openMenuItem(host, R.string.home);
        inbox = LoginSteps.openMenuItem(host, R.string.Messages);
        assertEquals(6, ((RecyclerView) inbox.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Only positions with a bound holder have a row; an unbound position gives null, and this
     * throws NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
