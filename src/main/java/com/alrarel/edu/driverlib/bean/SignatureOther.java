/*
 * Groups a list of SignatureDay records with one separate SignatureDay through plain accessors.
 * The setter keeps the given list reference and the getter returns that same list, so changes made
 * through either are shared.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;
import java.util.List;

public class SignatureOther implements Serializable {
    private List<SignatureDay> safetyMeetingSignatureList;
    private SignatureDay jobTrainSignature;

    public List<SignatureDay> getSafetyMeetingSignatureList() {
        return safetyMeetingSignatureList;
    }

    public void setSafetyMeetingSignatureList(List<SignatureDay> safetyMeetingSignatureList) {
        this.safetyMeetingSignatureList = safetyMeetingSignatureList;
    }

    public SignatureDay getJobTrainSignature() {
        return jobTrainSignature;
    }

    public void setJobTrainSignature(SignatureDay jobTrainSignature) {
        this.jobTrainSignature = jobTrainSignature;
    }
}
