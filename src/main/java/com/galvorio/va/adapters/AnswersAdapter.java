/*
 * Renders each Answer of a question as a list row, showing its text and, when the answer has a
 * source URL, the source plus thumbs-up and thumbs-down vote buttons. getView reads the row's
 * Answer from the shared list and shows its rating's previous vote in the buttons' selected state
 * and content descriptions. It then attaches click listeners that pick a feedback type from that
 * vote and send it through AnswerStore.submitAnswerFeedback. Only when the store calls back does a
 * listener update the buttons and write the new vote into the list entry, so the next click and
 * the next rebind both see it.
 */
package com.galvorio.va.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvorio.va.R;
import com.galvorio.va.model.Answer;
import com.galvorio.va.model.Question;
import com.galvorio.va.store.AnswerStore;

import java.util.ArrayList;

/**
 * Adapter to manage answer list
 */

public class AnswersAdapter extends ArrayAdapter<Answer> {

    static final String TAG = "AnswersAdapter";

    /**
     * Supplies the layout inflater and the font assets used in getView.
     */
    private Activity mActivity;
    /**
     * Holds the list passed to the superclass; getView reads rows from it by position and the vote
     * callbacks write the new vote into its entries.
     */
    private ArrayList<Answer> mAnswers;
    /**
     * Question these answers belong to; it is sent with every feedback submission.
     */
    private Question mQuestion;

    // Base constructor with required parameters
    public AnswersAdapter(ArrayList<Answer> answers, Question question, Activity activity) {
        // The built-in row layout given here is not used by this class, because getView always
        // returns its own list_answer_item row.
        super(activity, android.R.layout.simple_list_item_1, answers);
        mActivity = activity;
        mAnswers = answers;
        mQuestion = question;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Final so the click listeners created below can capture it and read its vote when tapped.
        final Answer theAnswer = mAnswers.get(position);

        //If our list item is null, populate it. If not, reuse it
        if (convertView == null) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            // A recycled row still carries the state set for an earlier answer, which is why every
            // branch below sets the visibility of the source and vote views explicitly.
            convertView = inflater.inflate(R.layout.list_answer_item, parent, false);
        }

        // Setup references to views on the list item
        TextView answerTextView = (TextView) convertView.findViewById(R.id.answer_list_item_answertext);
        TextView sourceLabel = (TextView) convertView.findViewById(R.id.source_label);
        TextView sourceTextView = (TextView) convertView.findViewById(R.id.source);
        TextView buttonLabel = (TextView) convertView.findViewById(R.id.button_label);
        LinearLayout buttonContainer = (LinearLayout) convertView.findViewById(R.id.button_container);
        final ImageButton upButton = (ImageButton) convertView.findViewById(R.id.thumbs_up_button);
        final ImageButton downButton = (ImageButton) convertView.findViewById(R.id.thumbs_down_button);

        // Change the font of the text
        String fontPath = "fonts/myriadpro-regular.otf";
        // Loaded from assets on each getView call and applied after the branches, so answer rows
        // and placeholder rows both use it.
        Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), fontPath);

        // Check to see if we have an ID and that the answer has been set. If not, this isn't what we
        // want to display
        if(theAnswer != null && theAnswer.getAnswerId() != null) {

            // Apply relevant information to the views
            answerTextView.setText(theAnswer.getAnswerText());
            // Uses the answer text as the content description, so screen readers announce it.
            answerTextView.setContentDescription(theAnswer.getAnswerText());

            // Source links if they exist
            if (theAnswer.getAnswerSource() != null && theAnswer.getAnswerSource().getUrl() != null) {
                // The source label, URL and vote buttons are shown together only when a source URL
                // exists, so only sourced answers can be voted on.
                sourceLabel.setVisibility(View.VISIBLE);
                sourceTextView.setVisibility(View.VISIBLE);
                sourceTextView.setText(theAnswer.getAnswerSource().getUrl());
                buttonLabel.setVisibility(View.VISIBLE);
                buttonContainer.setVisibility(View.VISIBLE);

                // The rating is dereferenced without a check, so a sourced answer must carry a
                // rating object; a null previous vote means no vote yet and both buttons start
                // unselected.
                if (theAnswer.getAnswerRating().getPreviousVote() == null) {
                    upButton.setSelected(false);
                    upButton.setContentDescription(getContext().getString(R.string.content_thumbs_up));
                    downButton.setSelected(false);
                    downButton.setContentDescription(getContext().getString(R.string.content_thumbs_down));

                } else {
                    // The callbacks below can also store REMOVE_POSITIVE or REMOVE_NEGATIVE, which
                    // match neither test here and leave both buttons unselected, the same as no
                    // vote.
                    if (theAnswer.getAnswerRating().getPreviousVote().equals("POSITIVE")) {
                        upButton.setPressed(true);
                        upButton.setSelected(true);
                        upButton.setContentDescription(getContext().getString(R.string.content_thumbs_up_selected));
                    } else {
                        upButton.setSelected(false);
                        upButton.setContentDescription(getContext().getString(R.string.content_thumbs_up));
                    }

                    if (theAnswer.getAnswerRating().getPreviousVote().equals("NEGATIVE")) {
                        downButton.setPressed(true);
                        downButton.setSelected(true);
                        downButton.setContentDescription(getContext().getString(R.string.content_thumbs_down_selected));
                    } else {
                        downButton.setSelected(false);
                        downButton.setContentDescription(getContext().getString(R.string.content_thumbs_down));
                    }
                }

                // The vote is reread from theAnswer at click time rather than at bind time, so it
                // reflects any vote stored by an earlier callback.
                upButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String type = "";

                        // TODO: add proper UI when failed to get request
                        if (theAnswer.getAnswerRating().getPreviousVote() == null) {
                            type = "POSITIVE";
                            Log.d("feedback", "sending positive");
                        } else if (theAnswer.getAnswerRating().getPreviousVote().equals("POSITIVE")) {
                            type = "REMOVE_POSITIVE";
                            Log.d("feedback", "sending remove_positive");
                        } else {
                            type = "POSITIVE";
                            Log.d("feedback", "sending positive");
                        }
                        // Copied to a final local so the anonymous callback can read the chosen
                        // type.
                        final String s = type;

                        // Button state and the stored vote change only inside result, so until the
                        // store calls it the row keeps showing the old vote.
                        AnswerStore.submitAnswerFeedback(type, theAnswer, mQuestion, new AnswerStore.FeedbackResult() {
                            @Override
                            public void result() {
                                if(s.equals("POSITIVE")) {
                                    upButton.setPressed(true);
                                    upButton.setSelected(true);
                                    upButton.setContentDescription(getContext().getString(R.string.content_thumbs_up_selected));
                                    // Written into the list entry so the next click and the next
                                    // rebind of this row read the new vote.
                                    mAnswers.get(position).getAnswerRating().setPreviousVote("POSITIVE");
                                } else {
                                    upButton.setPressed(false);
                                    upButton.setSelected(false);
                                    upButton.setContentDescription(getContext().getString(R.string.content_thumbs_up));
                                    // Storing REMOVE_POSITIVE rather than null sends the next up
                                    // tap to the else branch, which sends POSITIVE again.
                                    mAnswers.get(position).getAnswerRating().setPreviousVote("REMOVE_POSITIVE");

                                }
                                // A positive vote and its removal both clear the down button, so
                                // the two buttons are never shown selected together after a vote.
                                downButton.setPressed(false);
                                downButton.setSelected(false);
                                downButton.setContentDescription(getContext().getString(R.string.content_thumbs_down));
                            }
                        });

                    }
                });

                // Mirrors the up listener with POSITIVE and NEGATIVE swapped: a current NEGATIVE
                // sends REMOVE_NEGATIVE, and any other vote sends NEGATIVE.
                downButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String type = "";
                        // TODO: add proper UI when failed to get request
                        if (theAnswer.getAnswerRating().getPreviousVote() == null) {
                            type = "NEGATIVE";
                            Log.d("feedback", "sending negative");
                        } else if (theAnswer.getAnswerRating().getPreviousVote().equals("NEGATIVE")) {
                            type = "REMOVE_NEGATIVE";
                            Log.d("feedback", "sending remove_negative");
                        } else {
                            type = "NEGATIVE";
                            Log.d("feedback", "sending negative");
                        }
                        final String s = type;
                        AnswerStore.submitAnswerFeedback(type, theAnswer, mQuestion, new AnswerStore.FeedbackResult() {
                            @Override
                            public void result() {
                                if(s.equals("NEGATIVE")) {
                                    downButton.setPressed(true);
                                    downButton.setSelected(true);
                                    downButton.setContentDescription(getContext().getString(R.string.content_thumbs_down_selected));
                                    mAnswers.get(position).getAnswerRating().setPreviousVote("NEGATIVE");
                                } else {
                                    downButton.setPressed(false);
                                    downButton.setSelected(false);
                                    downButton.setContentDescription(getContext().getString(R.string.content_thumbs_down));
                                    // As with the up button, REMOVE_NEGATIVE makes the next down
                                    // tap send NEGATIVE again.
                                    mAnswers.get(position).getAnswerRating().setPreviousVote("REMOVE_NEGATIVE");
                                }

                                // Any negative vote or its removal clears the up button.
                                upButton.setPressed(false);
                                upButton.setSelected(false);
                                upButton.setContentDescription(getContext().getString(R.string.content_thumbs_up));
                            }
                        });
                    }
                });
            }
            // No sources. Hide the views
            else {
                // Hiding the button container also keeps the vote buttons of a recycled row from
                // being tapped for this answer.
                sourceLabel.setVisibility(View.GONE);
                sourceTextView.setVisibility(View.GONE);
                buttonLabel.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
            }
        }
        // No answer or no ID, this is not an answer to show to the user. Hide everything
        else {
            // A null answer or an answer without an id gets this fixed waiting message, with every
            // source and vote view hidden.
            answerTextView.setText("Thanks for your question. Your response will arrive shortly.");
            sourceLabel.setVisibility(View.GONE);
            sourceTextView.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.GONE);
            buttonLabel.setVisibility(View.GONE);
        }

        // Apply the font change to the text views
        answerTextView.setTypeface(tf);

        // Add the auto-links to any links in the text
        Linkify.addLinks(answerTextView, Linkify.WEB_URLS);
        // Turns web URLs in the source text into tappable links; this runs even on rows where the
        // source view is hidden.
        Linkify.addLinks(sourceTextView, Linkify.WEB_URLS);

        return convertView;
    }

}
