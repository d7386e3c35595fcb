package com.galvorio.va.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvorio.va.R;
import com.galvorio.va.model.Question;

import java.util.ArrayList;

/**
 * Adapter for MyQuestions list
 */

public class MyQuestionsAdapter extends ArrayAdapter<Question> {

    static final String TAG = "MyQuestionsAdapter";

    private Activity mActivity;
    private ArrayList<Question> mQuestions;

    public MyQuestionsAdapter(ArrayList<Question> questions, Activity activity) {
        super(activity, android.R.layout.simple_list_item_1, questions);
        mActivity = activity;
        mQuestions = questions;
    }

    /**
     * Builds one question row. The background is set in both branches because a recycled row would
     * otherwise keep the previous question's highlight. A null first answer marks the question as
     * unanswered.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Question theQuestion = mQuestions.get(position);

        //If our list item is null, populate it. If not, reuse it
        if (convertView == null) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.list_myq_item, parent, false);
        }

        // Setup references to views on the list item
        TextView questionTextView = (TextView) convertView.findViewById(R.id.myq_list_item_questiontext);

        // Change the font of the text
        String fontPath = "fonts/myriadpro-regular.otf";
        Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), fontPath);

        // Highlight the question if it hasn't been answered yet
        if(theQuestion.getQuestionAnswers().get(0) == null)
            convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.unanswered_question_background));
        else
            convertView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));

        // Apply relevant information to the views
        questionTextView.setText(theQuestion.getQuestionText());
        // Screen readers hear the question text followed by "Button."
        questionTextView.setContentDescription(theQuestion.getQuestionText()+". Button.");
        // Apply the font change to the text views
        questionTextView.setTypeface(tf);

        return convertView;
    }
}
