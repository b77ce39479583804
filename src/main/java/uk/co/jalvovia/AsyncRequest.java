/*
 * Runs one HTTP GET or POST on an AsyncTask background thread. The reply is returned as a String
 * when the target class is String, and otherwise parsed into that class with Gson. The response
 * and its raw body are kept in fields for callers to read afterwards. Any exception is logged and
 * the task yields null.
 */
package uk.co.jalvovia;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

//Simplifies working with JSON responses over a HTTP connection.
public class AsyncRequest<T> extends AsyncTask<String, Integer, T> 
{
	private String responseBody;
	private HttpResponse _response;
	
	private String _method;
	private String _url;
	private String contentType;
	private HttpEntity _body;
	private Class<T> _klass;
	
	public HttpResponse getHttpResponse()
	{
		return _response;
	}
	
	public String getResponseBody()
	{
		return responseBody;
	}
	
	/**
	 * Returns this for chaining. It must be called before the task runs, because doInBackground
	 * reads the field, and a POST replaces it anyway.
	 */
	public AsyncRequest setContentType(String contentType)
	{
		this.contentType = contentType;
		return this;
	}
	
	public AsyncRequest(String url, String method, HttpEntity body, Class<T> klass) 
	{
		_url = url;
		_method = method;
		_body = body;
		_klass = klass;
	}
	
	/**
	 * A GET with no body.
	 */
	public AsyncRequest(String url, Class<T> klass)
	{
		_url = url;
		_method = "GET";
		_body = null;
		_klass = klass;
	}
	
	/**
	 * Lines are joined without separators, so any newlines in the body are dropped; for example,
	 * "a\nb" becomes "ab".
	 */
	private String getResponseBody(HttpResponse response) throws IOException 
	{
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		String line;
		while ((line = rd.readLine()) != null) 
			total.append(line);
		
		return total.toString();
	}
    
	// From the given object, get a JSON object, populated by the response.
	private <T> T getJSONResponse(HttpResponse response, Class <T> klass) throws IOException 
	{
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Dates in the JSON are parsed with the yyyy-MM-dd pattern.
		gsonBuilder.setDateFormat("yyyy-MM-dd");
		Gson gson = gsonBuilder.create();

		// The body is stored before parsing so that the error log in doInBackground can show it.
		responseBody = getResponseBody(response);
		return gson.fromJson(responseBody, klass);
	}

	@Override
	protected T doInBackground(String... args) 
	{
		 AndroidHttpClient client = AndroidHttpClient.newInstance("sampleapp/android");
		 HttpUriRequest request = null;
		 
		 // Any method other than "GET" or "POST" leaves request null, so no header is added.
		 if (_method.equals("GET"))
		 {
			 request = new HttpGet(_url);
		 }
		 else if (_method.equals("POST"))
		 {
			// Performing HTTP POST
		    HttpPost post = new HttpPost(_url);
		    
		    // Make absolutely sure to set the type to UTF-8!
			contentType = "application/x-www-form-urlencoded; charset=UTF-8";
			// The POST always uses the form-encoded UTF-8 content type set just above, replacing
			// any value given through setContentType.
			post.setEntity(_body);
			request = post;
		 }
		 
		 if (contentType != null && request != null)
		 {
			 // If the content-type has been specified, set it to the header.
			 request.addHeader("Content-Type", contentType);
		 }
		 
		 HttpResponse resp;
		 try 
		 {
			 resp = client.execute(request);
			 _response = resp;
			 
			 // A reference comparison picks raw-text mode; any other class is parsed as JSON.
			 if (_klass == String.class)
			 {
				 return (T)getResponseBody(resp);
			 }
			 else
			 {
				 return getJSONResponse(resp, _klass);
			 }
			
		 } 
		 catch (Exception e)
		 {
			 // Logs the body read so far, which is null if the failure came before the body was
			 // read.
			 Log.e("JSON","Failed to parse json: " + responseBody);
		 }
		 finally
		 {
			 // The client is closed on every path, including after a successful return.
			 client.close();
		 }
		 return null;
	}
	
}
