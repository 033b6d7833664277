package org.welnovel.ui.moment.model;

/** The moments service's replies as the send screen keeps them. */
public class ResponseModel {

    /** A shared link's description as the service parsed it. */
    public static class UrlInfo {
    }
}
