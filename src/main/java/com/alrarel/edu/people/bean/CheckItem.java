/*
 * Models one quiz question and tracks which option letters a user has picked for it. The correct
 * letters come from the comma-separated ANSWERS string. initAnswerSet fills the answer set and
 * preselects those letters as the user's picks. initNqAnswerSet puts every other letter, up to the
 * option count, into the non-answer set. Both must run before addUserAnswer, which uses the two
 * sets to keep the picks all correct or all incorrect, and getUserAnswerStr joins the picks back
 * into one string.
 */
package com.alrarel.edu.people.bean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 试题对象
 */
public class CheckItem {
    /**
     * Maps an option index to its letter, 0 to A through 25 to Z; getOPTIONSNUM caps the count at
     * 26, so loops bounded by it stay inside this array.
     */
    public static char[] letter = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    private String ATTACHMENTSID;
    private int ID;
    private String TITLE;//标题
    private String ANSWERS;//答案
    private String ANSWERCONTENT;
    private String ALLOPTIONS;//所有选项
    private int OPTIONSNUM;//选项数量
    private List<String> IMGURLLIST;

    private String TYPE;     //题目类型
    private String EXAMANALYSIS;
    private int index;//第几题
    private List<String> options;//选项
    private List<File> compressFileList;//封装照片数据


    private List<String> imgUrlList;    //已上传的图片
    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    /**
     * Copies the given elements into a list this object owns, so later changes to the caller's
     * list don't show here; a null argument leaves the current contents, or a new empty list, in
     * place.
     */
    public void setImgUrlList(List<String> imgUrlListPara) {
        if (this.imgUrlList == null) {
            this.imgUrlList = new ArrayList<>();
        }
        if (imgUrlListPara != null) {
            this.imgUrlList.clear();
            this.imgUrlList.addAll(imgUrlListPara);
        }
    }

    private boolean checked;//是否被选中


    private int viewType;


    private Set<String> answerSet = new HashSet<>();           //答案集合
    private Set<String> nqAnswerSet = new HashSet<>();         //无效答案集合
    private Set<String> userAnswerSet = new HashSet<>();       //用户选择答案集合


    public Set<String> getAnswerSet() {
        return answerSet;
    }

    /**
     * Splits ANSWERS on commas, so "A,C" adds A and C to both the answer set and the user's picks;
     * a null or empty ANSWERS adds one empty string to each set.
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
     * Each letter is tested with contains on the raw answer string, so with ANSWERS "A,C" and four
     * options the non-answer set becomes {B, D}.
     */
    public void initNqAnswerSet() {
        for (int i = 0; i < getOPTIONSNUM(); i++) {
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
     * With answers {A, C} and non-answers {B, D}, picking B first clears A and C, giving {B};
     * picking C next clears B and D, giving {C}. If initNqAnswerSet has not run, picking a correct
     * letter removes nothing.
     */
    public void addUserAnswer(String c) {
        if (getAnswerStr().contains(c)) {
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
        return ANSWERS == null ? "" : ANSWERS;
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

    public String getIndexTITLE() {
        // With index 3 and TITLE "Sum" this returns "3.Sum"; a null TITLE appears as "null".
        return this.index + "." + this.TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getOPTIONSNUM() {
        return OPTIONSNUM <= 26 ? OPTIONSNUM : 26;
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

        String[] strs = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",};


        // Rebuilds the list on every call, replacing any list given to setOptions.
        options = new ArrayList<>();
        // Reads the raw OPTIONSNUM, not the capped getter, so this holds only for 0 to 14 options,
        // the length of strs; a larger count throws an ArrayIndexOutOfBoundsException.
        for (int i = 0; i < OPTIONSNUM; i++) {
            options.add(strs[i]);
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

    /**
     * Puts a comma before each pick and then drops the first one, so {A, C} gives "A,C" and an
     * empty set gives "". HashSet iteration decides the order of the letters.
     */
    public String getUserAnswerStr() {
        StringBuilder sb = new StringBuilder();
        for (String s : userAnswerSet) {
            sb.append(",").append(s);
        }
        if (sb.toString().startsWith(",")) {
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }

    public String getATTACHMENTSID() {
        return ATTACHMENTSID;
    }

    public void setATTACHMENTSID(String ATTACHMENTSID) {
        this.ATTACHMENTSID = ATTACHMENTSID;
    }
}
