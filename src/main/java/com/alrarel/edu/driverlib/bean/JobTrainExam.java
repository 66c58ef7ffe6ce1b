/*
 * Holds one exam question with its options, its correct answer ids and the ids the user picked.
 * The set of picks is created lazily by its getter and by addUserAnswer/removeUserAnswer, so
 * callers can edit picks without a setup call. Nothing here compares the picks with answerIds or
 * fills rightFlag.
 */
package com.alrarel.edu.driverlib.bean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JobTrainExam {

    private String trainExamId;//试题id
    private String examAnalysis;//解析
    private String optionsNum;//选项数
    private String subject;//题目
    private Set<String> selectAnswerIds;//选择答案集ID
    private List<String> answerIds;//正确答案集ID
    private String jobTrainPeopleId;//岗前培训人员表ID
    private String jobTrainTopicId;//岗前培训考题ID
    private String rightFlag;//是否答对  0不对，1对
    private String type;//类型 01 选择题; 02 判断题
    private List<JobTrainExamItemOption> itemOptionList;//选项

    public String getExamAnalysis() {
        return examAnalysis;
    }

    public void setExamAnalysis(String examAnalysis) {
        this.examAnalysis = examAnalysis;
    }

    public String getTrainExamId() {
        return trainExamId;
    }

    public void setTrainExamId(String trainExamId) {
        this.trainExamId = trainExamId;
    }

    public String getOptionsNum() {
        return optionsNum;
    }

    public void setOptionsNum(String optionsNum) {
        this.optionsNum = optionsNum;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Never returns null: a missing set is replaced by an empty HashSet and stored, so later calls
     * return that same instance and edits made through it persist.
     */
    public Set<String> getSelectAnswerIds() {
        if (selectAnswerIds == null) {
            selectAnswerIds = new HashSet<>();
        }
        return selectAnswerIds;
    }

    /**
     * Passing null is allowed; the next getter or add/remove call replaces it with a new empty
     * set.
     */
    public void setSelectAnswerIds(Set<String> selectAnswerIds) {
        this.selectAnswerIds = selectAnswerIds;
    }

    public List<String> getAnswerIds() {
        return answerIds;
    }

    public void setAnswerIds(List<String> answerIds) {
        this.answerIds = answerIds;
    }

    public String getJobTrainPeopleId() {
        return jobTrainPeopleId;
    }

    public void setJobTrainPeopleId(String jobTrainPeopleId) {
        this.jobTrainPeopleId = jobTrainPeopleId;
    }

    public String getJobTrainTopicId() {
        return jobTrainTopicId;
    }

    public void setJobTrainTopicId(String jobTrainTopicId) {
        this.jobTrainTopicId = jobTrainTopicId;
    }

    public String getRightFlag() {
        return rightFlag;
    }

    public void setRightFlag(String rightFlag) {
        this.rightFlag = rightFlag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<JobTrainExamItemOption> getItemOptionList() {
        return itemOptionList;
    }

    public void setItemOptionList(List<JobTrainExamItemOption> itemOptionList) {
        this.itemOptionList = itemOptionList;
    }

    /**
     * Being a Set, adding an id that is already picked changes nothing, so repeated calls for one
     * option create no duplicates.
     */
    public void addUserAnswer(String id) {
        if (selectAnswerIds == null) {
            selectAnswerIds = new HashSet<>();
        }
        selectAnswerIds.add(id);
    }

    /**
     * Creates the set first if needed, so removing from a question with no picks does nothing
     * instead of throwing NullPointerException.
     */
    public void removeUserAnswer(String id) {
        if (selectAnswerIds == null) {
            selectAnswerIds = new HashSet<>();
        }
        selectAnswerIds.remove(id);
    }
}
