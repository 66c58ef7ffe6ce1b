/*
 * Pairs a question's numeric test id with its correct answer and the user's answer, both held as
 * strings.
 */
package com.alrarel.edu.driverlib.bean;

/**
 * 提交的考试答案
 */
public class LearnExamAnswer {
    /**
     * As a primitive int, an id that was never set reads as 0.
     */
    private int testId;
    private String correctAnswer;//正确答案
    private String userAnswer;//用户答案

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
