package org.welnovel.ui.oauth

/** The web apps' plug-ins name the OAuth steps' manager OAuthManager. */
typealias OAuthManager = OauthManager
