package org.welnovel.messenger;

/** A web page's request to sign in with this account (sent as JSON): the id of the app asking. */
public class OauthRequest {
    public String appid;
}
