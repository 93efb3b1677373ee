/*
 * Holds a string body and a parameter name for SendEntity; getContenBody returns the stored string
 * as an Object, null until setContenBody is called.
 */
package unnamed;

import com.alibaba.intl.android.network.http.entity.SendEntity;

public class TextSendEntity implements SendEntity{

	private String contentBody;
	private String paramName;
	
	@Override
	public Object getContenBody() {
		
		return this.getBody();
	}

	@Override
	public String getParamName() {
		return this.paramName;
	}

	@Override
	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getBody() {
		return contentBody;
	}

	@Override
	public void setContenBody(String contentBody) {
        this.contentBody = contentBody;		
	}
	

}
