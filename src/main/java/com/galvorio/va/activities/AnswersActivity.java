/*
 * Shows one question's answers in a fragment. While resumed, it registers itself as the session's
 * current activity, so answers pushed for that question reach it. getQuestion reads the question
 * back from that fragment.
 */
package com.galvorio.va.activities;

import android.app.Activity;
import android.os.Bundle;

import com.galvorio.va.AppSession;
import com.galvorio.va.R;
import com.galvorio.va.fragments.AnswersFragment;
import com.galvorio.va.model.Question;

/**
 * Hosts the answers of the question in its intent. While in front it is the session's current
 * activity, so that new answers pushed for its question reach it.
 */
public class AnswersActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // A restored activity gets its fragment back from the fragment manager, so adding one
        // again would put two in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, AnswersFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSession.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Cleared on every pause, so the session holds this screen only between onResume and
        // onPause.
        AppSession.getInstance().setCurrentActivity(null);
        super.onPause();
    }

    public Question getQuestion() {
        return ((AnswersFragment) getFragmentManager()
                .findFragmentById(R.id.fragmentContainer)).getQuestion();
    }
}
