package com.alibaba.tcms.request;

/**
 * <h1>Supported HTTP methods</h1>
 * 
 * <p>Only {@link HttpMethod#POST} and  {@link HttpMethod#GET} are supported currently.
 * 
 */
public enum HttpMethod {
	/** GET http method */
	GET,
    /** POST http method */
	POST;
	
	/**
	 * @param httpMethodStr
	 * @param defaultHttpMethod the default http method to return if httpMethodStr doesn't match
	 * any of the enumeration values
	 * @return the HttpMethod enum value which is named by the given httpMethodStr
	 */
	public static HttpMethod valueOf(String httpMethodStr, HttpMethod defaultHttpMethod) {
		HttpMethod httpMethod = defaultHttpMethod;
		if(httpMethodStr != null){
			if (httpMethodStr.equalsIgnoreCase(GET.name())) {
				httpMethod = GET;
			} else if (httpMethodStr.equalsIgnoreCase(POST.name())) {
				httpMethod = POST;
			} 
		}
		return httpMethod;
	}
    
}
