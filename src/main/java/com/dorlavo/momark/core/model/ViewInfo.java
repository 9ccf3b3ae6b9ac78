/*
 * Holds whether the ad was seen in a public field, which isView returns.
 */
package com.dorlavo.momark.core.model;

/**
 * Whether the session's ad was seen (isview of ViewReportJson).
 */
public class ViewInfo extends Model {

    public boolean view;

    public boolean isView() {
        return view;
    }
}
