/*
 * Pairs one CheckTemplate with its list of CheckObjectAtrr attributes. Unlike CheckObjectAtrr, it
 * is not Serializable. Both fields stay null until set.
 */
package com.alrarel.edu.people.bean;

import java.util.List;

public class ObjectAtrrResult  {
    private CheckTemplate checkTemplate;

    private List<CheckObjectAtrr> objectAtrrList;

    public CheckTemplate getCheckTemplate() {
        return checkTemplate;
    }

    public void setCheckTemplate(CheckTemplate checkTemplate) {
        this.checkTemplate = checkTemplate;
    }

    public List<CheckObjectAtrr> getObjectAtrrList() {
        return objectAtrrList;
    }

    public void setObjectAtrrList(List<CheckObjectAtrr> objectAtrrList) {
        this.objectAtrrList = objectAtrrList;
    }
}
