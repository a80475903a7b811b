/*
 * Models one page of a picture book's interaction script: a page index and a list of interaction
 * entries, each expecting either a spoken or a gestured answer. An entry's answerType picks which
 * of its two answer objects the timing getters read. Every time value is kept as the deserialized
 * string and converted with DateUtil.parseTime on each getter call. The nested classes are
 * non-static inner classes, so each instance holds a hidden reference to an enclosing
 * CatoonBookPageInteraction, which Java serialization writes together with it.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.lannezo.robot.phone.util.DateUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CatoonBookPageInteraction implements Serializable {

    /**
     * Values for answerType. The entry getters test only for ANSWER_TYPE_SPEECH, so any other
     * value, including 0 from a missing key, is treated as a gesture.
     */
    public static final int ANSWER_TYPE_SPEECH = 1;
    public static final int ANSWER_TYPE_GESTURE = 2;

    /**
     * Primitive, so a page without the key reads as 0.
     */
    @Expose
    private int pageIndex;
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * One interaction on the page: ask and question time points, the answer type and the two
     * answer objects. The right, wrong and second-wrong getters read only the answer object that
     * matches answerType.
     */
    public class CatoonBookInteractionEntity implements Serializable {

        @Expose
        private AnswerGesture answerGesture;


        @Expose
        private AnswerSpeech answerSpeech;


        @Expose
        private int answerType;


        /**
         * askStart, askEnd, questionPoint and questionEndPoint are stored as the raw strings and
         * exposed only as parsed ints, while their setters take the raw string form.
         */
        @Expose
        private String askEnd;


        @Expose
        private String askStart;


        @Expose
        private int interactionIndex;


        @Expose
        private String questionEndPoint;


        @Expose
        private String questionPoint;


        // 答案 type ：	1 -- 语音  2 -- 手势

        private int rightStart;
        private int rightEnd;
        private int wrongStart;
        private int wrongEnd;
        private int secondWrongStart;
        private int secondWrongEnd;

        public AnswerGesture getAnswerGesture() {
            return answerGesture;
        }

        public AnswerSpeech getAnswerSpeech() {
            return answerSpeech;
        }

        public int getAnswerType() {
            return answerType;
        }

        /**
         * Parses the stored string on every call instead of caching it, so a value changed through
         * setAskEnd shows up at once. The unit, and the result for null or malformed text, depend
         * on DateUtil.parseTime.
         */
        public int getAskEnd() {
            return DateUtil.parseTime(askEnd);
        }

        public int getAskStart() {
            return DateUtil.parseTime(askStart);
        }

        public int getInteractionIndex() {
            return interactionIndex;
        }

        public int getQuestionEndPoint() {
            return DateUtil.parseTime(questionEndPoint);
        }

        public int getQuestionPoint() {
            return DateUtil.parseTime(questionPoint);
        }

        public int getRightEnd() {
            // Dispatches on answerType: with ANSWER_TYPE_SPEECH the value comes from answerSpeech,
            // otherwise from answerGesture. The chosen object must be non-null or the call throws
            // NullPointerException; for example, answerType 2 with only answerSpeech set fails
            // here. The five getters below use the same rule.
            return (getAnswerType() == ANSWER_TYPE_SPEECH) ? getAnswerSpeech().getRightEnd() : getAnswerGesture().getRightEnd();
        }

        public int getRightStart() {
            return (getAnswerType() == ANSWER_TYPE_SPEECH) ? getAnswerSpeech().getRightStart() : getAnswerGesture().getRightStart();
        }

        public int getSecondWrongEnd() {
            return (getAnswerType() == ANSWER_TYPE_SPEECH) ? getAnswerSpeech().getSecondWrongEnd() : getAnswerGesture().getSecondWrongEnd();
        }

        public int getSecondWrongStart() {
            return (getAnswerType() == ANSWER_TYPE_SPEECH) ? getAnswerSpeech().getSecondWrongStart() : getAnswerGesture().getSecondWrongStart();
        }

        public int getWrongEnd() {
            return (getAnswerType() == ANSWER_TYPE_SPEECH) ? getAnswerSpeech().getWrongEnd() : getAnswerGesture().getWrongEnd();
        }

        public int getWrongStart() {
            return (getAnswerType() == ANSWER_TYPE_SPEECH) ? getAnswerSpeech().getWrongStart() : getAnswerGesture().getWrongStart();
        }

        /**
         * Stores the reference as given. Changing answerType afterwards switches which stored
         * answer object the timing getters read.
         */
        public void setAnswerGesture(AnswerGesture answerGesture) {
            this.answerGesture = answerGesture;
        }

        public void setAnswerSpeech(AnswerSpeech answerSpeech) {
            this.answerSpeech = answerSpeech;
        }

        public void setAnswerType(int answerType) {
            this.answerType = answerType;
        }

        public void setAskEnd(String askEnd) {
            this.askEnd = askEnd;
        }

        public void setAskStart(String askStart) {
            this.askStart = askStart;
        }

        public void setInteractionIndex(int interactionIndex) {
            this.interactionIndex = interactionIndex;
        }

        public void setQuestionEndPoint(String questionEndPoint) {
            this.questionEndPoint = questionEndPoint;
        }

        public void setQuestionPoint(String questionPoint) {
            this.questionPoint = questionPoint;
        }
    }


    /**
     * Spoken answer: the expected answer text and six time strings for right, wrong and
     * second-wrong start and end, each converted to int by DateUtil.parseTime when read.
     */
    public class AnswerSpeech implements Serializable {
        @Expose
        private String answer;
        @Expose
        private String rightEnd;
        @Expose
        private String rightStart;
        @Expose
        private String secondWrongEnd;
        @Expose
        private String secondWrongStart;
        @Expose
        private String wrongEnd;
        @Expose
        private String wrongStart;

        public String getAnswer() {
            return answer;
        }

        public int getRightEnd() {
            return DateUtil.parseTime(rightEnd);
        }

        public int getRightStart() {
            return DateUtil.parseTime(rightStart);
        }

        public int getSecondWrongEnd() {
            return DateUtil.parseTime(secondWrongEnd);
        }

        public int getSecondWrongStart() {
            return DateUtil.parseTime(secondWrongStart);
        }

        public int getWrongEnd() {
            return DateUtil.parseTime(wrongEnd);
        }

        public int getWrongStart() {
            return DateUtil.parseTime(wrongStart);
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setRightEnd(String rightEnd) {
            this.rightEnd = rightEnd;
        }

        public void setRightStart(String rightStart) {
            this.rightStart = rightStart;
        }

        public void setSecondWrongEnd(String secondWrongEnd) {
            this.secondWrongEnd = secondWrongEnd;
        }

        public void setSecondWrongStart(String secondWrongStart) {
            this.secondWrongStart = secondWrongStart;
        }

        public void setWrongEnd(String wrongEnd) {
            this.wrongEnd = wrongEnd;
        }

        public void setWrongStart(String wrongStart) {
            this.wrongStart = wrongStart;
        }
    }

    /**
     * Gesture answer: two location strings kept as raw text, plus the same six time strings as
     * AnswerSpeech with the same conversion on read.
     */
    public class AnswerGesture implements Serializable {
        @Expose
        private String answerLoc;
        @Expose
        private String answerLoc2P;
        @Expose
        private String rightEnd;
        @Expose
        private String rightStart;
        @Expose
        private String secondWrongEnd;
        @Expose
        private String secondWrongStart;
        @Expose
        private String wrongEnd;
        @Expose
        private String wrongStart;

        public String getAnswerLoc() {
            return answerLoc;
        }

        public String getAnswerLoc2P() {
            return answerLoc2P;
        }

        public int getRightEnd() {
            return DateUtil.parseTime(rightEnd);
        }

        public int getRightStart() {
            return DateUtil.parseTime(rightStart);
        }

        public int getSecondWrongEnd() {
            return DateUtil.parseTime(secondWrongEnd);
        }

        public int getSecondWrongStart() {
            return DateUtil.parseTime(secondWrongStart);
        }

        public int getWrongEnd() {
            return DateUtil.parseTime(wrongEnd);
        }

        public int getWrongStart() {
            return DateUtil.parseTime(wrongStart);
        }

        public void setAnswerLoc(String answerLoc) {
            this.answerLoc = answerLoc;
        }

        public void setAnswerLoc2P(String answerLoc2P) {
            this.answerLoc2P = answerLoc2P;
        }

        public void setRightEnd(String rightEnd) {
            this.rightEnd = rightEnd;
        }

        public void setRightStart(String rightStart) {
            this.rightStart = rightStart;
        }

        public void setSecondWrongEnd(String secondWrongEnd) {
            this.secondWrongEnd = secondWrongEnd;
        }

        public void setSecondWrongStart(String secondWrongStart) {
            this.secondWrongStart = secondWrongStart;
        }

        public void setWrongEnd(String wrongEnd) {
            this.wrongEnd = wrongEnd;
        }

        public void setWrongStart(String wrongStart) {
            this.wrongStart = wrongStart;
        }
    }


    /**
     * Entries in deserialization order, or null when the JSON lacks the key. The getter returns
     * this list itself, so callers that modify it change this page.
     */
    @Expose
    private List<CatoonBookInteractionEntity> pageInteraction;

    public List<CatoonBookInteractionEntity> getPageInteraction() {
        return pageInteraction;
    }


    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageInteraction(List<CatoonBookInteractionEntity> pageInteraction) {
        this.pageInteraction = pageInteraction;
    }
}
