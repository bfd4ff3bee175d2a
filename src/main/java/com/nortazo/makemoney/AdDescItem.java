/*
 * Serializable holder for one task step: id, description, day and score, all as strings.
 */
package com.nortazo.makemoney;

import java.io.Serializable;

public class AdDescItem  implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String adDescID;
	public String adDescDescr;
	public String adDescDay;
	public String adDescScore;

}
