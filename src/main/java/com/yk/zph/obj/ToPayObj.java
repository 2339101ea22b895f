/*
 * Pairs a batch number with a payment value. Both are kept as text and are null until their
 * setters run.
 */
package com.yk.zph.obj;

import java.io.Serializable;

public class ToPayObj implements Serializable {
    public String getBatch_no() {
        return batch_no;
    }

    public void setBatch_no(String batch_no) {
        this.batch_no = batch_no;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    protected String batch_no;// 批次号
    protected String payment;
}
