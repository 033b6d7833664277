package org.welnovel.ui.wallet.model;

import java.io.Serializable;

/**
 * What every wallet reply carries besides its data: the status {@code e} (0 success, any other
 * value the server's error code) and the server's message.
 */
public class BaseRes implements Serializable {
    public int e;
    public String message = "";
}
