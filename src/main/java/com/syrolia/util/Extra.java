/*
 * Public fields for the ad settings, with getters only for the three union fields; reftime is the
 * one int.
 */
package com.syrolia.util;

/**
 * 广告配置(cmd=getads 的应答)
 */
public class Extra {
	public String app_id;
	public String name;
	public int reftime;
	public String union_id;
	public String union_type;
	public String union_channel;

	public String getUnion_id() {
		return union_id;
	}

	public String getUnion_channel() {
		return union_channel;
	}

	public String getUnion_type() {
		return union_type;
	}
}
