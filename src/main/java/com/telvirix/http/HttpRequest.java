/*
 * Sends form-encoded POST or plain GET requests to an address built by setUrl and keeps the
 * outcome in static fields. response executes the request, reads the body line by line, stores the
 * text in xml, and copies the return, my_frog and version tags into code, myFrog and version.
 * Callers set the URL first, then read the returned string, which is the shared xml field. Because
 * all state is static, every caller sees the values of the last request.
 */
package com.telvirix.http;

import android.content.Context;

import com.norlavio.data.CommonData;
import com.game.bridge.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequest {
	public static String code;
	private static String xml;
	private static String url;
	
	public static String version;
	
	public static String myFrog = "0";
	
	public static boolean Status = true;
	
	Context context;
	
	public HttpRequest(Context context){
		this.context = context;
	} 
		
	/**
	 * Goes through response with EUC-KR decoding and returns the shared xml, which is empty after
	 * a failure.
	 */
	public static String httpGetRequest() {
		
		HttpGet httpget = new HttpGet(url);
		
		response(httpget,true);
		
		return xml;
	}
	
	public static String httpPostRequest(String cmd, String mgidx, String mdn, String tel, String pidx, String ver, String pidxName){
		HttpPost httppost = new HttpPost(url);
		
		String pidx2 = pidx;
		String ver2 = ver;
		
		// Empty pidx or ver values are sent as 0. For example, NewGames passes an empty pidx, so
		// its body carries pidx=0.
		if(pidx.equals("")){
			pidx2 = "0";
		}
		if(ver.equals("")){
			ver2 = "0";
		}
		
	    StringEntity entity;
		try {
			// pidxName sets the key for the fifth value. For example, cmd 32, mgidx 120, mdn m,
			// tel 2 and ver 0 with key mgidx give cmd=32&mgidx=120&mdn=m&tel=2&mgidx=120&ver=0.
			entity = new StringEntity("cmd="+cmd+"&mgidx="+mgidx+"&mdn="+mdn+"&tel="+tel+"&"+pidxName+"="+pidx2+"&ver="+ver2);
			entity.setChunked(false);
			entity.setContentType("application/x-www-form-urlencoded");
			httppost.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			// If the entity cannot be built, the request is still sent, without a body.
			e.printStackTrace();
		}

		response(httppost,true);
		
		return xml;
	}

	
	/**
	 * htmlbl true decodes the body as EUC-KR, and false uses the platform default charset. Both
	 * callers here pass true.
	 */
	public static void response(HttpUriRequest httpReq, Boolean htmlbl){
	   String result = "";

	   HttpClient client = new DefaultHttpClient();
	   HttpResponse res;
	      try {
	    	  res = client.execute(httpReq);
			
			// Get hold of the response entity
			HttpEntity entity = res.getEntity();

			BufferedReader rd;
			if(htmlbl == false){
				rd = new BufferedReader(new InputStreamReader(entity.getContent()));
			}else{
				
				rd = new BufferedReader(new InputStreamReader(entity.getContent(),"euc-kr"));
			}
			
			String line = "";
			while ((line = rd.readLine()) != null) {
			  // Each line gets a trailing newline appended, so the stored text always ends with
			  // one.
			  result = result + line + "\n";
			}
			
			XmlParser xp = new XmlParser();
			xp.setData(result);
			// These tags are read from every response. A tag that is missing sets its field to an
			// empty string.
			code = xp.getColumValue("return", 0);
			myFrog = xp.getColumValue("my_frog", 0);
			HttpRequest.version = xp.getColumValue("version", 0);
	      }
	      catch (SocketException e) {
	    	  // A socket error only marks failure and clears xml; no activity is finished on this
	    	  // path.
	    	  Status = false;
	    	  xml = "";
	    	  return;
	      }
	      catch (Exception e) { 
	    	  // if there is any trouble you 
	    	  // might want to close the 
	    	  // application...
	    
	           e.printStackTrace();
	           // Any other failure calls finish on MainActivity.at.get(0), then marks failure and
	           // clears xml.
	           MainActivity.at.get(0).finish();
	           Status = false;
	           xml = "";
	           return;
	      }
	      finally {
	    	  // Runs on every path, including both early returns, so each request's client is shut
	    	  // down.
	    	  client.getConnectionManager().shutdown();
	      }
	      // Success is recorded only after the full read and parse; xml then holds the raw text.
	      Status = true;
	      xml = result;
	}
	

	public static void setUrl(String _url){ 
		// The base is reset on each call, so suffixes never pile up. setUrl("") targets xml_url
		// itself.
		url = CommonData.xml_url;
		url = url + _url;
	
	}
	
	public String getResponseData(){
		// An instance accessor over the static xml, so it returns the last response of any caller.
		return xml;
	}
	
}
