/*
 * Mutable record handed to observers; unchanged marks content equal to its cached copy.
 */
package unnamed;

public class FetchResult {
	public String uri;
	public String content;
	public String url;
	public String rawUri;
	public boolean ready = false;
	public boolean unchanged = false;
	public String sourceUrl;
     
	public FetchResult(boolean ready) {
		 this.ready = ready;
	}
}
