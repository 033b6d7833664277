package org.welnovel.messenger;
public class SendMessagesHelper {
}
