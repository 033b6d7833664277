package srv.operating;

/**
 * Stand-in for the operating service's generated protocol messages (the generator's output is not
 * in the project): the reply that describes a shared link (its label, the page's title,
 * description and site name, and its preview picture as a stored file).
 */
public final class OperatingProto {

    private OperatingProto() {
    }

    /** What is known of a link's page. */
    public static final class Meta {
        private final String title;
        private final String description;
        private final String siteName;

        public Meta(String title, String description, String siteName) {
            this.title = title == null ? "" : title;
            this.description = description == null ? "" : description;
            this.siteName = siteName == null ? "" : siteName;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getSiteName() {
            return siteName;
        }
    }

    /** A link's preview picture: its data (empty when there is none) and where it is stored. */
    public static final class Image {
        private final String data;
        private final String fileKey;
        private final String fileName;

        public Image(String data, String fileKey, String fileName) {
            this.data = data == null ? "" : data;
            this.fileKey = fileKey == null ? "" : fileKey;
            this.fileName = fileName == null ? "" : fileName;
        }

        public String getData() {
            return data;
        }

        public String getFileKey() {
            return fileKey;
        }

        public String getFileName() {
            return fileName;
        }
    }

    /** The description of a link. */
    public static final class UrlParseResponse {
        private final String label;
        private final Meta meta;
        private final Image image;

        public UrlParseResponse(String label, Meta meta, Image image) {
            this.label = label == null ? "" : label;
            this.meta = meta != null ? meta : new Meta("", "", "");
            this.image = image != null ? image : new Image("", "", "");
        }

        public String getLabel() {
            return label;
        }

        public Meta getMeta() {
            return meta;
        }

        public Image getImage() {
            return image;
        }
    }
}
