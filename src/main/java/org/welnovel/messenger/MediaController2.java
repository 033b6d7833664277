package org.welnovel.messenger;
public class MediaController2 {
}
