/*
 * Declares integer code constants for other code to refer to by name; as interface fields they are
 * implicitly public, static and final, so each is a compile-time constant inlined where it is
 * used.
 */
package fr.pcsoft.wdjava.action;

public interface ActionCodes {
	public int CODE_34=34;
	public int CODE_1=1;
	public int CODE_10=10;
	public int CODE_36=36;
	public int CODE_19=19;
	public int CODE_33=33;
	public int CODE_7=7;
	public int CODE_28=28;
	public int CODE_1001=1001;
	public int CODE_21=21;
	public int CODE_20=20;
	public int CODE_35=35;
	public int CODE_0=0;
	public int CODE_17=17;
	public int CODE_2=2;
	public int CODE_9=9;
	public int CODE_6=6;
	public int CODE_1000=1000;
	public int CODE_3=3;
	public int CODE_18=18;
	public int CODE_16=16;
	public int CODE_8=8;
	public int CODE_31=31;
	public int CODE_29=29;
	public int CODE_15=15;
	public int CODE_11=11;
	public int CODE_27=27;
}
