package org.welnovel.ui.Contact;

/** A contact of the device's address book: the name it is saved under. */
public class ContactInfo {

    private final String name;

    public ContactInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
