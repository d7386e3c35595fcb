package com.galvorio.va.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galvorio.va.R;
import com.galvorio.va.activities.AskActivity;

/**
 * Fragment with the main screen buttons to help user get around the application
 */

public class AskMainFragment extends Fragment {

    private static final String TAG = "ASK";

    public static AskMainFragment newInstance() {
        AskMainFragment fragment = new AskMainFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Main layout with buttons on this fragment
        View rootView = inflater.inflate(R.layout.fragment_ask_main, container, false);

        // This button occurs on the main screen of the page
        // This is a button to open up the ask activity
        Button buttonLoadAsk = (Button) rootView.findViewById(R.id.button_open_ask);
        // AskActivity is started without finishing this one, so back returns to this screen.
        buttonLoadAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Opening Ask Fragment");

                // Open the ask activity
                Intent intent = new Intent(getActivity(), AskActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // Get our footer links
        TextView aboutText = (TextView) rootView.findViewById(R.id.about_textview);
        TextView termsText = (TextView) rootView.findViewById(R.id.terms_textview);
        TextView privacyText = (TextView) rootView.findViewById(R.id.privacy_textview);
        TextView disclaimerText = (TextView) rootView.findViewById(R.id.disclaimer_textview);

        // Link to the about page
        aboutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each footer link reads its URL from string resources at tap time and hands it to
                // whichever app handles ACTION_VIEW. If none does, startActivity throws
                // ActivityNotFoundException.
                String link = getResources().getString(R.string.about_url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(link));
                getActivity().startActivity(browserIntent);
            }
        });

        // Link to the terms and conditions
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = getResources().getString(R.string.terms_of_use_url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(link));
                getActivity().startActivity(browserIntent);
            }
        });

        // Link to the privacy policy page
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = getResources().getString(R.string.privacy_policy_url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(link));
                getActivity().startActivity(browserIntent);
            }
        });

        // Link to the disclaimer page
        disclaimerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = getResources().getString(R.string.disclaimer_url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(link));
                getActivity().startActivity(browserIntent);
            }
        });

        return rootView;
    }

}
