package com.brareno.member.api.model;

/**
 * The member's area: a district and a county of it (county 0 where the district has none).
 */
public class MyArea {
    private long districtSrl;
    private long countySrl;
    private String districtName;
    private String countyName;

    public long getDistrictSrl() {
        return districtSrl;
    }

    public void setDistrictSrl(long districtSrl) {
        this.districtSrl = districtSrl;
    }

    public long getCountySrl() {
        return countySrl;
    }

    public void setCountySrl(long countySrl) {
        this.countySrl = countySrl;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }
}
