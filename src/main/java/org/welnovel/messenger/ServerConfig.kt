package org.welnovel.messenger

/** The server the app talks to, as far as its pages need it: its base address. */
class ServerConfig(val baseUrl: String)
