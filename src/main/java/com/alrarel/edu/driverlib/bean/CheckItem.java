/*
 * Holds one question and tracks the user's selection against its correct answer. The correct
 * answer is kept as a comma-separated letter string. initAnswerSet and initNqAnswerSet turn that
 * string into a set of correct letters and a set of the remaining option letters. Both must run
 * before addUserAnswer, which uses those sets to decide what to clear. The selection starts as a
 * copy of the correct letters and is read back as a comma-joined string.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 检查项目
 */
public class CheckItem {
    // 判断题(单选题)，多选题，简答题(填空题)

    public static char[] letter = new char[]{'A', 'B', 'C', 'D', 'E',
            'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    /**
     * Correct letters, filled only by initAnswerSet.
     */
    private Set<String> answerSet = new HashSet<>();
    /**
     * Option letters that do not appear in the answer string, filled only by initNqAnswerSet.
     */
    private Set<String> nqAnswerSet = new HashSet<>();
    /**
     * The user's current selection, seeded with the correct letters by initAnswerSet and then
     * edited by addUserAnswer and removeUserAnswer.
     */
    private Set<String> userAnswerSet = new HashSet<>();

    public Set<String> getAnswerSet() {
        return answerSet;
    }

    public void initAnswerSet() {
        String answerStr = getAnswerStr();
        // Each piece goes into both sets, so the user's selection starts out equal to the correct
        // answer.
        String[] strings = answerStr.split(",");
        for (String s : strings) {
            answerSet.add(s);
            userAnswerSet.add(s);
        }
    }

    public Set<String> getNqAnswerSet() {
        return nqAnswerSet;
    }

    public void initNqAnswerSet() {
        int total = getOPTIONSNUM();
        // Uses the capped option count so letter[i] stays in range. The test is a substring match
        // on the raw answer string: with 4 options and answers "A,C", B and D are added.
        for (int i = 0; i < total; i++) {
            String d = String.valueOf(CheckItem.letter[i]);
            if (!getAnswerStr().contains(d)) {
                nqAnswerSet.add(d);
            }
        }
    }

    public Set<String> getUserAnswerSet() {
        return userAnswerSet;
    }

    /**
     * Swaps in the caller's set itself, so later edits through addUserAnswer and removeUserAnswer
     * change that set.
     */
    public void setUserAnswerSet(Set<String> userAnswerSet) {
        this.userAnswerSet = userAnswerSet;
    }

    public void addUserAnswer(String answer) {
        // With answers "A,C" and non-answers {B,D}, adding "B" removes A and C and leaves {B}.
        // Then adding "A" removes B and D and leaves {A}. A correct pick clears wrong picks, and a
        // wrong pick clears correct ones.
        if (ANSWERS.contains(answer)) {
            userAnswerSet.removeAll(nqAnswerSet);// 删除非选
        } else {
            userAnswerSet.removeAll(answerSet);//删除所有正确答案
        }
        userAnswerSet.add(answer);
    }

    public void removeUserAnswer(String answer) {
        userAnswerSet.remove(answer);
    }


    public char getLetterChar(int pos) {
        return letter[pos];
    }

    private boolean checked;
    private int ID;
    private String TYPE;
    private String TITLE;
    private String ANSWERCONTENT;
    private List<String> IMGURLLIST;

    public String getAnswerStr() {
        // Null is mapped to an empty string so callers can split or search it directly.
        if (ANSWERS == null) {
            return "";
        }
        return ANSWERS;
    }

    public String getANSWERCONTENT() {
        return ANSWERCONTENT;
    }

    public void setANSWERCONTENT(String ANSWERCONTENT) {
        this.ANSWERCONTENT = ANSWERCONTENT;
    }

    public List<String> getIMGURLLIST() {
        return IMGURLLIST;
    }

    public void setIMGURLLIST(List<String> IMGURLLIST) {
        this.IMGURLLIST = IMGURLLIST;
    }

    // 非判断题
    private int OPTIONSNUM;
    private String EXAMANALYSIS;
    private String ALLOPTIONS;
    private String ANSWERS;
    private List<String> imgUrlList;
    private String ATTACHMENTSID;// 附件id

    private List<String> options;
    private List<File> compressFileList;

    private int index;
    private int viewType;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getANSWERS() {
        return ANSWERS;
    }

    public void setANSWERS(String ANSWERS) {
        this.ANSWERS = ANSWERS;
    }

    public String getEXAMANALYSIS() {
        return EXAMANALYSIS;
    }

    public void setEXAMANALYSIS(String EXAMANALYSIS) {
        this.EXAMANALYSIS = EXAMANALYSIS;
    }

    public String getTITLE() {
        return TITLE;
    }

    /**
     * Index 3 with title "X" gives "3.X".
     */
    public String getIndexTITLE() {
        return index + "." + TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public int getOPTIONSNUM() {
        // Capped at the length of the letter array so initNqAnswerSet never indexes past it.
        if (OPTIONSNUM > 26) {
            return 26;
        }
        return OPTIONSNUM;
    }

    public void setOPTIONSNUM(int OPTIONSNUM) {
        this.OPTIONSNUM = OPTIONSNUM;
    }

    public String getALLOPTIONS() {
        return ALLOPTIONS;
    }

    public void setALLOPTIONS(String ALLOPTIONS) {
        this.ALLOPTIONS = ALLOPTIONS;
    }

    public List<String> getOptions() {
        // The list is rebuilt on every call from the uncapped OPTIONSNUM, replacing any list given
        // to setOptions.
        String[] op = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N"};
        options = new ArrayList<>();
        for (int i = 0; i < OPTIONSNUM; i++) {
            options.add(op[i]);
        }
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }


    public List<File> getCompressFileList() {
        return compressFileList;
    }

    public void setCompressFileList(List<File> compressFileList) {
        this.compressFileList = compressFileList;
    }


    public String getUserAnswerStr() {
        StringBuilder stringBuilder = new StringBuilder();
        // HashSet order is unspecified, so letters may come out in any order. Each letter gets a
        // leading comma, and the first comma is stripped below, turning ",A,C" into "A,C".
        for (String s : userAnswerSet) {
            stringBuilder.append(",");
            stringBuilder.append(s);
        }
        if (stringBuilder.toString().startsWith(",")) {
            stringBuilder.deleteCharAt(0);
        }
        return stringBuilder.toString();
    }


    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    public void setImgUrlList(List<String> imgUrlList) {
        // Copies into this object's own list instead of keeping the caller's. A null argument
        // leaves the earlier contents unchanged.
        if (this.imgUrlList == null) {
            this.imgUrlList = new ArrayList<>();
        }
        if (imgUrlList != null) {
            this.imgUrlList.clear();
            this.imgUrlList.addAll(imgUrlList);
        }
    }

    public String getATTACHMENTSID() {
        return ATTACHMENTSID;
    }

    public void setATTACHMENTSID(String ATTACHMENTSID) {
        this.ATTACHMENTSID = ATTACHMENTSID;
    }
}
