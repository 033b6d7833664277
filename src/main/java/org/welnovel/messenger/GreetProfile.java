package org.welnovel.messenger;

/**
 * The profile a user shows to the people nearby, sent as JSON with a greeting or a nearby entry:
 * gender (0 male, 1 female, 2 not told), country code and birth date (unix seconds).
 */
public class GreetProfile {

    public int gender = 2;
    public String country_short2;
    public long birth_date;

    public int getGender() {
        return gender;
    }

    public String getCountry_short2() {
        return country_short2;
    }
}
