/*
 * Models one exam question being answered, keeping the correct letters, the incorrect letters and
 * the user's current picks as sets of letter strings. initAnswerSet and initNqAnswerSet read
 * answers and optionsNum, so they must run after those are set. addUserAnswer then uses both sets
 * to stop picks from mixing correct and incorrect letters, and getUserAnswerStr turns the picks
 * back into comma text.
 */
package com.alrarel.edu.driverlib.bean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LearnExam {
	// 判断题(单选题)，多选题，简答题(填空题)
	
	public static char[] letter = new char[] { 'A', 'B', 'C', 'D', 'E',
		'F', 'G', 'H', 'I', 'J', 'K', 'M', 'N', 'L', 'O',
		'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
	
	private Set<String> answerSet = new HashSet<String>();
	private Set<String> nqAnswerSet = new HashSet<String>();
	private Set<String> userAnswerSet = new HashSet<String>();
	
	public Set<String> getAnswerSet() {
		return answerSet;
	}
	
	/**
	 * Splits answers on commas and copies each part into both answerSet and userAnswerSet, so the
	 * user's picks start out equal to the correct answers.
	 */
	public void initAnswerSet() {
		String answerStr = getAnswerStr();
		String[] strings = answerStr.split(",");
		for (String s : strings) {
			answerSet.add(s);
			userAnswerSet.add(s);
		}
	}
	
	public Set<String> getNqAnswerSet() {
		return nqAnswerSet;
	}
	
	/**
	 * Uses a substring check on the raw answer text. With answers "A,C" and optionsNum 4, letters
	 * A to D are tested, and B and D land in nqAnswerSet.
	 */
	public void initNqAnswerSet() {
		int total = getOptionsNum();
		for (int i = 0; i < total; i++) {
			String d = String.valueOf(LearnExam.letter[i]);
			if (!getAnswerStr().contains(d))
				nqAnswerSet.add(d);
		}
	}
	
	public Set<String> getUserAnswerSet() {
		return userAnswerSet;
	}
	
	public void setUserAnswerSet(Set<String> userAnswerSet) {
		this.userAnswerSet = userAnswerSet;
	}
	
	/**
	 * Reads answers directly, so answers must be set. Example with answers "A,C" and picks {A,C}:
	 * adding "B" removes A and C, leaving {B}; adding "A" then removes B and D, leaving {A}.
	 */
	public void addUserAnswer(String answer) {
		if (answers.contains(answer)) {
			userAnswerSet.removeAll(nqAnswerSet);// 删除非选
		} else {
			userAnswerSet.removeAll(answerSet);// 删除所有正确答案
		}
		userAnswerSet.add(answer);
	}
	
	public void removeUserAnswer(String answer) {
		userAnswerSet.remove(answer);
	}
	
	public char getLetterChar(int pos) {
		return letter[pos];
	}
	
	public String getAnswerStr() {
		if (answers == null) {
			return "";
		}
		return this.answers;
	}
	
	/**
	 * Iteration order follows the HashSet, not letter order; an empty set gives "".
	 */
	public String getUserAnswerStr() {
		StringBuilder stringBuilder = new StringBuilder();
		for (String s : userAnswerSet) {
			stringBuilder.append(",");
			stringBuilder.append(s);
		}
		if (stringBuilder.toString().startsWith(",")) {
			stringBuilder.deleteCharAt(0);
		}
		return stringBuilder.toString();
	}
	
	private String peopleAnswers;
	private int id;// 21879,
	private int trainTopic_id; // 4071,
	private String type;// 02,
	private String subject; // 隧道基础知识测试1,
	private String examAnalysis;
	private int optionsNum;
	private String allOptions;// A,B,C,D,
	private String answers;// D
	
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
	 * Builds a fresh list of the first optionsNum letters on each call; optionsNum must not exceed
	 * 14, the length of op.
	 */
	public List<String> getOptions() {
		List<String> options;
		String[] op = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N" };
		options = new ArrayList<String>();
		for (int i = 0; i < optionsNum; i++) {
			options.add(op[i]);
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
