package srv.comment;

/**
 * Stand-in for the moments comment service's generated protocol messages (the generator's output
 * is not in the project): the message (a comment or a like on a moment, with the moment it is on)
 * that the moment message list shows. Filled from the moments service's JSON reply by Gson.
 */
public final class CommentProto {

    private CommentProto() {
    }

    /**
     * One moment message: who (fromUid) commented on (feedType 1) or voted on (feedType 2,
     * interactiveType 1 a like, 2 a dislike) the moment mid of uid, with that moment's type, text
     * and media for the preview.
     */
    public static final class MsgInfo {
        private long id;
        private long mid;
        private int uid;
        private int fromUid;
        private int feedType;
        private int interactiveType;
        private String content = "";
        private boolean deleted;
        private int momentType;
        private String momentText = "";
        private String momentMedia = "";
        private String momentThumb = "";
        private long createTime;

        /** The message's id (its comment's id), the paging cursor of the list. */
        public long getId() {
            return id;
        }

        public long getMid() {
            return mid;
        }

        public int getUid() {
            return uid;
        }

        public int getFromUid() {
            return fromUid;
        }

        public int getFeedType() {
            return feedType;
        }

        public int getInteractiveType() {
            return interactiveType;
        }

        public String getContent() {
            return content == null ? "" : content;
        }

        public boolean isDeleted() {
            return deleted;
        }

        public int getMomentType() {
            return momentType;
        }

        public String getMomentText() {
            return momentText == null ? "" : momentText;
        }

        public String getMomentMedia() {
            return momentMedia == null ? "" : momentMedia;
        }

        public String getMomentThumb() {
            return momentThumb == null ? "" : momentThumb;
        }

        /** Seconds since the epoch. */
        public long getCreateTime() {
            return createTime;
        }
    }
}
