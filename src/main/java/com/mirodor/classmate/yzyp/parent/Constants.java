/*
 * Holds shared constants: a user role number and the names or keys under which the data config,
 * class list, contacts, signed-in user and each feed category are stored.
 */
package com.mirodor.classmate.yzyp.parent;

public final class Constants {

    /**
     * Private, so the class cannot be instantiated.
     */
    private Constants(){}

    public static final int USER_ROLE=8;
    public static final String DATA_CONFIG="data_config";

    public static final String DATA_CLASS_LIST="class";
    public static final String CLASS_CONFIG="class_config";

    public static final String DATA_CONTACT_LIST="contact";

    public static final String USER_INFO="sign";
    public static final String FEEDS_ALL ="feeds_all";
    public static final String FEEDS_PICTURE ="feeds_picture";
    public static final String FEEDS_TIMETABLE ="feeds_timetable";
    public static final String FEEDS_RECIPE ="feeds_recipe";
}
