/*
 * Messages are built through builders whose string setters turn null into "", so every string
 * getter gives text and never null. PrivacyRules and ForbidContactRequest copy the builder's
 * fields when built. PrivateSetting keeps the builder itself. Integer fields left unset read as 0.
 */
package srv.contact;

/**
 * Stand-in for the contact service's generated protocol messages (the generator's output is not
 * in the project): the moments privacy rules, the private settings and the forbid-contact request,
 * each with its builder.
 */
public final class ContactService {

    private ContactService() {
    }

    /** Who may see the moments of a user: ids (as text lists), the visible time range, strangers. */
    public static final class PrivacyRules {

        private final int userId;
        private final String notView;
        private final String invisible;
        private final int visibleRange;
        private final int strangerView;

        private PrivacyRules(PrivacyRulesBuilder builder) {
            userId = builder.userId;
            notView = builder.notView;
            invisible = builder.invisible;
            visibleRange = builder.visibleRange;
            strangerView = builder.strangerView;
        }

        public static PrivacyRulesBuilder newBuilder() {
            return new PrivacyRulesBuilder();
        }

        public int getUserId() {
            return userId;
        }

        public String getNotView() {
            return notView;
        }

        public String getInvisible() {
            return invisible;
        }

        public int getVisibleRange() {
            return visibleRange;
        }

        public int getStrangerView() {
            return strangerView;
        }

        public static final class PrivacyRulesBuilder {
            private int userId;
            private String notView = "";
            private String invisible = "";
            private int visibleRange;
            private int strangerView;

            public PrivacyRulesBuilder setUserId(int value) {
                userId = value;
                return this;
            }

            public PrivacyRulesBuilder setNotView(String value) {
                notView = value == null ? "" : value;
                return this;
            }

            public PrivacyRulesBuilder setInvisible(String value) {
                invisible = value == null ? "" : value;
                return this;
            }

            public PrivacyRulesBuilder setVisibleRange(int value) {
                visibleRange = value;
                return this;
            }

            public PrivacyRulesBuilder setStrangerView(int value) {
                strangerView = value;
                return this;
            }

            public int getUserId() {
                return userId;
            }

            public String getNotView() {
                return notView;
            }

            public String getInvisible() {
                return invisible;
            }

            public int getVisibleRange() {
                return visibleRange;
            }

            public int getStrangerView() {
                return strangerView;
            }

            public PrivacyRules build() {
                return new PrivacyRules(this);
            }
        }
    }

    /** The private settings of a chat partner's profile page (same fields as the privacy rules). */
    public static final class PrivateSetting {

        private final Builder values;

        private PrivateSetting(Builder builder) {
            // The setting shares its builder, so setters called on that builder after build()
            // change what this setting's getters return.
            values = builder;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public int getUserId() {
            return values.userId;
        }

        public String getNotView() {
            return values.notView;
        }

        public String getInvisible() {
            return values.invisible;
        }

        public int getVisibleRange() {
            return values.visibleRange;
        }

        public int getStrangerView() {
            return values.strangerView;
        }

        public static final class Builder {
            private int userId;
            private String notView = "";
            private String invisible = "";
            private int visibleRange;
            private int strangerView;

            public Builder setUserId(int value) {
                userId = value;
                return this;
            }

            public Builder setNotView(String value) {
                notView = value == null ? "" : value;
                return this;
            }

            public Builder setInvisible(String value) {
                invisible = value == null ? "" : value;
                return this;
            }

            public Builder setVisibleRange(int value) {
                visibleRange = value;
                return this;
            }

            public Builder setStrangerView(int value) {
                strangerView = value;
                return this;
            }

            public int getUserId() {
                return userId;
            }

            public String getNotView() {
                return notView;
            }

            public String getInvisible() {
                return invisible;
            }

            public int getVisibleRange() {
                return visibleRange;
            }

            public int getStrangerView() {
                return strangerView;
            }

            public PrivateSetting build() {
                return new PrivateSetting(this);
            }
        }
    }

    /** Asks the server to stop a user (forbidId) from contacting the requester, by kind (type). */
    public static final class ForbidContactRequest {

        private final int userId;
        private final int forbidId;
        private final int type;

        private ForbidContactRequest(Builder builder) {
            userId = builder.userId;
            forbidId = builder.forbidId;
            type = builder.type;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public int getUserId() {
            return userId;
        }

        public int getForbidId() {
            return forbidId;
        }

        public int getType() {
            return type;
        }

        public static final class Builder {
            private int userId;
            private int forbidId;
            private int type;

            public Builder setUserId(int value) {
                userId = value;
                return this;
            }

            public Builder setForbidId(int value) {
                forbidId = value;
                return this;
            }

            public Builder setType(int value) {
                type = value;
                return this;
            }

            public ForbidContactRequest build() {
                return new ForbidContactRequest(this);
            }
        }
    }
}
