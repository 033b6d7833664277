package knockmessage_proto;

/**
 * The knock-knock protocol's messages: a message received in a knock chat (its result code, its
 * kind and content) and the description of its media.
 * Codes: 0 a message, 3 the partner left; the page adds -1 (entered the safe house) and -2 (the
 * add-friend tip). Kinds: 0 text, 1 image, 2 voice, 11 friend request, 12 became friends.
 */
public final class Knockmessage {

    private Knockmessage() {
    }

    public static final class MediaInfo {
        private String fid = "";
        private int width;
        private int height;
        private int duration;
        private String waveform = "";

        public String getFid() { return fid; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
        public int getDuration() { return duration; }
        public String getWaveform() { return waveform; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final MediaInfo m = new MediaInfo();
            public Builder setFid(String v) { m.fid = v; return this; }
            public Builder setWidth(int v) { m.width = v; return this; }
            public Builder setHeight(int v) { m.height = v; return this; }
            public Builder setDuration(int v) { m.duration = v; return this; }
            public Builder setWaveform(String v) { m.waveform = v; return this; }
            public MediaInfo build() { return m; }
        }
    }

    public static final class MessageRecvRes {
        private int code;
        private int type;
        private String text = "";
        private MediaInfo mediaInfo = new MediaInfo();

        public int getCode() { return code; }
        public int getType() { return type; }
        public String getText() { return text; }
        public MediaInfo getMediaInfo() { return mediaInfo; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final MessageRecvRes m = new MessageRecvRes();
            public Builder setCode(int v) { m.code = v; return this; }
            public Builder setType(int v) { m.type = v; return this; }
            public Builder setText(String v) { m.text = v; return this; }
            public Builder setMediaInfo(MediaInfo v) { m.mediaInfo = v; return this; }
            public MessageRecvRes build() { return m; }
        }
    }
}
