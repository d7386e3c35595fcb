/*
 * Places a new ask fragment in the shared container layout on first creation. After recreation the
 * fragment manager restores that fragment, and the saved-state check relies on this to avoid a
 * second copy.
 */
package com.galvorio.va.activities;

import android.app.Activity;
import android.os.Bundle;

import com.galvorio.va.R;
import com.galvorio.va.fragments.AskFragment;

/**
 * Hosts the ask screen.
 */
public class AskActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, AskFragment.newInstance())
                    .commit();
        }
    }
}
