/*
 * Makes point-server requests for one game and one phone. The constructor works out the phone
 * number once. Each request method then sets the URL, posts a command through HttpRequest, and
 * parses the XML reply. Depending on the method, it fills static fields of PointResult or
 * PopupResult, returns a status, or rebuilds the arr list. NewGames and popupData compare server
 * package names against the installed packages so that games already on the device are dropped.
 */
package com.telvirix.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.game.bridge.ListData;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class Point {
	private String mdns;
	private int Gameidxs;
	private int Vers;
	private int Tels;
	private String returns;
	public Context context;
	
	public ArrayList<ListData> arr;
	public String[] names={
			"g_idx","g_name","package","img_url","frog","sale","ver","idx","store","g_text"
	};
	
	public Point(Context context, int Gameidx, int Ver, int Tel){
		
		TelephonyManager mTel = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	
    	try {
    		// The first +82 becomes 0, so +8210… turns into 010…. If getLine1Number throws,
    		// including on a null number, the device id is used instead.
    		mdns = mTel.getLine1Number().replaceFirst("\\+[8][2]", "0");
        } catch (Exception e) {
        	mdns = mTel.getDeviceId();
        }
    	
    	Gameidxs = Gameidx;
    	Vers = Ver;
    	Tels = Tel;
    	this.context = context;
    	
	}
	
	public PointResult PointCheck(){
		HttpRequest.setUrl("");
		returns = HttpRequest.httpPostRequest("32", ""+Gameidxs, mdns, ""+Tels, ""+Gameidxs, ""+Vers, "mgidx");
		
		XmlParser xp = new XmlParser();
		xp.setData(returns);
		// Integer.parseInt throws NumberFormatException when a tag is missing, because
		// getColumValue returns an empty string. Nothing here catches it.
		PointResult.point = Integer.parseInt( xp.getColumValue("value" , 0));
		PointResult.returns = Integer.parseInt( xp.getColumValue("return" , 0));
		PointResult.my_frog = Integer.parseInt( xp.getColumValue("my_frog" , 0));
		
		// The values sit in static fields, so the next call replaces them for every holder of a
		// PointResult.
		return new PointResult();
	}
	
	public PointResult PointGive(){
		HttpRequest.setUrl("");
		returns = HttpRequest.httpPostRequest("33", ""+Gameidxs, mdns, ""+Tels, ""+Gameidxs, ""+Vers, "mgidx");
		
		XmlParser xp = new XmlParser();
		xp.setData(returns);
		PointResult.point = Integer.parseInt( xp.getColumValue("value" , 0));
		// Unlike PointCheck, this does not set my_frog, so it keeps the value from the last check.
		PointResult.returns = Integer.parseInt( xp.getColumValue("return" , 0));
		
		return new PointResult();
	}
	
	public int NewGames(){
		HttpRequest.setUrl("");
		
		returns = HttpRequest.httpPostRequest("40", ""+Gameidxs, mdns, ""+Tels, "", ""+Vers, "pidx");
		
		XmlParser xp = new XmlParser();
		xp.setData(returns);
		
		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0); 
		ArrayList<String> apps = new ArrayList<String>();
		arr = new ArrayList<ListData>();
		for(int j=0; j<packs.size(); j++){
			 apps.add(packs.get(j).packageName);
		}
	 
		 
		 // Each gameinfo entry's package tag is compared against every installed package name. The
		 // inner loop keeps scanning after a match.
		 for(int i=0; i<xp.getListLength("gameinfo"); i++){
		  int pack_num = 0;
		  for(int j=0; j<apps.size(); j++){
		   if(xp.getColumValue(names[2], i).equals(apps.get(j))){
		    pack_num = 1;
		   }
		  }
		  // only games not yet installed are listed
		  if(pack_num != 1){
		   // Icon and frog count are not taken from the reply: the bitmap is null and the frog
		   // text is 0 formatted, which gives "0".
		   Bitmap bd = null;
		  
		   int frogs=0;
		   NumberFormat nf = NumberFormat.getInstance();
		   nf.setMaximumFractionDigits(3);
		   
		   // Fields follow the order of names, except the icon and frog slots. The store link has
		   // each %26 turned back into &.
		   ListData ld = new ListData(xp.getColumValue(names[0], i), //g_idx
		         xp.getColumValue(names[1], i), //g_name
		         xp.getColumValue(names[2], i), //package
		         bd, //img_url
		         nf.format(frogs), //frog
		         xp.getColumValue(names[5], i), //sale
		         xp.getColumValue(names[6], i), //ver
		         xp.getColumValue(names[7], i), //idx
		         xp.getColumValue(names[8], i).replaceAll("%26", "&"), //store
		         xp.getColumValue(names[9], i) //g_text
		         ); 
		   
		   arr.add(ld);
		  }
		 } 
		 
		 // Returns 1 when at least one game was listed and 0 otherwise. For example, three entries
		 // that are all installed leave arr empty and give 0.
		 int nums = 0;
		 try{
		  if(arr.size()>0){
			  nums = 1;
		  }
		 }catch(Exception e){
			
		 }
		 return nums;
	}
	
	public PopupResult popupData(){
		HttpRequest.setUrl("");
		returns = HttpRequest.httpPostRequest("50", ""+Gameidxs, mdns, ""+Tels, ""+Gameidxs, ""+Vers, "mgidx");
		
		XmlParser xp = new XmlParser();
		xp.setData(returns);
		
		// A return value of 1 means a popup is offered. A missing tag makes parseInt throw here.
		// In the offered case, point is not assigned and keeps its earlier value.
		if(Integer.parseInt( xp.getColumValue("return" , 0)) == 1){
				
			PopupResult.returns = Integer.parseInt( xp.getColumValue("return" , 0));
			PopupResult.name = xp.getColumValue("g_name" , 0);
			PopupResult.Packnm = xp.getColumValue("package" , 0);
			PopupResult.url = xp.getColumValue("store" , 0);
			PopupResult.explanation = xp.getColumValue("ad_text" , 0);
			
			int pack_num = 0;
			
			List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0); 
			ArrayList<String> apps = new ArrayList<String>();
			// arr is reset here and left empty, so a popup call clears any list built by NewGames.
			arr = new ArrayList<ListData>();
			for(int j=0; j<packs.size(); j++){
				 apps.add(packs.get(j).packageName);
			}
			
			for(int j=0; j<apps.size(); j++){
				   if(PopupResult.Packnm.equals(apps.get(j))){
				    pack_num = 1;
				   }
			}
			// An already installed package gets the same placeholder result as "no popup": returns
			// 2, point 0 and dash texts.
			if(pack_num == 1){
			PopupResult.point = 0;
			PopupResult.returns = 2;
			PopupResult.name = "-";
			PopupResult.Packnm = "-";
			PopupResult.url = "http://";
			PopupResult.explanation = "-";
			}
		}
		else{
			
			PopupResult.point = 0;
			PopupResult.returns = 2;
			PopupResult.name = "-";
			PopupResult.Packnm = "-";
			PopupResult.url = "http://";
			PopupResult.explanation = "-";
		}

		return new PopupResult();
	}
	
	public int delPoint(int point){

		HttpRequest.setUrl("");
		
		// The amount is sent as the pay field; for example, delPoint(50) sends pay=50. The return
		// tag of the reply is the result.
		returns = HttpRequest.httpPostRequest("60", ""+Gameidxs, mdns, ""+Tels, ""+point, ""+Vers, "pay");
	
		XmlParser xp = new XmlParser();
		xp.setData(returns);
		
		return Integer.parseInt( xp.getColumValue("return" , 0));
	}
}
