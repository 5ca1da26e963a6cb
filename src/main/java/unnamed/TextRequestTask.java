/*
 * Sends an HTTP GET to url using the chosen charset and, when errcode is 1, hands the response's
 * content string to parseContent to build the final map.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public class TextRequestTask extends RequestTask {	
	public TextRequestTask(Context ctx, ResultCallback l){
		super(ctx, l);
	}
	
	@Override
	protected final Map buildResult() {
		engine.setCharset(charset);
		return engine.doGet(url);
	}
	@Override
	protected Map handleResult(Map result) {
		result = processResult(result);

		if(result == null)
			return null;
		Integer errcode = (Integer)(result.get("errcode"));
		if(errcode != 1)
			return result;

		String content = (String)(result.get("content"));

		return parseContent(content);
	}
	
}
