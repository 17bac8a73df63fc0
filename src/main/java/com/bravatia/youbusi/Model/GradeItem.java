/*
 * Holds one name, which List3AdapterFragment shows as a row.
 */
package com.bravatia.youbusi.Model;

public class GradeItem {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
