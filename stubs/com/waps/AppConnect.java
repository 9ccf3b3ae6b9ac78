/*
 * Stand-in for the Wanpu ad network SDK (com.waps), an ad service that can't be had here.
 * Points are a balance kept in memory and reported to the notifier; the ad wall, push ad, push
 * icon and colours take effect in memory.
 */
package com.waps;

import android.content.Context;

public class AppConnect {

	private static AppConnect instance;

	public final String unionId;
	public final String channel;
	public int points;
	public boolean offersShown;
	public boolean pushAdShown;
	public int pushIcon;
	public int adBackColor;
	public int adForeColor;
	public boolean finished;

	private AppConnect(String unionId, String channel) {
		this.unionId = unionId;
		this.channel = channel;
	}

	/** Connects with the given ids. */
	public static synchronized AppConnect getInstance(String unionId, String channel, Context context) {
		instance = new AppConnect(unionId, channel);
		return instance;
	}

	public static synchronized AppConnect getInstance(Context context) {
		return instance == null ? getInstance(null, null, context) : instance;
	}

	public void showOffers(Context context) {
		offersShown = true;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("points", points);
	}

	public void awardPoints(int amount, UpdatePointsNotifier notifier) {
		points += amount;
		notifier.getUpdatePoints("points", points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (amount > points) {
			notifier.getUpdatePointsFailed("not enough points");
		} else {
			points -= amount;
			notifier.getUpdatePoints("points", points);
		}
	}

	public void getPushAd() {
		pushAdShown = true;
	}

	public void setPushIcon(int resourceId) {
		pushIcon = resourceId;
	}

	public void setAdBackColor(int color) {
		adBackColor = color;
	}

	public void setAdForeColor(int color) {
		adForeColor = color;
	}

	@Override
	public void finalize() {
		finished = true;
	}
}
