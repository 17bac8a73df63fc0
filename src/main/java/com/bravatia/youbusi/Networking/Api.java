/*
 * Declares an empty class with no members.
 */
package com.bravatia.youbusi.Networking;

public class Api {
}
