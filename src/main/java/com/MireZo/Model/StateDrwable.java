/*
 * Bundles an int array of states with two int values, normail and pressed, set together by the
 * constructor.
 */
package com.MireZo.Model;

public class StateDrwable {
	public int[] states;
	public int normail;
	public int pressed;
	
	public StateDrwable(int[] states,int normail,int pressed){
		this.states = states;
		this.normail = normail;
		this.pressed = pressed;
	}
}
