package com.galvorio.va.fragments;

import android.app.ListFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galvorio.va.AppSession;
import com.galvorio.va.R;
import com.galvorio.va.adapters.MyQuestionsAdapter;
import com.galvorio.va.model.Answer;
import com.galvorio.va.model.ChaChaError;
import com.galvorio.va.model.Question;
import com.galvorio.va.store.QuestionStore;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * List of the signed-in user's questions. It loads whenever the fragment becomes visible to the
 * user and again on pull to refresh.
 */
public class MyQuestionsFragment extends ListFragment implements OnRefreshListener {

	// Questions shown in the list.
	private ArrayList<Question> myQuestions;

	// Progress indicator.
	private RelativeLayout mProgressView;

	// Pull to refresh layout.
	private PullToRefreshLayout mPullToRefreshLayout;

	private static final String TAG = "MyQ";

	public static MyQuestionsFragment newInstance() {
		MyQuestionsFragment fragment = new MyQuestionsFragment();

		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewGroup viewGroup = (ViewGroup) view;
		//findViewById progress_view from viewGroup
		mProgressView = (RelativeLayout) viewGroup.findViewById(R.id.progress_view);

		// Built here because onRefreshStarted ends the refresh through this field. It is wrapped
		// around the fragment's own view, so the list and empty views sit inside it.
		mPullToRefreshLayout = new PullToRefreshLayout(viewGroup.getContext());

		// Now setup the PullToRefreshLayout; the list and its empty view are pullable
		ActionBarPullToRefresh.from(getActivity())
		                      .insertLayoutInto(viewGroup)
		        .theseChildrenArePullable(android.R.id.list, android.R.id.empty)
		        .listener(this)
		        .setup(mPullToRefreshLayout);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Send the clicked Question to answers fragment.
		
		// See if the question has more than one answer.  If so, just show the first answer.
		Question clickedQuestion = myQuestions.get(position);
		
		// The one-item list replaces the question's own answer list, so the object kept in
		// myQuestions holds only that first answer from then on.
		if (clickedQuestion.getQuestionAnswers().size() > 1)
		{
			ArrayList<Answer> answers = new ArrayList<Answer>();
			answers.add(clickedQuestion.getQuestionAnswers().get(0));
			clickedQuestion.setQuestionAnswers(answers);
		}
		
		AnswersFragment.pushWithQuestion(clickedQuestion, getActivity());
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment.
		View rootView = inflater.inflate(R.layout.fragment_myquestions, container, false);

		return rootView;
	}

	// Reload the questions whenever the fragment becomes visible to the user.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() is false until the view is attached, so a hint sent before that loads
		// nothing. mProgressView is still unset at that point.
		if (isVisible()) {
			if (!isVisibleToUser) {
				Log.d(TAG, "Not visible anymore.  ");
			}
			else {
				Log.d(TAG, "We are visible.  ");
				refreshQuestions();
			}
		}
	}

	/**
	 * This callback will be invoked when the user pulls the list to refresh
	 */
	@Override
	public void onRefreshStarted(View view) {
		// Clearing the adapter empties the list while the fetch runs, leaving only the progress
		// circle.
		setListAdapter(null);
		// This shows as a progress circle. Then, on the callback we hide this same progress circle.
		mProgressView.setVisibility(View.VISIBLE);
		// Every result ends the pull-to-refresh state. An error shows an empty list.
		QuestionStore.fetchMyQuestions(new QuestionStore.MyQuestions() {

			@Override
			public void result(ArrayList<Question> questionsArray, ChaChaError error) {
				if (error != null)
					questionsArray = new ArrayList<Question>();

				// Set the Question lines.
				myQuestions = questionsArray;

				MyQuestionsAdapter myQuestionsAdapter = new MyQuestionsAdapter(myQuestions, getActivity());
				setListAdapter(myQuestionsAdapter);

				mProgressView.setVisibility(View.GONE);

				// Without this call the pull-to-refresh header stays in its refreshing state.
				mPullToRefreshLayout.setRefreshComplete();

			}
		});
	}

	// Fetch my questions, updating the app's data and the UI.
	private void refreshQuestions()
	{
		// With no auth ID nothing is fetched and the screen stays as it was.
		if (AppSession.getInstance().getAuthID() != null) {
			// This shows as a progress circle. Then, on the success callback we hide this same progress circle.
			mProgressView.setVisibility(View.VISIBLE);
			QuestionStore.fetchMyQuestions(new QuestionStore.MyQuestions() {

				@Override
				public void result(ArrayList<Question> questionsArray, ChaChaError error) {

					// Both known error codes return early, leaving the list as it was.
					if (error != null) {
						Log.d(TAG, "My Q: " + error);
						mProgressView.setVisibility(View.GONE);
						if (error.errorCode == ChaChaError.ERROR_CHACHA_AUTH_ERROR) {
							Toast.makeText(getActivity(),
									"Something is wrong with your app. Please close and re-open the app!", Toast.LENGTH_SHORT).show();
							// Once the auth ID is cleared, later visibility changes fetch nothing
							// until it is set again.
							AppSession.getInstance().setAuthID(null);
							return;
						}
						if (error.errorCode == ChaChaError.ERROR_CHACHA_MYQ_ERROR) {
							Toast.makeText(getActivity(),
									"Something went wrong fetching your questions. Please try again later.", Toast.LENGTH_SHORT).show();
							return;
						}
						// Any other error just shows an empty list.
						questionsArray = new ArrayList<Question>();
					}

					// Set the Question lines.
					myQuestions = questionsArray;

					MyQuestionsAdapter myQuestionsAdapter = new MyQuestionsAdapter(myQuestions, getActivity());
					setListAdapter(myQuestionsAdapter);

					mProgressView.setVisibility(View.GONE);

				}
			});
		}

	}
}
