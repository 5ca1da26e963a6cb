// Stand-in for the Domob offer wall SDK (cn.dm.android), which no registry serves. A plain ad
// stand-in: the wall's offers come from program B's server stand-in (see DMOfferWall).
package cn.dm.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One offer of the wall. */
public class AOWObject implements Serializable {
	public String logo = "";
	public String name = "";
	public String size = "";
	public String texts = "";
	public int point;
	public String desc = "";
	public String screenshot = "";
	public List<Task> tasks = new ArrayList<Task>();
}
