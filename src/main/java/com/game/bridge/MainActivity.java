/*
 * Shows a list of games fetched from a server that the user can install to earn points, with a
 * fixed header drawn above the list. onCreate records launch extras, the phone number and the
 * screen size in CommonData, builds the header in ComonSetting, then calls init. init checks the
 * network and runs this activity's run() on a worker thread, which posts for the XML and passes it
 * to listSet to build the list. listSet then starts th1 to download each row's image. The worker
 * threads talk back through the ToastHandler and progress handlers; the lifecycle callbacks set
 * threadStop and free bitmaps, and onResume rebuilds the screen.
 */
package com.game.bridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlavio.data.CommonData;
import com.telvirix.http.HttpRequest;
import com.telvirix.http.Point;
import com.telvirix.http.XmlParser;

import dalvik.system.VMRuntime;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements Runnable, View.OnClickListener{


	/**
	 * Asset file names under bridgeimg/; CommonData.Rimgs is filled at the same indexes, so
	 * Rimgs[10] is navi_bar.jpg, [13] bg_board.png, [2] help_btn.png and [6] list_line.jpg, and
	 * reordering this array changes which image each view gets.
	 */
	String[] Rimg = {"bg1.jpg","copy.png","help_btn.png","ic_launcher.png","icon_free.png","icon_paid.png","list_line.jpg","list01.jpg","list02.jpg","list03.jpg",
			"navi_bar.jpg","t_ov.png","t.png","bg_board.png"};

	/**
	 * Counts onResume calls; it is 0 on the first resume, which lets onResume skip a rebuild that
	 * onCreate has just done.
	 */
	public int cnt;
	
	/**
	 * Bitmaps to recycle in RecycleArray, including header images, downloaded thumbnails and null
	 * placeholders added by listSet.
	 */
	public static ArrayList<Bitmap> recycleArray;
	ImageView TopBg,TopHelp;
	
	public String xml;

	public ProgressDialog mProgress;
	/**
	 * Column names read for each gameinfo row, in the order ListData's constructor takes them;
	 * index 2 is the package checked against installed apps and index 4 feeds the point
	 * calculation.
	 */
	public String[] names = {"g_idx","g_name","package","img_url","frog","sale","ver","idx","store","g_text"};
	public static ReSizing rs;
	public ListView mainList;
	
	TelephonyManager mTel;
	//리스트
	public ArrayList<ListData> arr;
	public ListAdapter adapter;
	//커먼레이아웃
	public RelativeLayout commonLayout;
	/**
	 * Package names of installed apps, gathered in init.
	 */
	public ArrayList<String> apps;
	//상태거나 종료됬을때.
	public Boolean threadStop = false;
	/**
	 * Every created MainActivity is added here and never removed in the code shown.
	 */
	public  static ArrayList<Activity> at = new ArrayList<Activity>();
	public int HomeKey;
	
	public static SharedPreferences pref;
	public static SharedPreferences.Editor edit;

	/**
	 * 0 means listSet rebuilds arr from the XML; any other value only refreshes the adapter with
	 * the existing rows.
	 */
	public int threadType;
    
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        CommonData.Tels  	  	= intent.getStringExtra("tel");	
        CommonData.game_ver 	= intent.getStringExtra("ver"); 	
        CommonData.game_idx 	= intent.getStringExtra("gameidx");
        CommonData.popups  =intent.getBooleanExtra("popups", false);
        cnt = 0;
        if(CommonData.context ==null){
			CommonData.context = getApplication();
		}
        
        recycleArray = new ArrayList<Bitmap>();
        
        
        //전화번호와 화면 사이즈를 구한다
        try{
        	mTel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
        	// Turns a +82 prefix into a leading 0, e.g. "+82105550000" becomes "0105550000"; if
        	// the line number is null the call throws and the device ID is used instead.
        	CommonData.Phonenum= mTel.getLine1Number().replaceFirst("\\+[8][2]", "0");
        }catch (Exception e) {
        	CommonData.Phonenum= mTel.getDeviceId();
        }
        WindowManager w = (WindowManager)(getSystemService(Context.WINDOW_SERVICE)); 
        Display d = w.getDefaultDisplay(); 
        CommonData.getModel = Build.MODEL;
        CommonData.getWidth = d. getWidth();
        CommonData.getHeight = d. getHeight();
        
        // Portrait screens get a 752x1280 reference size and landscape screens 1280x752.
        if(CommonData.getWidth<CommonData.getHeight){
        	CommonData.maxWidth = 752;
            CommonData.maxHeight = 1280; 
        }else{
        	CommonData.maxWidth = 1280;
            CommonData.maxHeight = 752;
        }
        
        
        at.add(this);
        
        
		mProgress = new ProgressDialog(this);
		mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgress.setMessage("loading");
		mProgress.setCancelable(false);
		
		
        // Holds the last XML received, its version, the update flag, and per-package keys that
        // listSet reads.
        pref =   getSharedPreferences("Hospital",Activity.MODE_PRIVATE);
		edit = pref.edit();
		
		
		commonLayout = new RelativeLayout(getApplication());
		commonLayout.setBackgroundColor(Color.parseColor("#d9d9d9"));
		rs = new ReSizing(CommonData.getWidth, CommonData.getHeight);
		
		// The header must be in commonLayout before init adds the list beneath it.
		ComonSetting();
		
		threadType =0;
		
		 HomeKey =0;
		
		
		init();
    }
    
    
    /**
     * Recycles tracked bitmaps, removes all views from commonLayout, logs the native heap drop in
     * KB and runs pending finalizers; commonLayout must already exist, so this only works after
     * onCreate.
     */
    public void RecycleArray(){
    	long Before  = Debug.getNativeHeapAllocatedSize();
    	if(recycleArray!=null){
	    	for(int i =0; i<recycleArray.size(); i++){
	    		try{
	    		Bitmap bit = recycleArray.get(i);
	    		bit.recycle();
	    		recycleArray.remove(i);	
	    		}catch(Exception e){
	    			
	    		}
	    		
	    	}
	    	
	    	commonLayout.removeAllViewsInLayout();
	    	
			Log.v("test", "줄어든 힙메모리 : "+((Before-Debug.getNativeHeapAllocatedSize())/1024)+"/  전체 : "+Debug.getNativeHeapAllocatedSize()/1024);
	    	
	    	VMRuntime.getRuntime().runFinalizationSync();
	    }
    }
    
    public static int tap_num = 0;
    /**
     * Rebuilds the list view and starts loading, or shows a toast and finishes when neither mobile
     * nor Wi-Fi is connected.
     */
    public void init(){
    	tap_num =0;
    	mProgress.setOnKeyListener(ProgressKeyRe);
    	mainList = new ListView(getApplication());
    	
    
    	List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
    	
    	apps = new ArrayList<String>();
    	for(int j=0; j<packs.size(); j++){
    		apps.add(packs.get(j).packageName);
    	}
    	
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    	// Removing the model's last character allows suffix variants of one model, e.g. "XYZ1" is
    	// compared as "XYZ"; that model gets a smaller top margin matching its shorter header.
    	if(CommonData.getModel.substring(0, CommonData.getModel.length()-1).equals("SHW-M380")){
    		params.topMargin = rs.ReY(135);
    	}else{
    		params.topMargin = rs.ReY(230);
    	}
    	
		mainList.setLayoutParams(params);
    	ConnectivityManager conn = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	
        NetworkInfo  mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo  wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        
        // 모바일 망이 없는 기기에서는 getNetworkInfo가 null을 돌려준다
        if((mobileInfo == null || !mobileInfo.isConnected()) && (wifiInfo == null || !wifiInfo.isConnected())){
        	Toast.makeText(this, "연결된 네트워크가 없습니다. 3g나 wifi를 켜주시고 이용해주십시오.", Toast.LENGTH_SHORT).show();
        	finish();
        }else{
        	// run() executes on this thread, so the network request stays off the UI thread while
        	// the non-cancelable dialog is shown.
        	Thread th = new Thread(this);
    		mProgress.show();
    		th.start();
    		
    		
    		commonLayout.addView(mainList);
    		setContentView(commonLayout); 
        }
    }
    
    
        
    DialogInterface.OnKeyListener ProgressKeyRe = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			
			// Back during loading stops image loading and closes the activity; returning false
			// lets the key event carry on.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				dialog.dismiss();
				HomeKey = 0;
				threadStop = true;
				finish();
			}
			
			return false;
		}
	};
    
	@Override
	public void run() {
		HttpRequest.setUrl("");
		if(!CommonData.popups){
			xml = HttpRequest.httpPostRequest("10", CommonData.game_idx, CommonData.Phonenum, CommonData.Tels, "", CommonData.game_ver,"pidx");
		}else{
			xml = HttpRequest.httpPostRequest("50", CommonData.game_idx, CommonData.Phonenum, CommonData.Tels, CommonData.game_idx, CommonData.game_ver,"mgidx");
		}
		
		//새로 받은 xml이 저장된 것과 같은지 비교
		if(pref.getString("XML", "").equals(xml)){
			xml =  pref.getString("XML", "");
			edit.putBoolean("update", false);
			edit.commit();
		}else{
			edit.putString("XML", xml);
			edit.putString("version", HttpRequest.version);
			edit.putBoolean("update", true);
			edit.commit();
			//받은 코드에 대한 판단 제어
			try{
				// A code that is not 1, or one that cannot be parsed, triggers message 1, which
				// erases the stored XML so the next response never matches it.
				int i = Integer.parseInt(HttpRequest.code);
				if(i!=1){
					ToastHandler.sendEmptyMessage(1);
				}
			}catch(Exception e){
				ToastHandler.sendEmptyMessage(1);
			}
		}
		
		try{
		// Exceptions from listSet are swallowed, so a bad XML value leaves the progress dialog
		// open.
		listSet();
		}catch(Exception e){}
	}
	
	
	@Override
	protected void onResume() {
		Log.v("test", "언제 실행??33");
		super.onResume();
		
		
		
				// After the first resume, the views removed by RecycleArray during pause are
				// recreated; with HomeKey 0 the header is rebuilt and the list is reloaded in
				// full.
				if(cnt!=0){
					
						threadStop = false;
						if(HomeKey==0){
							
							threadType=0;
							
							
							
							
							ComonSetting();
							init();
					
						}else{
							threadType=1;
							init();
						}
					
					
				}
				cnt++;
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.v("test", "언제 실행??44");
		
		HomeKey = 0;
			threadStop = true;
			// Bitmaps and views are freed on each pause, which is why onResume has to rebuild
			// them.
			RecycleArray();
		
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		
		Log.v("test", "언제 실행??11");
		
		
		HomeKey = 0;
			threadStop = true;
			RecycleArray();
		
		
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.v("test", "언제 실행??22");
		
		
		HomeKey = 0;
			threadStop = true;
			RecycleArray();
		
	}
	
	/**
	 * Used only as a Runnable wrapped in a new Thread on each listSet call, so it can run many
	 * times even though a Thread object can be started only once.
	 */
	Thread th1  =new Thread(){
		@Override
		public void run() {
			XmlParser xp = new XmlParser();
			xp.setData(xml);
			int k=0;
			for(int i=0; i<xp.getListLength("gameinfo"); i++){
				if (threadStop) {
					break;
				}
				boolean cont = false;
				// 설치된 목록과 비교
				for (int j = 0; j < apps.size(); j++) {
					// Applies the same filter as listSet, so k advances only for rows that listSet
					// kept, and arr.get(k) is the row for gameinfo item i.
					if (xp.getColumValue(names[2], i).equals(apps.get(j))
							&& pref.getString(
									xp.getColumValue(names[2], i),
									"").equals("")) {
						cont = true;
					}
				}
				
				if (!cont) {
					try{	
					// Rows that already have an image are skipped; a failed download leaves the
					// row empty and the loop moves on.
					if(arr.get(k).getImg()==null){
						Bitmap bit = ImageParser("http://service.example/frogview/image/" + xp.getColumValue("img_url", i));
						arr.get(k).setImg(bit);
						if(recycleArray!=null)
						recycleArray.add(bit);
						// Message 2 redraws the list each time an image arrives.
						ToastHandler.sendEmptyMessage(2);	
					}
					}catch(Exception e){}
					k++;
				}
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			threadStop = true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    
    /**
     * Builds the header in commonLayout: a top bar, a board with scrolling text, a title and a
     * help button that opens the help page through onClick. Views are added in this order, so the
     * help button is drawn on top of the bar.
     */
    public void ComonSetting(){
    	TopBg = new ImageView(getApplication());
    	
    	TopHelp = new ImageView(getApplication());
    	
    	for(int i=0; i<Rimg.length; i++){
			// Rimgs must hold at least Rimg.length (14) entries; a missing asset leaves a null
			// entry, which is not tracked for recycling.
			CommonData.Rimgs[i] = inside_getResource(getApplication(), Rimg[i]);
			if(CommonData.Rimgs[i]!=null){
				recycleArray.add(CommonData.Rimgs[i].getBitmap());
			}
		}
    	
    	RelativeLayout.LayoutParams params;
    	RelativeLayout.LayoutParams params1;
    	RelativeLayout.LayoutParams params3;
    	RelativeLayout.LayoutParams params2;
    	
    	// The model-specific branch uses smaller heights, margins and help-button size; the help
    	// button's left margin also depends on orientation.
    	if(CommonData.getModel.substring(0, CommonData.getModel.length()-1).equals("SHW-M380")){
    		 params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rs.ReY(53));
    		 params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rs.ReY(40));
    		 params1.setMargins(rs.ReX(30), rs.ReY(75), rs.ReX(30), 0);
    		 
    		params3 =new RelativeLayout.LayoutParams(rs.ReX(47), rs.ReY(34));
        	if(CommonData.getWidth<CommonData.getHeight)
         	params3.setMargins(rs.ReX(690), rs.ReY(10), 0, 0);
         	else
         	params3.setMargins(rs.ReX(1200), rs.ReY(10), 0, 0);	
    		
    		
    		 params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rs.ReY(38));
    	}else{
    		 params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rs.ReY(85));
    		 params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rs.ReY(80));
    		 params1.setMargins(rs.ReX(30), rs.ReY(120), rs.ReX(30), 0);
    		 
    		 params3 =new RelativeLayout.LayoutParams(rs.ReX(57), rs.ReY(44));
         	if(CommonData.getWidth<CommonData.getHeight)
          	params3.setMargins(rs.ReX(680), rs.ReY(25), 0, 0);
          	else
          	params3.setMargins(rs.ReX(1200), rs.ReY(25), 0, 0);	
    		 
    		 
    		 params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rs.ReY(70));
    	}
    	
    	TopBg.setLayoutParams(params);
    	TopBg.setBackgroundDrawable(CommonData.Rimgs[10]);
    	
    	LinearLayout ll = new LinearLayout(getApplication());
    	ll.setLayoutParams(params1);
    	ll.setGravity(Gravity.CENTER);
    	ll.setBackgroundDrawable(CommonData.Rimgs[13]);
    	
    	TopHelp.setBackgroundDrawable(CommonData.Rimgs[2]);
    	TopHelp.setLayoutParams(params3);
    	TopHelp.setOnClickListener(this);
    	
    	TextView tv = new TextView(getApplication());
    	tv.setText("아래 모바일 앱을 설치 및 이용해 보시고 포인트를 받아가세요");
    	tv.setSingleLine();
    	tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    	// A marquee only scrolls when the view is selected.
    	tv.setSelected(true);
    	
    	tv.setPadding(rs.ReX(10), 0, rs.ReX(10), 0);
    	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    	tv.setTextColor(Color.WHITE);
    	ll.addView(tv);
    	
    	 params2.topMargin = rs.ReY(10);
    	TextView tv1 = new TextView(getApplication());
    	tv1.setLayoutParams(params2);
    	tv1.setGravity(Gravity.CENTER);
    	tv1.setText("유무료 포인트 받기");
    	tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    	tv1.setTextColor(Color.WHITE);
    	
    
    	commonLayout.addView(TopBg);
    	commonLayout.addView(ll);
    	commonLayout.addView(tv1);
    	commonLayout.addView(TopHelp);
    }
    
    
    
    // 이미지 파서
    public Bitmap ImageParser(String addr){
    	Bitmap bitmap =null;
   		try {
   				URL url = new URL(addr);
   				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
   				conn.setConnectTimeout(10000);
   				conn.connect();
   				InputStream is = conn.getInputStream();
   				BitmapFactory.Options options = new BitmapFactory.Options();
   				options.inPreferredConfig = Bitmap.Config.RGB_565;
   				bitmap = BitmapFactory.decodeStream(is, null, options);
   				recycleArray.add(bitmap);
      		} catch (Exception e) {
      			bitmap = null;
   		}catch (Error e) {
   			bitmap = null;
   		}
      	return bitmap;
       }
    
    
    
    /**
     * Loads a drawable from assets/bridgeimg; it returns null if the file cannot be opened or an
     * Error occurs while decoding.
     */
    public static BitmapDrawable inside_getResource(Context context, String name) {

		BitmapDrawable bd = null;
		try {
			bd = ((BitmapDrawable) Drawable.createFromStream(
					context.getAssets().open("bridgeimg/"+name), null));
		} catch (IOException e) {

		}catch (Error e) {
	   	}
		return bd;
	}
    
    //설치되지 않은 게임 목록 구성
    public void listSet(){
    	
    	XmlParser xp = new XmlParser();
    	xp.setData(xml);
    	// These read row 0 of the XML and throw NumberFormatException if it is not numeric; run
    	// catches that.
    	CommonData.ptype = Integer.parseInt(xp.getColumValue("p_type", 0));
    	CommonData.pfrog = Integer.parseInt(xp.getColumValue("p_frog", 0));
    	CommonData.pay = Integer.parseInt(xp.getColumValue("p_pay", 0));
    	CommonData.plabel = xp.getColumValue("p_label", 0);
    	if(threadType==0){
    		 arr = new ArrayList<ListData>();

        	mProgress.setMax(xp.getListLength("gameinfo"));
        	for(int i = 0; i < xp.getListLength("gameinfo"); i++){
        		
        		boolean cont =false;
            	//설치된 목록과 비교
        		for(int j=0; j<apps.size(); j++){
            		// A game is hidden only when its package is installed and no preference string
            		// is stored under that package name.
            		if(xp.getColumValue(names[2], i).equals(apps.get(j)) && pref.getString(xp.getColumValue(names[2], i), "").equals("")){
            			cont = true;
            		}
            	}
        		
        		if(!cont){
        			Bitmap bd = null;
        			int frogs = 0;
        			if(CommonData.ptype==0){
        				// Integer math runs left to right, e.g. frog 250, p_frog 100, p_pay 10
        				// gives 250/100=2, then 2*10=20; p_frog 0 throws ArithmeticException.
        				frogs = Integer.parseInt(xp.getColumValue(names[4], i)) / CommonData.pfrog* CommonData.pay;
        			}
        			
        			NumberFormat nf = NumberFormat.getInstance();
        			nf.setMaximumFractionDigits(3);
        			
        			ListData ld = new ListData(
        					xp.getColumValue(names[0], i), 
        					xp.getColumValue(names[1], i), 
        					xp.getColumValue(names[2], i), 
        					bd, 
        					nf.format(frogs), 
        					xp.getColumValue(names[5], i), 
        					xp.getColumValue(names[6], i), 
        					xp.getColumValue(names[7], i), 
        					xp.getColumValue(names[8], i).replaceAll("%26", "&"), 
        					xp.getColumValue(names[9], i));

        			arr.add(ld);
        			
        			recycleArray.add(bd);
        			// Progress is set to the row index i, not to the number of rows added, against
        			// a maximum of the total row count.
        			progress.sendEmptyMessage(i);
        		}
        		
        	}
        	
        	//마지막에 임시데이터 넣어주는 부분
        	Bitmap bd = null;
        	ListData ld = new ListData("", "", "", bd, "", "", "", "", "", "");
        	recycleArray.add(bd);
        	arr.add(ld);
        	// Message 0 runs on the UI thread, where the adapter is attached.
        	ToastHandler.sendEmptyMessage(0);	
    	}else{
    		ToastHandler.sendEmptyMessage(2);	
    	}
    	
    	//이미지쓰레드
    	new Thread(th1).start();
    }
    
    public void adapterSet(){
    	// The row layout is looked up by name at runtime; if it does not exist, getIdentifier
    	// returns 0.
    	adapter = new ListAdapter(this, getResources().getIdentifier("customlist1", "layout", getPackageName()), arr);
    	mainList.setAdapter(adapter);
    	
    	// Color.alpha(0) is 0, a fully transparent cache color hint.
    	mainList.setCacheColorHint(Color.alpha(0));
    	mainList.setDivider(CommonData.Rimgs[6]);
    }
    
   //토스트 핸들러
    public Handler ToastHandler = new Handler(){
     	@Override
     	public void handleMessage(Message mes) {
     		// 0 attaches the adapter and creates a Point, 1 shows a network error and clears the
     		// stored XML, and 2 refreshes the rows; every case then resets and dismisses the
     		// progress dialog.
     		switch(mes.what){
     		case 0:
     			adapterSet();

     			
     			new Point(MainActivity.this, 120, 0, 1);
        		
     			break;
    		case 1:
    			Toast.makeText(MainActivity.this, "네트워크 상태를 확인해주세요", Toast.LENGTH_SHORT).show();
    			// 이때 다시 다 비어준다.
    			//그 다음 쓰레드 돌때부터는 바꾼값으로 인해 무조건 실행.
    			edit.putBoolean("update", true);
    			edit.putString("XML", "");
    			edit.commit();
    			break;
    		case 2:
    			adapter.notifyDataSetChanged();
    			break;
     		}
     		
     		mProgress.setProgress(0);
     		try{
     			mProgress.dismiss();
     		}catch (Exception e) {}
     	}
     };
     
     
     //프로그레스바 핸들러
     public Handler progress = new Handler(){
     	@Override
     	public void handleMessage(Message msg) {
     		// msg.what carries the progress value sent by listSet.
     		mProgress.setProgress(msg.what);
     	}
     };


	@Override
	public void onClick(View v) {
		String url = "http://service.example/frogview/help.php";	 
		try{ 
			Uri uri = Uri.parse(url); 
			Intent intent = new Intent(Intent.ACTION_VIEW, uri)	; 
			startActivity(intent); 
		}catch(Exception e){ 
			
		}
	}
}
