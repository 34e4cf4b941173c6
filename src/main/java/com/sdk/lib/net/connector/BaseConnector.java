/*
 * Sends an HTTP request over an HttpURLConnection kept in a field and turns the reply into a
 * Response. sendRequest runs the steps in order: getHttpConnection stores the connection,
 * setConnectionProperty configures it, writeRequestBody sends any body, getHttpResponseHeader
 * reads the headers and parseResponse reads the reply, each step using the stored connection.
 * Subclasses judge the headers through isResponseValid, and GET requests are retried when the
 * headers are rejected. Exceptions become an error Response with status 500.
 */
package com.sdk.lib.net.connector;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.net.delegate.IConnector;
import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.http.HttpMethod;
import com.sdk.lib.net.response.Response;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All four verb methods end in sendRequest, so the verb actually sent comes from
 * request.getMethod(), not from which method was called.
 */
public abstract class BaseConnector<T> implements IConnector<T> {

	private static final String TAG = BaseConnector.class.getSimpleName();
	/**
	 * Replaced on every attempt; cancle and all helper methods act on whichever connection was
	 * opened last.
	 */
	private HttpURLConnection connection;
	private int timeout = 60000; // 默认超时时间
	/**
	 * Upper bound on attempts; with zero or less the loop never runs and sendRequest returns null.
	 */
	private int requestTimes = 3; // 默认请求次数为3次

	@Override
	public Response<T> get(Context context, String url, IHttpRequest callTask) {
		return sendRequest(context, url, null, callTask);
	}

	@Override
	public Response<T> post(Context context, String url, String data, IHttpRequest callTask) {
		return sendRequest(context, url, data, callTask);
	}

	@Override
	public Response<T> put(Context context, String url, String data, IHttpRequest callTask) {
		return sendRequest(context, url, data, callTask);
	}

	@Override
	public Response<T> delete(Context context, String url, String data, IHttpRequest callTask) {
		return sendRequest(context, url, data, callTask);
	}
	
	@Override
	public void cancle(Context context, IHttpRequest callTask) {
	    if(connection != null) {
	        connection.disconnect();
	    }
	}

	@Override
	public Response<T> sendRequest(Context context, String url, String data, IHttpRequest request) {
		// Stays null until a response is parsed, so the catch block keeps a parsed response if
		// logging it throws.
		Response<T> r = null;
		Map<String, String> headers;
        StatisticsLogger.info(BaseConnector.class, "request url:" + url);
		try {
			// Each pass opens a new connection and resends the body. A new pass starts only when
			// the headers of a GET request are rejected, while an exception leaves the loop at
			// once.
			for (int i = 0; i < requestTimes; i++) {
				getHttpConnection(context, url);
				setConnectionProperty(request.getHeader(), request.getMethod());
				writeRequestBody(request, data);
				headers = getHttpResponseHeader();
                if(isResponseValid(headers)){
                	r = (Response<T>) parseResponse(context, request, headers);
                    StatisticsLogger.info(BaseConnector.class, "request response: state:" + r.getStatus() + "  data:" + r.getData());
                    return r;
                }
                else if (!request.getMethod().isGet()) {
                	// r is still null here, so a rejected non-GET request returns null rather than
                	// an error Response.
                	return r;
                }
			}
		} catch (Exception e) {
			if(r == null){
				 r =  (Response<T>) buildErrorResponse(request, e.getMessage());
			}
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * Wraps a failure as JSON with status 500 and msg, parsed by the request's own parser so
	 * errors share the Response shape of server data. JSONObject.put drops a null message; if
	 * building the JSON fails, the parser gets the plain string error.
	 */
	private Response buildErrorResponse(IHttpRequest request, String message) {
		Response r;
		try {
        	JSONObject object = new JSONObject();
			object.put("status", 500);
			object.put("msg", message);
			r = new Response().parse(request.getParse(), object.toString(), request.getPageId());
        } catch (JSONException e2) {
        	e2.printStackTrace();
        	r = new Response().parse(request.getParse(), "error", request.getPageId());
        }
		return r;
	}

	/**
	 * Text is read only on status 200. Download requests instead get the still-open stream, its
	 * length and any redirect target, and must read and close that stream themselves.
	 */
	private Response parseResponse(Context context,
			IHttpRequest request, Map<String, String> headers) throws Exception {
		Response r;
		int statusCode = connection.getResponseCode();
		StatisticsLogger.info(getClass(), "----- statusCode:" + statusCode);
		// HttpURLConnection throws here for status 400 and above, so those codes reach
		// sendRequest's catch as the 500 error; only other non-200 codes such as 204 get "Get Data
		// Fail".
		InputStream inputstream = getHttpInputStream(headers);
		if (!request.getMethod().isDownload()) {
			if (statusCode == HttpURLConnection.HTTP_OK) {
				String result = readContentFromResponse(inputstream);
				StatisticsLogger.info(getClass(), "----- result:" + result);
		        r = new Response().parse(request.getParse(), result, request.getPageId());
			} else {
				r = buildErrorResponse(request, "Get Data Fail");
			}
		} else {
			r = new Response();
			r.setInputStream(inputstream);
			r.setContentLength(connection.getContentLength());
			String contentURL = connection.getURL().toString();
			// the request was redirected, remember the final location
			if (!request.getUrl().equals(contentURL)) {
				r.setRedirectUrl(contentURL);
			}
		}
		// Stores the real HTTP status, separate from any status inside an error body.
		r.setResponseCode(statusCode);
		return r;
	}

	/**
	 * Only non-GET methods send a body. A content stream from the request takes precedence over
	 * data, and any files are appended after it as multipart parts.
	 */
	private void writeRequestBody(IHttpRequest request, String data) throws IOException {
		if (!request.getMethod().isGet()) {
			DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
			if (request.getContent() != null) {
				writeStreamBody(dos, request.getContent());
			} else {
				writeStringBody(dos, data);
			}
			writeFileBody(dos, request.getFiles());
			closeStream(dos);
		}
	}

	private void closeStream(DataOutputStream dos) throws IOException {
        if (dos != null) {
            dos.flush();
            dos.close();
        }
    }

	/**
	 * Receives the response headers with lower-case names; false makes a GET request try again and
	 * ends any other request with null.
	 */
	protected abstract boolean isResponseValid(Map<String, String> headers);

	@Override
	public void getHttpConnection(Context context, String urlString) throws Exception {
		URL url = new URL(urlString);
		// On a CMWAP network NetworkUtil supplies the connection; the URL is still parsed first,
		// so a malformed URL throws before this check.
		if (NetworkUtil.isCmwap(context)) {
			connection = NetworkUtil.getCmwapConnect(urlString);
		} else {
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				connection = https;
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
		}
	}

	@Override
	public InputStream getHttpInputStream(Map<String, String> headers) throws Exception {
		InputStream inStream = connection.getInputStream();
		// The key is lower-case because getHttpResponseHeader lower-cases every header name.
		String contentEncoding = headers.get("content-encoding");
		if (contentEncoding != null && contentEncoding.indexOf("gzip") >= 0) {
			inStream = new GZIPInputStream(inStream);
		}
		return inStream;
	}

	@Override
	public void setConnectionProperty(HashMap<String, String> header, HttpMethod method) throws Exception {
		connection.setRequestMethod(method.value());
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setInstanceFollowRedirects(true);
		if (!method.isGet() && !method.isDownload()) {
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
		}
		setRequestHeader(header, method);
	}

	/**
	 * 获取返回结果
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
    @Override
    public String readContentFromResponse(InputStream inputStream) throws IOException {
        // Lines are joined without separators, so a body of a, newline, b comes back as ab.
        InputStreamReader isReader = new InputStreamReader(inputStream);
        BufferedReader bufReader = new BufferedReader(isReader);
        StringBuilder buffer = new StringBuilder();
        String line = "";
        while ((line = bufReader.readLine()) != null) {
            line = new String(line.getBytes(), "utf-8");
            buffer.append(line);
        }
        bufReader.close();
        return buffer.toString();
    }

	@Override
	public void writeFileBody(DataOutputStream dos, String[] files) throws IOException {
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				String fileName = files[i].substring(files[i].lastIndexOf("/") + 1);
				// the first hyphens
				dos.writeBytes("--" + "*****" + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; name=\"file" + i + "\";filename=\"" + fileName + "\"\r\n");
				dos.writeBytes("\r\n");

				// write the file data
				FileInputStream fis = new FileInputStream(files[i]);
				byte[] buffer = new byte[1024];
				int size = -1;
				while ((size = fis.read(buffer)) != -1) {
					dos.write(buffer, 0, size);
				}
				dos.writeBytes("\r\n");
				fis.close();
			}
			dos.writeBytes("--" + "*****" + "--" + "\r\n");
		}		
	}

	@Override
	public void writeStringBody(DataOutputStream dos, String data) throws IOException {
		if (!TextUtils.isEmpty(data)) {
			dos.write(data.getBytes());
		}
	}

	@Override
	public void writeStreamBody(DataOutputStream dos, InputStream is) throws IOException {
		byte[] buffer = new byte[100 * 1024];
		int size = -1;
		while ((size = is.read(buffer)) != -1) {
			dos.write(buffer, 0, size);
		}
		is.close();
	}

	@Override
	public void setRequestHeader(HashMap<String, String> header, HttpMethod method) {
		if (connection != null) {			
			if(!method.isDownload() && !method.isGet()){
				connection.addRequestProperty("Content-Type", "application/json;charset=UTF-8");
			}
			if (header != null) {
				for (Map.Entry<String, String> entry : header.entrySet()) {
					if (entry.getKey() == null) {
						continue;
					}
					// Names are lower-cased with Locale.CHINA before being set, so a later entry
					// with the same lower-cased name replaces an earlier one.
					connection.setRequestProperty(entry.getKey().toLowerCase(Locale.CHINA), entry.getValue());
				}
			}
		}
	}

	@Override
	public Map<String, String> getHttpResponseHeader() {
		// LinkedHashMap keeps the server's header order; for a repeated name, the last value wins.
		Map<String, String> headers = new LinkedHashMap<String, String>();

		if (connection != null) {
			String value = null;
			String key = null;
			int count = 0;
			// Stops at the first index with no value; index 0 is usually the status line, whose
			// null key is skipped below.
			while ((value = connection.getHeaderField(count)) != null) {
				key = connection.getHeaderFieldKey(count);
				if (key != null) {
					headers.put(key.toLowerCase(Locale.CHINA), value);
				}
				count++;

			}
		}
		return headers;
	}

	@Override
	public void setTimeOut(int timeOut) {
		this.timeout = timeOut;
	}

	@Override
	public void setRequestTimes(int times) {
		this.requestTimes = times;
	}
}
