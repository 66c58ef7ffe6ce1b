/*
 * Holds one exam option's id and text, and offers a shared table of letters for labelling options
 * by index.
 */
package com.alrarel.edu.driverlib.bean;

/**
 * 在岗培训考试题选项
 */
public class JobTrainExamItemOption {
    private String optionId;
    private String optionContext;//选项内容

    /**
     * A public, static, mutable array of 26 letters: letter[2] is 'C', and any index of 26 or more
     * is out of range.
     */
    public static char[] letter = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOptionContext() {
        return optionContext;
    }

    public void setOptionContext(String optionContext) {
        this.optionContext = optionContext;
    }
}
