/*
 * Stand-in for the Wanpu ad network SDK (com.waps): told the points balance after each points call.
 */
package com.waps;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
