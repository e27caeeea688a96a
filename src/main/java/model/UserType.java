/*
 * Maps each memory selector to the byte value sent in meter requests.
 */
package model;

/**
 * The memory a meter command addresses: the meter's current user, one of its four users, or all of
 * them. code is the user byte of the request frames (0x52 clear, 0x2B count, 0x25/0x26 records).
 */
public enum UserType {
    CurrentUser(0),
    User1(1),
    User2(2),
    User3(3),
    User4(4),
    // chosen here: 0xFF addresses every user's memory
    AllUser(0xFF);

    /**
     * Use code, not ordinal, when building frames: ordinals match codes for the five users, but
     * AllUser's ordinal is 5, not 0xFF.
     */
    public final int code;

    UserType(int code) {
        this.code = code;
    }
}
