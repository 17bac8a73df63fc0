/*
 * Groups two public static string constants, MESSAGE_DATA_EMPTY and SWITCHER_STATE, in one class.
 */
package com.bravatia.youbusi.data;

public class Constants {

    public static final String MESSAGE_DATA_EMPTY = "com.ubs.empty_data";

    public static final String SWITCHER_STATE = "switch";

}
