/*
 * Posts the raw payload bytes as a multipart body to url and, when the response has errcode 1,
 * turns its content string into the final map through parseContent.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

public class ByteRequestTask extends RequestTask {

	protected byte[] payload;

	public ByteRequestTask(Context ctx, ResultCallback l) {
		super(ctx, l);
	}

	/**
	 * Set the payload before the task runs, since buildResult wraps it in a stream.
	 */
	public final void setPayload(byte[] b) { payload = b; }

	@Override
	protected final Map buildResult() {
		Map result = new HashMap();
		result = engine.postMultipart(url, new ByteArrayInputStream(payload));
		return result;
	}

	@Override
	protected final Map handleResult(Map result) {
		result = processResult(result);

		String content = (String)result.get("content");

		if((Integer)result.get("errcode") != 1)
			return result;
		
		return parseContent( content);
	}

}
