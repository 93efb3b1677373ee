/*
 * Carries the parameters of an update query sent through the mtop SDK. As an IMTOPDataObject, its
 * public fields give the API name, version and request options, and null or zero leaves a value
 * unset.
 */
package unnamed;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class UpdateRequest implements IMTOPDataObject {

    /**
     * API name
     */
    public String apiName = "mtop.client.mudp.update";

    /**
     * API version
     */
    public String apiVersion = "1.0";

    public boolean post = false;

    public boolean needSession = true;

    public String ecode = null;

    public long requestTime = 0;

    public String sessionId = null;
    public String userId = null;
    public String token = null;

    public long sinceTime = 0;

    public long updateTime = 0;

    public String dataType = null;

    public String bizType = null;

    public String channel = null;

    public String appVersion = null;

    public List<String> dataIds;
}
