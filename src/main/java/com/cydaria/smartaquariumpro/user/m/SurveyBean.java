/*
 * Describes a survey response. Data carries a flag, the topic name and id, and the list of
 * questions. Each Question has a type, an integer answer and its list of Answer entries. Each
 * Answer keeps an isSelect flag and its question id. Question and Answer are inner classes of
 * SurveyBean, not of Data.
 */
package com.cydaria.smartaquariumpro.user.m;

import java.util.List;

public class SurveyBean {

    public int code;
    public Data data;
    public String message;
    public String success;

    public class Data {

        public int flag;
        public String topicName;
        public String topicId;
        public List<Question> questions;
    }

    public class Question {

        public String title;
        public String introduction;
        public String questionId;
        public int type;
        public int answer;
        public String topicId;
        public List<Answer> answers;
    }

    public class Answer {

        public String title;
        public String answerId;
        public boolean isSelect;
        public String questionId;
    }
}
