/*
 * Pairs one question id with the ids of the chosen answers. toString renders them as, for example,
 * SurveyCommitBean{questionId='q1', answerIds=[a1, a2]}.
 */
package com.cydaria.smartaquariumpro.user.m;

import java.util.List;

public class SurveyCommitBean {
    public String questionId;
    public List<String> answerIds;

    @Override
    public String toString() {
        return "SurveyCommitBean{" +
                "questionId='" + questionId + '\'' +
                ", answerIds=" + answerIds +
                '}';
    }
}
