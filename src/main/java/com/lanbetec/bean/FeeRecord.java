/*
 * Plain entity holding one nullable Long recordtime, which FeeRecordDao maps to the FEE_RECORD
 * primary key.
 */
package com.lanbetec.bean;

public class FeeRecord {

    private Long recordtime;

    public FeeRecord() {
    }

    public FeeRecord(Long recordtime) {
        this.recordtime = recordtime;
    }

    public Long getRecordtime() {
        return recordtime;
    }

    public void setRecordtime(Long recordtime) {
        this.recordtime = recordtime;
    }

}
