/*
 * Declares an empty public class with no fields and no methods of its own.
 */
package com.bravatia.youbusi.bean;

public class BaseBean {
}
