package org.welnovel.ui.moment.db.dbmodel;

import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.ad.AdDetailInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A moment: its id (mid, 0 until the server has it) and author (uid), text, post time, kind
 * (textTp: the send type, 6 a link, 7 a shared game), flags (2 a signature update, 4 and 8 status
 * posts), its media files, location, comments and votes, and the link or game it shares. taskId
 * names the local task that posts it, so that the confirmed moment replaces the pending one;
 * publish is true once the server has it (false while it is still being posted). A moment in the list may also stand for an ad
 * (adDetailInfo) or a row of cycling ads (adCycleDetailInfo).
 */
public class MomentDM implements Serializable {

    private long mid;
    private int uid;
    private String text = "";
    private int postTime;
    private int textTp;
    private int flags;
    private String privacy = "";
    private String state = "";
    private String stateList = "";
    private String taskId = "";
    private boolean publish;
    private List<MomentFileDM> files = new ArrayList<>();
    private List<CommentDM> comments = new ArrayList<>();
    private CoordinateDM coordinate = new CoordinateDM();
    private String url = "";
    private String urlContent = "";
    private String urlFileKey = "";
    private String urlFileName = "";
    private String gameUrl = "";
    private String gameContent = "";
    private String gameIcon = "";
    private transient AdDetailInfo adDetailInfo;
    private transient List<AdDetailInfo> adCycleDetailInfo;

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public int getPostTime() {
        return postTime;
    }

    public void setPostTime(int postTime) {
        this.postTime = postTime;
    }

    public int getTextTp() {
        return textTp;
    }

    public void setTextTp(int textTp) {
        this.textTp = textTp;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** Who may see it: "0" everyone ... as the send screen sets it (3 the listed users, 4 all but them). */
    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy == null ? "" : privacy;
    }

    /** The visibility state shown on one's own moments ("1" public: no permission button). */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state == null ? "" : state;
    }

    /** The users the state names, as a comma-separated id list. */
    public String getStateList() {
        return stateList;
    }

    public void setStateList(String stateList) {
        this.stateList = stateList == null ? "" : stateList;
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

    public List<MomentFileDM> getFiles() {
        return files;
    }

    public void setFiles(List<MomentFileDM> files) {
        this.files = files == null ? new ArrayList<>() : files;
    }

    /** All comments and votes, in the order they came. */
    public List<CommentDM> getComments() {
        return comments;
    }

    public void setComments(List<CommentDM> comments) {
        this.comments = comments == null ? new ArrayList<>() : comments;
    }

    public CoordinateDM getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(CoordinateDM coordinate) {
        this.coordinate = coordinate == null ? new CoordinateDM() : coordinate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public String getUrlContent() {
        return urlContent;
    }

    public void setUrlContent(String urlContent) {
        this.urlContent = urlContent == null ? "" : urlContent;
    }

    public String getUrlFileKey() {
        return urlFileKey;
    }

    public void setUrlFileKey(String urlFileKey) {
        this.urlFileKey = urlFileKey == null ? "" : urlFileKey;
    }

    public String getUrlFileName() {
        return urlFileName;
    }

    public void setUrlFileName(String urlFileName) {
        this.urlFileName = urlFileName == null ? "" : urlFileName;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl == null ? "" : gameUrl;
    }

    public String getGameContent() {
        return gameContent;
    }

    public void setGameContent(String gameContent) {
        this.gameContent = gameContent == null ? "" : gameContent;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon == null ? "" : gameIcon;
    }

    public AdDetailInfo getAdDetailInfo() {
        return adDetailInfo;
    }

    public void setAdDetailInfo(AdDetailInfo adDetailInfo) {
        this.adDetailInfo = adDetailInfo;
    }

    public List<AdDetailInfo> getAdCycleDetailInfo() {
        return adCycleDetailInfo;
    }

    public void setAdCycleDetailInfo(List<AdDetailInfo> adCycleDetailInfo) {
        this.adCycleDetailInfo = adCycleDetailInfo;
    }

    /** An ad row rather than a user's moment. */
    public boolean isAd() {
        return adDetailInfo != null || adCycleDetailInfo != null;
    }

    /** A voice moment: its first file is an audio clip. */
    public boolean isAudioMoment() {
        return !files.isEmpty() && files.get(0) != null && files.get(0).isAudio();
    }

    /** The text comments (replies included), in order. */
    public List<CommentDM> getTextComments() {
        List<CommentDM> list = new ArrayList<>();
        for (CommentDM c : comments) {
            if (c.isText()) {
                list.add(c);
            }
        }
        return list;
    }

    /** The likes, in order. */
    public List<CommentDM> upvoteList() {
        List<CommentDM> list = new ArrayList<>();
        for (CommentDM c : comments) {
            if (c.isUpvote()) {
                list.add(c);
            }
        }
        return list;
    }

    /** The dislikes, in order. */
    public List<CommentDM> downvoteList() {
        List<CommentDM> list = new ArrayList<>();
        for (CommentDM c : comments) {
            if (c.isDownvote()) {
                list.add(c);
            }
        }
        return list;
    }

    public int getUpvoteCount() {
        return upvoteList().size();
    }

    public int getDownvoteCount() {
        return downvoteList().size();
    }

    /** Whether the current account has liked it. */
    public boolean isUpvote() {
        int me = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        for (CommentDM c : comments) {
            if (c.isUpvote() && c.getUid() == me) {
                return true;
            }
        }
        return false;
    }

    /** Whether the current account has disliked it. */
    public boolean isDownvote() {
        int me = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        for (CommentDM c : comments) {
            if (c.isDownvote() && c.getUid() == me) {
                return true;
            }
        }
        return false;
    }
}
