package com.dorlavo.momark.core;

import com.dorlavo.momark.core.model.Model;

/**
 * Session config: copied with the session by SessionState.clone.
 */
public class Config extends Model {
}
