/*
 * Shows one question and its answers as a list: the question arrives as Gson JSON in the host
 * activity's "question" intent extra and is parsed in onCreateView. In onActivityCreated it
 * becomes a bold header plus an AnswersAdapter over the question's own answer list. A local
 * broadcast receiver for "NEW_ANSWER", registered in onActivityCreated and unregistered in
 * onDestroy, appends incoming answers that have an id to that same list and notifies the adapter.
 * onCreateView must run before onActivityCreated, because the latter reads question and
 * mLayoutInflater set there. pushWithQuestion opens the host activity with a question.
 */
package com.galvorio.va.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvorio.va.R;
import com.galvorio.va.activities.AnswersActivity;
import com.galvorio.va.adapters.AnswersAdapter;
import com.galvorio.va.model.Answer;
import com.galvorio.va.model.Question;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Fragment to manage answer list
 */

public class AnswersFragment extends ListFragment {

    private static final String TAG = "Answers";
    private AnswersAdapter answersAdapter;
    /**
     * Parsed from the intent; its answer list is shared with the adapter and grown by the
     * receiver.
     */
    private Question question;
    private View mHeaderView;
    /**
     * Set in onCreateView and cleared once the header is built, so it is only available between
     * those two steps.
     */
    LayoutInflater mLayoutInflater;

    public static AnswersFragment newInstance() {
        AnswersFragment fragment = new AnswersFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A question parsed without answers gets an empty list, so the adapter and the receiver
        // always have a list to work on.
        if(question.getQuestionAnswers() == null)
            question.setQuestionAnswers(new ArrayList<Answer>());

        // Clears any adapter before the header is added below; on older platform versions ListView
        // rejects a header view added after an adapter is set.
        setListAdapter(null);

        answersAdapter = new AnswersAdapter(question.getQuestionAnswers(), question, getActivity());

        // Must run before addHeaderView because it creates mHeaderView.
        setupQuestionHeader(savedInstanceState);

        getListView().addHeaderView(mHeaderView);

        setListAdapter(answersAdapter);

        // Listen for newly arrived answers
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("NEW_ANSWER"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Parsed here because onActivityCreated, which runs later, needs question; a missing extra
        // makes Gson return null.
        String QuestionJSON = getActivity().getIntent().getStringExtra("question");
        question = new Gson().fromJson(QuestionJSON, Question.class);

        View rootView = inflater.inflate(R.layout.fragment_answers, container, false);

        setHasOptionsMenu(true);
        // Kept for setupQuestionHeader, which runs later from onActivityCreated.
        mLayoutInflater = inflater;

        getActivity().getActionBar().setHomeButtonEnabled(true);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The action bar's home button finishes the host activity.
        switch(item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void setupQuestionHeader(Bundle savedInstanceState) {
        mHeaderView = mLayoutInflater.inflate(R.layout.list_answer_header, null);
        TextView questionTextview = (TextView) mHeaderView.findViewById(R.id.answer_list_header_questiontext);
        String fontPath = "fonts/myriadpro-bold.otf";
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        questionTextview.setText(question.getQuestionText());
        questionTextview.setContentDescription(question.getQuestionText()+" HEADER.");
        questionTextview.setTypeface(tf);

        // Released after use, so a second call without a new onCreateView would fail on the null
        // inflater.
        mLayoutInflater = null;
    }

    public Question getQuestion() {
        return question;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Appends to the same list the adapter displays, then notifies the adapter so the new row
     * appears.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String answerJSON = intent.getStringExtra("answer");
            Answer newAnswer = new Gson().fromJson(answerJSON, Answer.class);

            // Answers without an id are dropped; the adapter would only show a placeholder for
            // them.
            if(newAnswer.getAnswerId() != null) {
                question.getQuestionAnswers().add(newAnswer);
                answersAdapter.notifyDataSetChanged();
                Log.d("receiver", "Got new answer: " + newAnswer.getAnswerText());
            }
        }
    };

    /**
     * Serializes the question to JSON under the "question" extra that onCreateView reads back,
     * then starts AnswersActivity.
     */
    public static void pushWithQuestion(Question question, Activity context) {

        // Create JSON for the new fragment
        String questionJsonString = new Gson().toJson(question);

        // Create an intent for our new Activity, place the question into the intent
        Intent intent = new Intent(context, AnswersActivity.class);
        intent.putExtra("question", questionJsonString);

        // Start our new Activity. This will have our AnswersFragment on it
        context.startActivity(intent);

        // The personal-information notice is shown after the new activity is started, using the
        // caller's context.
        if (question.getQuestionIsPII()) {
            Toast.makeText(context, "Your question has personal information. The personal " +
                    "information from the question text may have been removed. Please do not " +
                    "submit personal information through this application.", Toast.LENGTH_LONG).show();
        }

    }

}
