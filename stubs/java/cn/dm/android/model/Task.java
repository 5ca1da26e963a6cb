// Stand-in for the Domob offer wall SDK (cn.dm.android), which no registry serves. A plain ad
// stand-in: the wall's offers come from program B's server stand-in (see DMOfferWall).
package cn.dm.android.model;

import java.io.Serializable;

/** One step of an offer and the points it gives. */
public class Task implements Serializable {
	private String desc = "";
	private int point;

	public Task(String desc, int point) {
		this.desc = desc;
		this.point = point;
	}

	public String getDesc() {
		return desc;
	}

	public int getPoint() {
		return point;
	}
}
