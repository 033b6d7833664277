/*
 * Builders store null strings as "". Location and GameInfo copy their values at build time, while
 * SendMomentRequest reads straight from its builder. A request whose location or game was never
 * set returns null from getLocation or getGame, not an empty message.
 */
package srv.schema;

/**
 * Stand-in for the moment service's generated protocol messages (the generator's output is not in
 * the project): the request that posts a moment, its location and the game it shares, each with
 * its builder.
 */
public final class MomentProto {

    private MomentProto() {
    }

    /** A place: its name, address and coordinates. */
    public static final class Location {

        private final Builder values;

        private Location(Builder builder) {
            values = builder;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getName() {
            return values.name;
        }

        public String getAddress() {
            return values.address;
        }

        public float getLatitude() {
            return values.latitude;
        }

        public float getLongitude() {
            return values.longitude;
        }

        public static final class Builder {
            private String name = "";
            private String address = "";
            private float latitude;
            private float longitude;

            public Builder setName(String value) {
                name = value == null ? "" : value;
                return this;
            }

            public Builder setAddress(String value) {
                address = value == null ? "" : value;
                return this;
            }

            public Builder setLatitude(float value) {
                latitude = value;
                return this;
            }

            public Builder setLongitude(float value) {
                longitude = value;
                return this;
            }

            public Location build() {
                // The values are copied into a fresh builder, so later setters on this builder
                // leave an already built Location unchanged.
                Builder copy = new Builder();
                copy.name = name;
                copy.address = address;
                copy.latitude = latitude;
                copy.longitude = longitude;
                return new Location(copy);
            }
        }
    }

    /** A shared game: its id, icon (a file key) and address. */
    public static final class GameInfo {

        private final String gameId;
        private final String icon;
        private final String url;

        private GameInfo(Builder builder) {
            gameId = builder.gameId;
            icon = builder.icon;
            url = builder.url;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getGameId() {
            return gameId;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public static final class Builder {
            private String gameId = "";
            private String icon = "";
            private String url = "";

            public Builder setGameId(String value) {
                gameId = value == null ? "" : value;
                return this;
            }

            public Builder setIcon(String value) {
                icon = value == null ? "" : value;
                return this;
            }

            public Builder setUrl(String value) {
                url = value == null ? "" : value;
                return this;
            }

            public GameInfo build() {
                return new GameInfo(this);
            }
        }
    }

    /**
     * Posts a moment: its author, text, kind (type), who may see it (privacy, with userList for the
     * allowed or excluded users), the client's time, and optionally a place and a game.
     */
    public static final class SendMomentRequest {

        private final Builder values;

        private SendMomentRequest(Builder builder) {
            // The request shares its builder, so setters called after build(), including
            // setLocation(null) or setGame(null), show through its getters.
            values = builder;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public int getUserId() {
            return values.userId;
        }

        public String getContent() {
            return values.content;
        }

        public int getType() {
            return values.type;
        }

        public String getPrivacy() {
            return values.privacy;
        }

        public String getUserList() {
            return values.userList;
        }

        public int getTimestamp() {
            return values.timestamp;
        }

        public Location getLocation() {
            return values.location;
        }

        public GameInfo getGame() {
            return values.game;
        }

        public static final class Builder {
            private int userId;
            private String content = "";
            private int type;
            private String privacy = "";
            private String userList = "";
            private int timestamp;
            private Location location;
            private GameInfo game;

            public Builder setUserId(int value) {
                userId = value;
                return this;
            }

            public Builder setContent(String value) {
                content = value == null ? "" : value;
                return this;
            }

            public Builder setType(int value) {
                type = value;
                return this;
            }

            public Builder setPrivacy(String value) {
                privacy = value == null ? "" : value;
                return this;
            }

            public Builder setUserList(String value) {
                userList = value == null ? "" : value;
                return this;
            }

            public Builder setTimestamp(int value) {
                timestamp = value;
                return this;
            }

            public Builder setLocation(Location value) {
                location = value;
                return this;
            }

            public Builder setGame(GameInfo value) {
                game = value;
                return this;
            }

            public int getUserId() {
                return userId;
            }

            public String getContent() {
                return content;
            }

            public int getType() {
                return type;
            }

            public String getPrivacy() {
                return privacy;
            }

            public String getUserList() {
                return userList;
            }

            public int getTimestamp() {
                return timestamp;
            }

            public Location getLocation() {
                return location;
            }

            public GameInfo getGame() {
                return game;
            }

            public SendMomentRequest build() {
                return new SendMomentRequest(this);
            }
        }
    }
}
