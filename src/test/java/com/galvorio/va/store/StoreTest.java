package com.galvorio.va.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvorio.va.AppSession;
import com.galvorio.va.BackendTest;
import com.galvorio.va.model.Answer;
import com.galvorio.va.model.ChaChaError;
import com.galvorio.va.model.Question;
import com.galvorio.va.model.User;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class StoreTest extends BackendTest {

    @Test
    public void fetchCallsReturnWhatTheServerHolds() throws Exception {
        startApp();
        int qid = submit("What is the capital of France?").getQuestionId();
        int openQid = submit("How tall is Mont Blanc?").getQuestionId();
        JsonObject given = server.answer(qid, "Guide", "Paris.", "https://example.org/paris");

        AtomicReference<Question> fetched = new AtomicReference<>();
        QuestionStore.fetchQuestion(qid, null, null, 10, fetched::set);
        AtomicReference<ArrayList<Question>> open = new AtomicReference<>();
        QuestionStore.fetchOpenQuestions(open::set);
        AtomicReference<ArrayList<Answer>> answers = new AtomicReference<>();
        AnswerStore.fetchQuestionAnswers(qid, null, null, true, 10, null, null, answers::set);
        AtomicReference<ArrayList<Answer>> guideAnswers = new AtomicReference<>();
        UserStore.fetchUser(given.getAsJsonObject("answeredBy").get("id").getAsInt(), guideAnswers::set);
        waitFor(() -> fetched.get() != null && open.get() != null && answers.get() != null
                && guideAnswers.get() != null);

        assertEquals("What is the capital of France?", fetched.get().getQuestionText());
        assertEquals("Paris.", fetched.get().getQuestionAnswers().get(0).getAnswerText());
        assertEquals(1, open.get().size());
        assertEquals(openQid, open.get().get(0).getQuestionId().intValue());
        assertEquals("https://example.org/paris", answers.get().get(0).getAnswerSource().getUrl());
        assertEquals("Guide", answers.get().get(0).getAnswerAnsweredBy().getUserDisplayName());
        assertEquals(given.get("id").getAsInt(), guideAnswers.get().get(0).getAnswerId().intValue());
    }

    @Test
    public void submitFromAnUnknownDeviceIsAnAuthError() throws Exception {
        AtomicReference<ChaChaError> failed = new AtomicReference<>();
        QuestionStore.submitQuestion("Anyone there?", (question, error) -> failed.set(error));
        waitFor(() -> failed.get() != null);

        assertEquals(ChaChaError.ERROR_CHACHA_AUTH_ERROR, failed.get().getErrorCode());
    }

    @Test
    public void myQuestionsMapsServerErrorToAuthAndOtherFailuresToFetchError() throws Exception {
        User unknown = new User();
        unknown.setUserId(999);
        AppSession.getInstance().setUser(unknown);
        AtomicReference<ChaChaError> serverError = new AtomicReference<>();
        QuestionStore.fetchMyQuestions((questions, error) -> serverError.set(error));
        waitFor(() -> serverError.get() != null);

        server.stop();
        AtomicReference<ChaChaError> noServer = new AtomicReference<>();
        QuestionStore.fetchMyQuestions((questions, error) -> noServer.set(error));
        waitFor(() -> noServer.get() != null);

        assertEquals(ChaChaError.ERROR_CHACHA_AUTH_ERROR, serverError.get().getErrorCode());
        assertEquals(ChaChaError.ERROR_CHACHA_MYQ_ERROR, noServer.get().getErrorCode());
    }

    @Test
    public void failedCreateUserGivesNullResult() throws Exception {
        server.stop();
        AtomicReference<Object[]> result = new AtomicReference<>();
        UserStore.createUser("a@b.c", "secret", "A", "B", new UserStore.UserCreate() {
            @Override
            public void result(String authenticationId, User user) {
                result.set(new Object[] {authenticationId, user});
            }

            @Override
            public void error(ChaChaError error) {
            }
        });
        waitFor(() -> result.get() != null);

        assertNull(result.get()[0]);
        assertNull(result.get()[1]);
    }
}
