/*
 * Drives the feedback screen under Robolectric against a backend whose stored feedback list is
 * read before and after each action, so sending is judged by the number of stored entries and not
 * by the screen alone. The test first shows that content made only of spaces is refused with a
 * toast and stores nothing. It then picks a type and fills in the contact and content. It checks
 * that the screen closes and that exactly one new entry carries those values.
 */
package com.galledor.crazy.panda.feedback;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.account.Jobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {
    private BackendServer backend;

    @Before
    public void startServer() throws Exception {
        Jobs.enableClicks();
        backend = AppRunner.backend();
    }

    @Test
    public void chooseATypeWriteAndSendOnlyWithText() throws Exception {
        // The count is taken first because the backend may already hold entries; every later check
        // is relative to it.
        int before = backend.feedback().size();
        // as the Mine tab opens it
        final FeedBackActivity feedback = (FeedBackActivity) AppRunner.start(
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        final Spinner types = (Spinner) feedback.findViewById(R.id.sp_feedback_type);
        // The spinner's four types are not there at once, so the test waits up to 60 for them
        // before reading position 1.
        assertTrue(Jobs.waitIdle(60, () -> types.getCount() == 4));
        assertEquals("Suggestion", types.getItemAtPosition(1).toString());
        ScreenCheck.assertShown(feedback, R.id.tv_headerbar_left, R.id.sp_feedback_type,
                R.id.et_feedback_contact, R.id.et_feedback_content, R.id.bt_feedback_commit);

        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("  ");
        feedback.findViewById(R.id.bt_feedback_commit).performClick();
        assertEquals(feedback.getString(R.string.feedback_content_empty), Jobs.toast());
        // The count is unchanged because two spaces count as empty content, so nothing reaches the
        // backend.
        assertEquals(before, backend.feedback().size());
        AppRunner.idle();

        types.setSelection(1);
        ((EditText) feedback.findViewById(R.id.et_feedback_contact)).setText("runner@example.org");
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("The upload stalls at 99%");
        feedback.findViewById(R.id.bt_feedback_commit).performClick();
        // Sending finishes the activity, and only after that are the success toast and the stored
        // list read.
        assertTrue(Jobs.waitFor(60, () -> feedback.isFinishing()));
        assertEquals(feedback.getString(R.string.feedback_commit_success), Jobs.toast());
        List<Map<String, Object>> stored = backend.feedback();
        assertEquals(before + 1, stored.size());
        // The newest entry is the last one in the list.
        Map<String, Object> sent = stored.get(stored.size() - 1);
        // Position 1 in the spinner must arrive as the string type id "2" in the stored entry, not
        // as a number.
        assertEquals("2", sent.get("ftypeid"));
        assertEquals("runner@example.org", sent.get("contact"));
        assertEquals("The upload stalls at 99%", sent.get("content"));
    }
}
