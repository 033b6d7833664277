package org.welnovel.messenger;
public class ImageReceiver {
}
