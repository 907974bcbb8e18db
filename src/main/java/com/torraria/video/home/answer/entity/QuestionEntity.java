/*
 * Holds a question response: the data with the current and next subject, and for each subject its
 * media, right answer and wrong answers. Only getters exist, except SubjectInfo.setQuestion, which
 * lets the question text be replaced after loading.
 */
package com.torraria.video.home.answer.entity;

import java.util.List;

/** get_question's whole answer. */
public class QuestionEntity {
    /**
     * code and message have no getters, so only data can be read from outside.
     */
    private int code;
    private String message;
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String question_id;
        private int show_novice_extract;
        private boolean if_hard;
        private SubjectInfo subject_info;
        /**
         * The next subject has the same shape as the current one.
         */
        private SubjectInfo next_subject_info;

        public String getQuestion_id() { return question_id; }
        public int getShow_novice_extract() { return show_novice_extract; }
        /**
         * A boolean whose getter uses the get prefix rather than is.
         */
        public boolean getIf_hard() { return if_hard; }
        public SubjectInfo getSubject_info() { return subject_info; }
        public SubjectInfo getNext_subject_info() { return next_subject_info; }
    }

    /** The question: its video or picture, the right answer (_id, subject_name) and the wrong ones. */
    public static class SubjectInfo {
        private String _id;
        private String play_url;
        private String content_type;
        private String subject_name;
        private String question;
        private String cover_img;
        private int score;
        /**
         * Stays null if never assigned.
         */
        private List<ErrorAnswer> error_answer;

        public String get_id() { return _id; }
        public String getPlay_url() { return play_url; }
        public String getContent_type() { return content_type; }
        public String getSubject_name() { return subject_name; }
        public String getQuestion() { return question; }
        public void setQuestion(String question) { this.question = question; }
        public String getCover_img() { return cover_img; }
        public int getScore() { return score; }
        public List<ErrorAnswer> getError_answer() { return error_answer; }
    }

    public static class ErrorAnswer {
        private String answer_id;
        private String answer_name;
        /**
         * Each wrong answer carries its own wrong_mask, the same field AnswerModule has.
         */
        private int wrong_mask;

        public String getAnswer_id() { return answer_id; }
        public String getAnswer_name() { return answer_name; }
        public int getWrong_mask() { return wrong_mask; }
    }
}
