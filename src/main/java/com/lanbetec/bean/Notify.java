/*
 * Plain entity for one stored push notification: a nullable id, the alert text and a receive time
 * that PushReceiver fills from System.currentTimeMillis(). NotifyDao maps it onto the NOTIFY
 * table.
 */
package com.lanbetec.bean;

public class Notify {

    private Long id;
    private String content;
    private long receivetime;

    public Notify() {
    }

    /**
     * Pass a null id for a new notification; NotifyDao.updateKeyAfterInsert writes the generated
     * row id back into the entity after the insert.
     */
    public Notify(Long id, String content, long receivetime) {
        this.id = id;
        this.content = content;
        this.receivetime = receivetime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getReceivetime() {
        return receivetime;
    }

    public void setReceivetime(long receivetime) {
        this.receivetime = receivetime;
    }

}
