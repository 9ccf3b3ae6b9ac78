package com.dorlavo.momark.core.model;

/**
 * Session model, copied with the session by SessionState.clone.
 */
public class ConfigInfo extends Model {
}
