package com.dorlavo.momark.core;

import com.dorlavo.momark.core.model.Model;

/**
 * Session extras: copied with the session by SessionState.clone.
 */
public class Extras extends Model {
}
