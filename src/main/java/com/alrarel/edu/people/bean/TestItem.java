/*
 * Holds one test question with its answer key, option count and the user's current selection, and
 * keeps three letter sets in step. initAnswerSet splits the comma-separated key into answerSet and
 * seeds userAnswerSet with the same letters, while initNqAnswerSet collects the option letters
 * absent from the key. addUserAnswer then keeps the selection from mixing right and wrong letters,
 * and getUserAnswerStr joins it back with commas. Both init methods should run before
 * addUserAnswer, which also needs ANSWERS set, since contains on a null string throws.
 */
package com.alrarel.edu.people.bean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TestItem {
  /**
   * Shared by every instance; position i maps option number i to its letter.
   */
  public static char[] letter = new char[] {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
      'Y', 'Z'};
  private boolean checked;
  private int index;
  private String ANSWERS;//多选的答案
  private Set<String> answerSet = new HashSet<>();//多选正确的答案
  private Set<String> nqAnswerSet = new HashSet<>();//多选错误的答案
  private Set<String> userAnswerSet = new HashSet<>();//多选用户的选择
  private int viewType;
  private String TYPE;
  private String TITLE;
  private int OPTIONSNUM;
  private String ALLOPTIONS;

  public Set<String> getAnswerSet() {
    return answerSet;
  }

  /**
   * For key "A,C" both sets gain A and C; an empty key adds one empty string, because splitting ""
   * yields [""]. Repeat calls add nothing new, as these are sets.
   */
  public void initAnswerSet() {
    String[] answerArr = getAnswerStr().split(",");
    for (String answer : answerArr) {
      answerSet.add(answer);
      userAnswerSet.add(answer);
    }
  }

  public Set<String> getNqAnswerSet() {
    return nqAnswerSet;
  }

  /**
   * Uses substring search on the raw key, so with 4 options and key "A,C" this yields B and D.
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
   * With key "A,C" and selection {A,C}, adding B clears the correct letters, leaving {B}; adding A
   * then clears the wrong letters B and D, leaving {A}.
   */
  public void addUserAnswer(String c) {
    if (ANSWERS.contains(c)) {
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

  private String EXAMANALYSIS;
  private int ITEMID;
  private String ANSWERCONTENT;
  private List<String> IMGURLLIST;
  private List<String> options;
  private List<String> imgUrlList;
  private List<File> compressFileList;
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
   * An index of 3 and title "Sum" give "3.Sum".
   */
  public String getIndexTITLE(){
    return index+"."+TITLE;
  }
  public void setTITLE(String TITLE) {
    this.TITLE = TITLE;
  }

  /**
   * Capped at 26 so loops indexing the 26-letter tables stay in range; zero or negative counts
   * make those loops run zero times.
   */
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

  /**
   * Rebuilds the list on every call, replacing whatever setOptions stored.
   */
  public List<String> getOptions() {
    String strs[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
        "V", "W", "X", "Y", "Z"};
    options = new ArrayList<>();
    for (int i = 0; i < getOPTIONSNUM(); i++) {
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
   * Letter order follows HashSet iteration, not the alphabet; an empty selection gives "".
   */
  public String getUserAnswerStr() {
    StringBuilder sb = new StringBuilder();
    for (String s : userAnswerSet) {
      sb.append(",").append(s);
    }
    if (sb.toString().startsWith(",")) {
      sb.deleteCharAt(0);//去逗号
    }
    return sb.toString();
  }

  public List<String> getImgUrlList() {
    return imgUrlList;
  }

  /**
   * Copies the contents into this item's own list; a null argument leaves the current contents,
   * creating an empty list if there was none.
   */
  public void setImgUrlList(List<String> imgUrlListPara) {
    if(imgUrlList == null){
      imgUrlList = new ArrayList<>();
    }
    if(imgUrlListPara != null){
      imgUrlList.clear();
      imgUrlList.addAll(imgUrlListPara);
    }
  }
  private String ATTACHMENTSID; //附件id

  public String getATTACHMENTSID() {
    return ATTACHMENTSID;
  }

  public void setATTACHMENTSID(String ATTACHMENTSID) {
    this.ATTACHMENTSID = ATTACHMENTSID;
  }
}
