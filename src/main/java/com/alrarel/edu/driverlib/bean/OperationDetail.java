/*
 * Pairs a nullable Integer status with a text value through plain accessors; the fields are
 * package-private, so same-package code can bypass the setters.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;

public class OperationDetail implements Serializable {
    Integer status;
    String trainContext;


    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTrainContext() {
        return trainContext;
    }

    public void setTrainContext(String trainContext) {
        this.trainContext = trainContext;

    }

}
