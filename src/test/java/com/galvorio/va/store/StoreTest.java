/*
 * Exercises QuestionStore, AnswerStore and UserStore against the server that BackendTest starts,
 * first with data the test puts there and then with the server stopped. Each store call answers
 * through a callback rather than a return value. Results are therefore parked in atomic holders,
 * and waitFor polls until every expected callback has fired before any assert runs. The failure
 * tests stop the server before calling. The stores' own handling of a failed request then decides
 * whether the callback gets null or which ChaChaError code it reports.
 */
package com.galvorio.va.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galvorio.va.AppSession;
import com.galvorio.va.BackendTest;
import com.galvorio.va.model.Answer;
import com.galvorio.va.model.ChaChaError;
import com.galvorio.va.model.Question;
import com.galvorio.va.model.User;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class StoreTest extends BackendTest {

    @Test
    public void fetchCallsReturnWhatTheServerHolds() throws Exception {
        startApp();
        int qid = submit("What is the capital of France?").getQuestionId();
        int openQid = submit("How tall is Mont Blanc?").getQuestionId();
        // The first question gets two answers and the second none, which leaves exactly one open
        // question and lets the sort order be checked.
        JsonObject given = server.answer(qid, "Guide", "Paris.", "https://example.org/paris");
        server.answer(qid, "Other guide", "Paris, on the Seine.", null);

        AtomicReference<Question> fetched = new AtomicReference<>();
        // The four fetches are issued together and may complete in any order, which is why waitFor
        // checks all four holders.
        QuestionStore.fetchQuestion(qid, null, null, 10, fetched::set);
        AtomicReference<ArrayList<Question>> open = new AtomicReference<>();
        QuestionStore.fetchOpenQuestions(open::set);
        AtomicReference<ArrayList<Answer>> answers = new AtomicReference<>();
        AnswerStore.fetchQuestionAnswers(qid, null,
                AnswerStore.AnswerSortTypeEnum.AnswerSortTypeEnumMostRecent, true, 10, null, null, answers::set);
        AtomicReference<ArrayList<Answer>> guideAnswers = new AtomicReference<>();
        UserStore.fetchUser(given.getAsJsonObject("answeredBy").get("id").getAsInt(), guideAnswers::set);
        waitFor(() -> fetched.get() != null && open.get() != null && answers.get() != null
                && guideAnswers.get() != null);

        assertEquals("What is the capital of France?", fetched.get().getQuestionText());
        // The question fetch is expected to list its answers in the order given, so the first
        // answer sits at index 0.
        assertEquals("Paris.", fetched.get().getQuestionAnswers().get(0).getAnswerText());
        assertEquals(1, open.get().size());
        assertEquals(openQid, open.get().get(0).getQuestionId().intValue());
        // Sorted by most recent, the second answer comes first; the first answer, which carries
        // the source URL and the Guide answerer, is at index 1.
        assertEquals("Paris, on the Seine.", answers.get().get(0).getAnswerText());
        assertEquals("https://example.org/paris", answers.get().get(1).getAnswerSource().getUrl());
        assertEquals("Guide", answers.get().get(1).getAnswerAnsweredBy().getUserDisplayName());
        // fetchUser hands back the answers that user gave, so the guide's only answer matches the
        // id that server.answer returned.
        assertEquals(given.get("id").getAsInt(), guideAnswers.get().get(0).getAnswerId().intValue());
    }

    @Test
    public void failedFetchesGiveNull() throws Exception {
        // The server is stopped before any call and startApp is never run, so every request fails
        // to connect.
        server.stop();
        // Each flag is set only when its callback got null, so waitFor ends only once all four
        // report null; a non-null result leaves its flag false.
        AtomicBoolean fetched = new AtomicBoolean(), open = new AtomicBoolean(),
                answers = new AtomicBoolean(), guideAnswers = new AtomicBoolean();
        QuestionStore.fetchQuestion(1, null, null, 10, question -> fetched.set(question == null));
        QuestionStore.fetchOpenQuestions(questions -> open.set(questions == null));
        AnswerStore.fetchQuestionAnswers(1, null, null, true, 10, null, null, list -> answers.set(list == null));
        UserStore.fetchUser(1, list -> guideAnswers.set(list == null));

        waitFor(() -> fetched.get() && open.get() && answers.get() && guideAnswers.get());
    }

    @Test
    public void submitFromAnUnknownDeviceIsAnAuthError() throws Exception {
        AtomicReference<ChaChaError> failed = new AtomicReference<>();
        // No startApp here, so the device has no user on the server and the submit is expected to
        // fail as an auth error.
        QuestionStore.submitQuestion("Anyone there?", (question, error) -> failed.set(error));
        waitFor(() -> failed.get() != null);

        assertEquals(ChaChaError.ERROR_CHACHA_AUTH_ERROR, failed.get().getErrorCode());
    }

    @Test
    public void myQuestionsMapsServerErrorToAuthAndOtherFailuresToFetchError() throws Exception {
        // This user id was never created on the server; the server's error reply is expected to
        // reach the callback as an auth error.
        User unknown = new User();
        unknown.setUserId(999);
        AppSession.getInstance().setUser(unknown);
        AtomicReference<ChaChaError> serverError = new AtomicReference<>();
        QuestionStore.fetchMyQuestions((questions, error) -> serverError.set(error));
        waitFor(() -> serverError.get() != null);

        // Stopping only after the first callback has arrived keeps the two cases apart: the
        // request now fails outright and is expected to map to ERROR_CHACHA_MYQ_ERROR.
        server.stop();
        AtomicReference<ChaChaError> noServer = new AtomicReference<>();
        QuestionStore.fetchMyQuestions((questions, error) -> noServer.set(error));
        waitFor(() -> noServer.get() != null);

        assertEquals(ChaChaError.ERROR_CHACHA_AUTH_ERROR, serverError.get().getErrorCode());
        assertEquals(ChaChaError.ERROR_CHACHA_MYQ_ERROR, noServer.get().getErrorCode());
    }

    @Test
    public void failedCreateUserReportsAnError() throws Exception {
        server.stop();
        AtomicReference<ChaChaError> failed = new AtomicReference<>();
        AtomicBoolean succeeded = new AtomicBoolean();
        UserStore.createUser("a@b.c", "secret", "A", "B", new UserStore.UserCreate() {
            @Override
            public void result(String authenticationId, User user) {
                succeeded.set(true);
            }

            @Override
            public void error(ChaChaError error) {
                failed.set(error);
            }
        });
        // Waits for either callback; only the absence of success is asserted, and the error's code
        // is not checked.
        waitFor(() -> failed.get() != null || succeeded.get());

        assertFalse(succeeded.get());
    }
}
