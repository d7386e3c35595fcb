package com.galvorio.va.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvorio.va.R;
import com.galvorio.va.model.ChaChaError;
import com.galvorio.va.model.Question;
import com.galvorio.va.store.QuestionStore;
import com.crashlytics.android.Crashlytics;

/**
 * Asks a question and brings the user to the Answers Fragment for asking/receiving answers
 */

public class AskFragment extends Fragment {

    private static final String TAG = "Ask";

    public static AskFragment newInstance() {
        AskFragment fragment = new AskFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout. Init the menu.
        View rootView = inflater.inflate(R.layout.fragment_ask, container, false);
        // Without this the fragment never receives the home item in onOptionsItemSelected.
        setHasOptionsMenu(true);

        getActivity().getActionBar().setHomeButtonEnabled(true);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

        getActivity().getActionBar().setIcon(R.drawable.myq_list_item_arrow);
        getActivity().getActionBar().setDisplayShowTitleEnabled(true);

        // Setup view references
        EditText questionTextbox = (EditText) rootView.findViewById(R.id.question_text);
        questionTextbox.setFocusable(true);

        Button askButton = (Button) rootView.findViewById(R.id.ask_button);
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askQuestion();
            }
        });

        return rootView;
    }

    // Button Selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        switch(item.getItemId()) {

            case android.R.id.home :
                getActivity().finish();
                break;

            case R.id.action_settings :
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;

        }

        return handled;
    }

    // Submits the entered question and opens the answers screen on success
    void askQuestion() {
        // Setup view references
        final EditText questionTextbox = (EditText) getActivity().findViewById(R.id.question_text);

        // Make sure we have something to ask before asking it
        if(questionTextbox.getText().length() == 0) {
            // Only a zero length is rejected. Whitespace-only text is still submitted, and on
            // rejection no dialog is shown.
            Toast.makeText(getActivity(), "Please enter a question you would like to ask.",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Create a progress dialog to let the user know what's happening behind the scenes
        // while their question is asked
        final ProgressDialog mDialog;
        // The dialog is indeterminate and not cancelable. It stays up until the result callback
        // runs, whatever the outcome.
        mDialog = ProgressDialog.show(getActivity(), "Asking Question", "Please wait while we " +
                "submit your question.", true);

        // Debug Logging
        Crashlytics.log(Log.INFO, TAG, "Asking question.");

        // The callback may bring an error, a question, or neither. With both null, only the dialog
        // is hidden and the screen stays open. On success the answers screen is started before
        // this activity finishes.
        QuestionStore.submitQuestion(questionTextbox.getText().toString(),
            new QuestionStore.SubmitQuestions() {

            @Override
            public void result(Question question, ChaChaError error) {

                // Dismiss our progress dialog once we get a result
                mDialog.dismiss();

                // An error came back. Something went wrong
                if(error != null) {
                    Crashlytics.log(Log.INFO, TAG, "Error Asking question");
                    // On error the screen stays open with the typed text kept, so the user can try
                    // again.
                    Toast.makeText(getActivity(), "Something went wrong while submitting your " +
                            "question. Please try again later!", Toast.LENGTH_LONG).show();
                }
                else if(question != null){

                    // Show the answers fragment with our new question
                    AnswersFragment.pushWithQuestion(question, getActivity());

                    // Close this activity
                    getActivity().finish();
                }
            }
        });
    }
}
