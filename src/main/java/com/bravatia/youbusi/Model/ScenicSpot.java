/*
 * Read-only model of a scenic spot: its fields have no setters or constructor, so their values can
 * only be filled by reflection-based parsing such as Gson's.
 */
package com.bravatia.youbusi.Model;

import java.util.Map;

public class ScenicSpot {
    private int id;
    private String name;
    private String province;
    private String city;
    private String type;
    private String coverImg;
    /**
     * Boxed Double, so it is null when the JSON omits the score, and unboxing it without a check
     * throws.
     */
    private Double totalPoint;
    /**
     * Score kept separately as text; nothing here derives it from totalPoint.
     */
    private String totalPointStr;
    private String imgs;
    private String introduce;
    /**
     * Grades keyed by string, each a SpotGrade holding its own nullable Double.
     */
    private Map<String, SpotGrade> spotGradeMap;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getType() {
        return type;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public Double getTotalPoint() {
        return totalPoint;
    }

    public String getTotalPointStr() {
        return totalPointStr;
    }

    public String getImgs() {
        return imgs;
    }

    public String getIntroduce() {
        return introduce;
    }

    public Map<String, SpotGrade> getSpotGradeMap() {
        return spotGradeMap;
    }
}
