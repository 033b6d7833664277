package org.welnovel.ui.moment.model;

/**
 * Where a comment being written goes: the moment's list position, whether it answers the moment
 * itself (PUBLIC) or a comment under it (REPLY), and for a reply the comment's index in the
 * moment's comment list, its id and the name shown in the input hint.
 */
public class CommentConfig {

    public enum CommentReplyType {
        PUBLIC, REPLY
    }

    public int position;
    public int commentPosition = -1;
    public CommentReplyType commentType;
    public long commentId;
    public String replyName;

    public CommentConfig() {
    }

    public CommentConfig(int position, CommentReplyType commentType) {
        this.position = position;
        this.commentType = commentType;
    }

    public CommentConfig(int position, int commentPosition, CommentReplyType commentType, long commentId) {
        this.position = position;
        this.commentPosition = commentPosition;
        this.commentType = commentType;
        this.commentId = commentId;
    }
}
