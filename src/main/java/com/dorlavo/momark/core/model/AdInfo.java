/*
 * Holds the ad id in a public field, which getId returns.
 */
package com.dorlavo.momark.core.model;

/**
 * The ad a session reports on (adid of AdReportJson).
 */
public class AdInfo extends Model {

    public String id;

    public String getId() {
        return id;
    }
}
