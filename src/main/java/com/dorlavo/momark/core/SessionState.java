/*
 * Groups one session's device, user, ad, config, view, app config, extras, item list, prefs and an
 * enabled flag into one mutable object that report builders such as AdReportJson and
 * ViewReportJson read from. clone gives a copy whose seven model objects are cloned separately.
 */
package com.dorlavo.momark.core;

import com.dorlavo.momark.core.model.AdInfo;
import com.dorlavo.momark.core.model.ConfigInfo;
import com.dorlavo.momark.core.model.DeviceInfo;
import com.dorlavo.momark.core.model.UserData;
import com.dorlavo.momark.core.model.ViewInfo;
import com.dorlavo.momark.util.Prefs;

import java.util.ArrayList;
import java.util.List;

public class SessionState implements Cloneable {
    
    public DeviceInfo device;
    
    public UserData user;
    
    public AdInfo ad;
    
    public ConfigInfo config;
    
    public ViewInfo view;
    
    public Config appConfig;
    
    public Extras extras;
    
    public List items;
    
    public Prefs prefs;
    
    public boolean enabled;
    
    /**
     * Every field starts non-null and enabled starts true, so readers such as the JSON builders
     * can dereference state.ad or state.view without checks.
     */
    public SessionState() {
        this.device = new DeviceInfo();
        this.user = new UserData();
        this.ad = new AdInfo();
        this.config = new ConfigInfo();
        this.view = new ViewInfo();
        this.appConfig = new Config();
        this.extras = new Extras();
        this.items = new ArrayList();
        this.prefs = new Prefs();
        this.enabled = true;
    }
    
    @Override
    public Object clone() {
        SessionState sessionState = null;
        try {
            // super.clone copies only field references, which the lines below replace.
            sessionState = (SessionState) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // device, user, ad, config, view, appConfig and extras get their own cloned instances, but
        // items and prefs are not replaced, so the copy and the original share the same list and
        // Prefs object.
        sessionState.device = (DeviceInfo) this.device.clone();
        sessionState.user = (UserData) this.user.clone();
        sessionState.ad = (AdInfo) this.ad.clone();
        sessionState.config = (ConfigInfo) this.config.clone();
        sessionState.view = (ViewInfo) this.view.clone();
        sessionState.appConfig = (Config) this.appConfig.clone();
        sessionState.extras = (Extras) this.extras.clone();
        return sessionState;
    }
}
