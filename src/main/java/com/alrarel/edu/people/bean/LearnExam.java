/*
 * Holds one exam question and tracks which option letters the user has chosen. initAnswerSet
 * splits the comma-separated answers into the correct set and also seeds the user's selection with
 * them. initNqAnswerSet collects the letters, among the first optionsNum, that do not occur in the
 * answer string. addUserAnswer then clears either the correct letters or the other letters from
 * the selection before adding the chosen one. getUserAnswerStr joins the selection back with
 * commas. The clearing in addUserAnswer only removes anything once both init methods have run.
 */
package com.alrarel.edu.people.bean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LearnExam {
    /**
     * Index i gives the i-th option letter. initNqAnswerSet and getLetterChar index into this
     * array, so an optionsNum above 26 throws ArrayIndexOutOfBoundsException.
     */
    public static char[] letter = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    private String peopleAnswers;
    private int id;//考试题主键
    private String allOptions;//所有选项
    private int optionsNum;
    private String answers;
    private String type;
    private String subject;
    private String examAnalysis;
    private int trainTopic_id;//考试题所属话题id

    private Set<String> answerSet = new HashSet<>();           //答案集合
    private Set<String> nqAnswerSet = new HashSet<>();         //无效答案集合
    private Set<String> userAnswerSet = new HashSet<>();       //用户选择答案集合


    public Set<String> getAnswerSet() {
        return answerSet;
    }

    /**
     * A null answers becomes "", which puts the single element "" into both sets. Parts are not
     * trimmed: "A,C" yields {A, C}, but "A, C" yields {A, " C"}.
     */
    public void initAnswerSet() {
        String[] answerArr = getAnswerStr().split(",");
        for (String a : answerArr) {
            answerSet.add(a);
            userAnswerSet.add(a);
        }
    }

    public Set<String> getNqAnswerSet() {
        return nqAnswerSet;
    }

    /**
     * The check runs against the raw string, not the set. With answers "A,C" and optionsNum 4,
     * this adds B and D. Repeated calls add nothing new.
     */
    public void initNqAnswerSet() {
        for (int i = 0; i < getOptionsNum(); i++) {
            String c = String.valueOf(letter[i]);
            if (!getAnswerStr().contains(c)) {
                nqAnswerSet.add(c);
            }
        }
    }

    public Set<String> getUserAnswerSet() {
        return userAnswerSet;
    }

    public void setUserAnswerSet(Set<String> userAnswerSet) {
        this.userAnswerSet = userAnswerSet;
    }

    /**
     * This reads answers directly, so a null answers throws NullPointerException here, unlike
     * getAnswerStr. Example: with answers "A,C", nq {B, D} and selection {A, C}, adding "B"
     * removes A and C and leaves {B}.
     */
    public void addUserAnswer(String c) {
        if (this.answers.contains(c)) {
            userAnswerSet.removeAll(nqAnswerSet);
        } else {
            userAnswerSet.removeAll(answerSet);
        }
        userAnswerSet.add(c);
    }

    public void removeUserAnswer(String c) {
        userAnswerSet.remove(c);
    }


    public char getLetterChar(int i) {
        return letter[i];
    }


    public String getAnswerStr() {
        return answers == null ? "" : answers;
    }


    /**
     * Iteration follows HashSet order, not alphabetical order. An empty selection gives "".
     */
    public String getUserAnswerStr() {
        StringBuilder sb = new StringBuilder();
        for (String s : userAnswerSet) {
            sb.append(",").append(s);
        }
        // Drops the comma that was prepended before the first element.
        if (sb.toString().startsWith(",")) {
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }

    public String getPeopleAnswers() {

        return peopleAnswers;
    }

    public void setPeopleAnswers(String peopleAnswers) {
        this.peopleAnswers = peopleAnswers;
    }

    public int getOptionsNum() {
        return optionsNum;
    }

    public void setOptionsNum(int optionsNum) {
        this.optionsNum = optionsNum;
    }

    public String getAllOptions() {
        return allOptions;
    }

    /**
     * Uses its own table of 14 letters (A to N), so an optionsNum above 14 throws
     * ArrayIndexOutOfBoundsException. A negative or zero value returns an empty list.
     */
    public List<String> getOptions() {
        String[] strs = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",};
        List<String> options = new ArrayList<>();
        for (int i = 0; i < optionsNum; i++) {
            options.add(strs[i]);
        }

        return options;
    }

    public void setAllOptions(String allOptions) {
        this.allOptions = allOptions;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public int getTrainTopic_id() {
        return trainTopic_id;
    }

    public void setTrainTopic_id(int trainTopic_id) {
        this.trainTopic_id = trainTopic_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getExamAnalysis() {
        return examAnalysis;
    }

    public void setExamAnalysis(String examAnalysis) {
        this.examAnalysis = examAnalysis;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
