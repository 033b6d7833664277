package org.welnovel.messenger;

/**
 * The profile details a user shares: birth date (ms), how the user may be found (contact
 * source), gender (0 male, 1 female, 2 not told), country (two-letter code), the own remark and
 * the kind of status shown.
 */
public class UserDetailInfo {

    public long birthDate;
    public int contactSource;
    public int gender = 2;
    public String countryShort;
    public String remark;
    public int statusType;

    public UserDetailInfo() {
    }

    public UserDetailInfo(long birthDate, int contactSource, int gender, String countryShort) {
        this.birthDate = birthDate;
        this.contactSource = contactSource;
        this.gender = gender;
        this.countryShort = countryShort;
    }

    public long getBirthDate() {
        return birthDate;
    }

    /** The birth date, as the signature cell reads it. */
    public long getBirthday() {
        return birthDate;
    }

    /** The details under the keys the profile update sends them with (birth_date, contact_source, country_short2). */
    public long birthDate() {
        return birthDate;
    }

    public int contactSource() {
        return contactSource;
    }

    public String countryShort2() {
        return countryShort;
    }

    public int getContactSource() {
        return contactSource;
    }

    public int getGender() {
        return gender;
    }

    public int getSex() {
        return gender;
    }

    public String getCountryCode() {
        return countryShort;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatusType() {
        return statusType;
    }
}
