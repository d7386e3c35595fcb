/*
 * Checks that questionsFromJSON replaces each question's answers list with just its latestAnswer.
 */
package com.galvorio.va.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;

public class QuestionTest {

    @Test
    public void questionsFromJsonKeepOnlyTheLatestAnswer() {
        JsonArray json = JsonParser.parseString("[{\"qid\":1,\"askedAt\":\"2026-12-14T10:00:00+0000\","
                + "\"latestAnswer\":{\"id\":7,\"text\":\"new\"},\"answers\":[{\"id\":6},{\"id\":7}]},"
                + "{\"qid\":2,\"answers\":[{\"id\":8}]}]").getAsJsonArray();

        // Question 1 lists answers 6 and 7 but keeps only latestAnswer 7, whose text is new.
        // Question 2 has no latestAnswer, so its list holds one null entry.
        ArrayList<Question> questions = Question.questionsFromJSON(json);

        assertEquals(1, questions.get(0).getQuestionAnswers().size());
        assertEquals("new", questions.get(0).getQuestionAnswers().get(0).getAnswerText());
        assertEquals(1, questions.get(1).getQuestionAnswers().size());
        assertNull(questions.get(1).getQuestionAnswers().get(0));
    }
}
