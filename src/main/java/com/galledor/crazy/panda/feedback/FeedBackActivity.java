/*
 * Runs the feedback screen. onCreate binds the views, wires the header's back button and an empty
 * type adapter, then loadTypes fetches the types; FeedbackTypeSubscriber fills the spinner through
 * showTypes. A debounced tap calls commit, which checks the input, shows a loading dialog and
 * sends the request. FeedbackCommitSubscriber then closes the dialog and either finishes the
 * screen or reports the error.
 */
package com.galledor.crazy.panda.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.feedback.model.FeedbackType;

import java.util.List;

/**
 * Feedback screen, opened from the Mine tab: loads the feedback types (customer/ftypes), then
 * sends the chosen type with the contact and the text (/customer/feedback). No pictures are
 * attached.
 */
public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.headerbar_feedback)
    HeaderBar mHeaderbar;
    @BindView(R.id.sp_feedback_type)
    Spinner mTypeSP;
    @BindView(R.id.et_feedback_contact)
    EditText mContactET;
    @BindView(R.id.et_feedback_content)
    EditText mContentET;
    @BindView(R.id.bt_feedback_commit)
    Button mCommitBT;

    ArrayAdapter<FeedbackType> typeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Must come after setContentView, because the binding looks the views up in the layout
        // that was just set.
        ButterKnife.bind(this);

        mHeaderbar.setCenterText(getString(R.string.feedback));
        mHeaderbar.setOnLeftClickListener(new FeedbackBackClickListener(this));

        // FeedbackType.toString gives the name, which is what the spinner shows.
        typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTypeSP.setAdapter(typeAdapter);

        loadTypes();
    }

    final void loadTypes() {
        new FeedbackTypeRequest(this).doRequest("100")
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new FeedbackTypeSubscriber(this));
    }

    /**
     * Clears first, so a reload replaces the list instead of adding to it. With null the spinner
     * is left empty, and commit then finds no selected item.
     */
    final void showTypes(List<FeedbackType> types) {
        typeAdapter.clear();
        if (types != null) {
            typeAdapter.addAll(types);
        }
        typeAdapter.notifyDataSetChanged();
    }

    /**
     * A type must be chosen (the list has to have loaded) and the text must not be blank; the
     * contact is optional.
     */
    final void commit() {
        // Spinner.getSelectedItem returns null while the adapter is empty, which stays the case
        // until a type load succeeds.
        FeedbackType type = (FeedbackType) mTypeSP.getSelectedItem();
        if (type == null) {
            showToast(R.string.feedback_type_empty);
            // The list may have failed to load; try again so the next tap can succeed.
            loadTypes();
            return;
        }
        // The text is trimmed, so input made only of spaces counts as empty.
        String content = mContentET.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.feedback_content_empty);
            return;
        }
        String contact = mContactET.getText().toString().trim();

        // Only FeedbackCommitSubscriber closes this dialog, on completion or on error.
        showLoading(getString(R.string.feedback_committing), false, false);
        new FeedbackCommitRequest(this).doRequest("100", type.getFtypeid(), contact, content, null)
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new FeedbackCommitSubscriber(this));
    }
}
