// Stand-in for the Domob offer wall SDK (cn.dm.android), which no registry serves. A plain ad
// stand-in: the wall has no offers and a task click does nothing.
package cn.dm.android.model;

import java.io.Serializable;

/** One step of an offer and the points it gives. */
public class Task implements Serializable {
	private String desc = "";
	private int point;

	public String getDesc() {
		return desc;
	}

	public int getPoint() {
		return point;
	}
}
