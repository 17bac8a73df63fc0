/*
 * One grade value; boxed, so it is null when the JSON lacks it.
 */
package com.bravatia.youbusi.Model;

public class SpotGrade {
    private Double grade;

    public Double getGrade() {
        return grade;
    }
}
