/*
 * Read-only id and name strings; cj is the only field that also has a setter, so it alone can
 * change after creation.
 */
package com.soltelio.qidianjiaoyu.bean;

public class ReportCard {
    private String id;
    private String name;
    private String cj;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCj() {
        return cj;
    }

    public void setCj(String cj) {
        this.cj = cj;
    }
}
