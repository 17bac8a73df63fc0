/*
 * A province and its list of city names, exposed only through getters.
 */
package com.bravatia.youbusi.Model;

import java.util.List;

public class ZoneModel {
    private String pro;
    private List<String> city;

    public String getPro() {
        return pro;
    }

    public List<String> getCity() {
        return city;
    }
}
