/*
 * An id and name pair for a spot type, both nullable.
 */
package com.bravatia.youbusi.Model;

public class SpotType {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
