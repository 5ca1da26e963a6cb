/*
 * Base ContentSink whose callbacks do nothing. Start and end tag callbacks return false, text is
 * dropped and no children are reported. onCharacters is final and routes to onText, so subclasses
 * override onText to get text.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class DefaultContentHandler implements ContentSink {

	private Map properties = Collections.emptyMap();
	
	@Override
	public boolean isNested() {
		return false;
	}

	@Override
	public boolean onStartTag(String name, TagAttributes attributes) {
		return false;
	}

	@Override
	public boolean onEndTag(String name) {
		return false;
	}

	@Override
	public void onText(char chars[], int offset, int length) {
	}

	@Override
	public final void onCharacters(char chars[], int offset, int length) {
		onText(chars, offset, length);
	}
	
	@Override
	public boolean isIgnoringWhitespace() {
		return false;
	}
	
	@Override
	public void setProperties(Map properties) {
		// A null map is replaced by an empty one, so properties is never null.
		this.properties = properties == null ? Collections.emptyMap() : properties;
	}

	@Override
	public List getChildren() {
		return Collections.emptyList();
	}

}
