/*
 * Pairs a task with its Bundle arguments and the cookie that TaskQueue assigns; an entry is
 * repeatable unless set otherwise.
 */
package unnamed;

import android.os.Bundle;

public final class TaskEntry{
	public BaseTask task;
	public Bundle params;
	public int cookie;
	public boolean repeatable;
	
	public TaskEntry(BaseTask t, Bundle p){
		task = t;
		params = p;
		repeatable = true;
	}
}
