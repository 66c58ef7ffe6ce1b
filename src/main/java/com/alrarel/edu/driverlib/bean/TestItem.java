/*
 * Models one test question: its answer key, option count, texts and images, plus the letters the
 * user has picked. The comma-separated answer key is split into the correct-letter set, and the
 * letters within the option count that are missing from the key form the wrong-letter set.
 * initAnswerSet and initNqAnswerSet must both run before addUserAnswer, because that method clears
 * one of these sets out of the user's selection. getUserAnswerStr turns the selection back into a
 * comma-separated string.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TestItem {
    /**
     * 参考答案
     */
    private String ANSWERS;
    private String EXAMANALYSIS;
    private String TITLE;
    private int ITEMID;
    private String ANSWERCONTENT;
    private List<String> IMGURLLIST;
    private int OPTIONSNUM;
    private String TYPE;
    private String ALLOPTIONS;
    private List<String> options;
    private String ATTACHMENTSID;

    private boolean checked;
    private int index;

    private int viewType;
    private Set<String> answerSet = new HashSet<>();
    private Set<String> nqAnswerSet = new HashSet<>();
    private Set<String> userAnswerSet = new HashSet<>();

    public Set<String> getAnswerSet() {
        return answerSet;
    }

    /**
     * Splitting "A,C" puts A and C into both sets, so the selection starts out equal to the key;
     * with a null or empty key, each set gets one empty string.
     */
    public void initAnswerSet() {
        for (String s : this.getAnswerStr().split(",")) {
            answerSet.add(s);
            userAnswerSet.add(s);
        }
    }

    public Set<String> getNqAnswerSet() {
        return nqAnswerSet;
    }

    /**
     * With 4 options and key "A,C", B and D are added. The test is a substring match on the whole
     * key string, not a match against the split letters.
     */
    public void initNqAnswerSet() {
        for (int i = 0; i < this.getOPTIONSNUM(); i++) {
            String s = String.valueOf(letter[i]);
            if (!this.getAnswerStr().contains(s)) {
                nqAnswerSet.add(s);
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
     * Keeps the selection from mixing right and wrong letters. From {A,C} with wrong set {B,D},
     * adding B removes A and C, giving {B}; adding A then removes B and D, giving {A}.
     */
    public void addUserAnswer(String letter) {
        if (this.getAnswerStr().contains(letter)) {
            userAnswerSet.removeAll(nqAnswerSet);
        } else {
            userAnswerSet.removeAll(answerSet);
        }
        userAnswerSet.add(letter);
    }

    public void removeUserAnswer(String letter) {
        userAnswerSet.remove(letter);
    }

    /**
     * An index must be 0 to 25; getOPTIONSNUM caps at 26 so that loops over it stay inside this
     * array.
     */
    public static char[] letter = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    public char getLetterChar(int i) {
        return letter[i];
    }


    /**
     * Gives "" for a null key, so the split and contains calls above never hit a null.
     */
    public String getAnswerStr() {
        return ANSWERS == null ? "" : ANSWERS;
    }


    public int getITEMID() {
        return ITEMID;
    }

    public void setITEMID(int ITEMID) {
        this.ITEMID = ITEMID;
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

    /**
     * Index 3 with title "Brakes" gives "3.Brakes"; a null title gives "3.null".
     */
    public String getIndexTITLE() {
        return index + "." + TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public int getOPTIONSNUM() {
        if (OPTIONSNUM > 26) return 26;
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

    /**
     * Rebuilds the list on every call, replacing whatever setOptions stored. It reads the uncapped
     * field against a 14-letter array, so any count above 14 throws; a count of zero or less gives
     * an empty list.
     */
    public List<String> getOptions() {
        String[] strings = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N"};
        options = new ArrayList<>();
        for (int i = 0; i < OPTIONSNUM; i++) {
            options.add(strings[i]);
        }
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    private List<File> compressFileList;

    public List<File> getCompressFileList() {
        return compressFileList;
    }

    public void setCompressFileList(List<File> compressFileList) {
        this.compressFileList = compressFileList;
    }

    /**
     * The joined order follows HashSet iteration, not letter order; an empty selection gives "".
     */
    public String getUserAnswerStr() {
        StringBuilder sbd = new StringBuilder();
        for (String str : userAnswerSet) {
            sbd.append(",");
            sbd.append(str);
        }
        if (sbd.toString().startsWith(",")) {
            sbd.deleteCharAt(0);

        }
        return sbd.toString();
    }

    private List<String> imgUrlList;

    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    /**
     * Copies the given elements into a list this object owns, so later changes to the caller's
     * list do not show here. A null argument keeps the current contents, and after any call the
     * getter no longer returns null.
     */
    public void setImgUrlList(List<String> imgUrlList) {
        if (null == this.imgUrlList) {
            this.imgUrlList = new ArrayList<>();
        }
        if (null != imgUrlList) {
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
