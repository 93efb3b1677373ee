/*
 * Mutable record of network, connection and error type strings, each "none" by default, plus a
 * header map.
 */
package unnamed;

import java.util.HashMap;

@Deprecated
public class TraceInfo {
	public String networkType = "none";	
	public String connectionType = "none";
	public String errorType = "none";
	
	public HashMap<String,String> headers = new HashMap<String,String>();
}
