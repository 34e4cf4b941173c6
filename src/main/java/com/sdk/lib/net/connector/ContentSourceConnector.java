/*
 * Accepts every response's headers, so BaseConnector parses the first attempt without retrying.
 */
package com.sdk.lib.net.connector;

import java.util.Map;

public class ContentSourceConnector<T> extends BaseConnector<T> {

    private String contentSource = "content-source";
    private String label = "";
    
	@Override
	protected boolean isResponseValid(Map<String, String> headers) {
		return true;
	}
}
