package org.welnovel.ui.moment.db.dbmodel;

import java.io.Serializable;

/**
 * A comment on a moment: a text comment (commentType {@link #TYPE_TEXT}, with content and, for a
 * reply, the user replied to in toUid) or a vote (commentType {@link #TYPE_VOTE}, operation
 * {@link #OPERATION_UP} for a like, {@link #OPERATION_DOWN} for a dislike). mid and mUid name the
 * moment and its author; aid is the comment's id on the server (0 until the server has it); taskId
 * names the local task that posts it, so that the confirmed comment replaces the pending one;
 * publish is true once the server has it (false while it is still being posted).
 */
public class CommentDM implements Serializable {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_VOTE = 2;

    public static final int OPERATION_UP = 1;
    public static final int OPERATION_DOWN = 2;

    private long id;
    private long aid;
    private long mid;
    private int mUid;
    private int uid;
    private int toUid;
    private String fromName = "";
    private String toName = "";
    private String content = "";
    private int commentType;
    private int operation;
    private int postTime;
    private String taskId = "";
    private boolean publish;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public int getMUid() {
        return mUid;
    }

    public void setMUid(int mUid) {
        this.mUid = mUid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName == null ? "" : fromName;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName == null ? "" : toName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getPostTime() {
        return postTime;
    }

    public void setPostTime(int postTime) {
        this.postTime = postTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId == null ? "" : taskId;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public boolean isText() {
        return commentType == TYPE_TEXT;
    }

    public boolean isUpvote() {
        return commentType == TYPE_VOTE && operation == OPERATION_UP;
    }

    public boolean isDownvote() {
        return commentType == TYPE_VOTE && operation == OPERATION_DOWN;
    }
}
