/*
 * Feeds a list of offers: each entry in arr is drawn with an image, name, description, reward
 * label and one button, one entry a row, or two a row plus a footer row on one device model in
 * landscape. A button's action depends on a shared-preferences value keyed by the entry's package:
 * a tap that opens the store link stores "1", and later taps run PointSend. PointSend checks that
 * the package is installed, then posts the claim from a background thread through th1; the reply
 * reaches ToastHandler as message 0 or 1, which closes the spinner. posi carries the tapped entry
 * from PointSend to th1 and to the install dialog.
 */
package com.game.bridge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlavio.data.CommonData;
import com.telvirix.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter{

	



	Context context;
	int layout1;
	LayoutInflater inflater;
	BitmapDrawable bd;
	
	int type;
	
	/**
	 * Offers in display order, held by reference from the constructor; the list ends with a blank
	 * entry that both layouts use for the footer and for an empty right slot.
	 */
	ArrayList<ListData> arr;
	int total;
	View layout;
	
	/**
	 * Index into arr of the entry whose PointSend button was tapped last; written on the UI thread
	 * and read later by th1 and by the install dialog's Yes handler.
	 */
	int posi;
	/**
	 * Spinner shown by PointSend before the request starts and dismissed by ToastHandler when the
	 * result arrives.
	 */
	public ProgressDialog mProgress1;
	
	/**
	 * PointSend runs this as the Runnable of a new Thread on each tap, since a Thread object can
	 * be started only once.
	 */
	Thread th1 = new Thread()
	{
		public void run()
		{
			HttpRequest.setUrl("");
			HttpRequest.httpPostRequest("20", CommonData.game_idx, CommonData.Phonenum, CommonData.Tels, arr.get(posi).getidx(), CommonData.game_ver,"pidx");
			// Success, message 0, needs Status true and code exactly "1"; anything else sends 1,
			// and the Handler does the UI work off this thread.
			ToastHandler.sendEmptyMessage(HttpRequest.Status && "1".equals(HttpRequest.code) ? 0 : 1);
		}
	};
	
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the adapter, normally the UI thread, where the dialog and toasts may be touched.
	 */
	public Handler ToastHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// Success closes every activity collected in MainActivity.at; a failed request or a
			// refused point only says so.
			case 0:
				mProgress1.dismiss();
				for(int i=0;i<MainActivity.at.size();i++)
				{
					MainActivity.at.get(i).finish();
				}
				Toast.makeText(context,"포인트 누적이 완료 되었습니다.", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(context,"네트워크 상태를 확인해주세요", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs after either case, so the spinner also closes when the request fails.
			mProgress1.dismiss();
		}
	};
	
	
	/**
	 * _arr is kept by reference, so entries added later show up in getView, but total is fixed
	 * here and the paired layout's row count does not follow later size changes.
	 */
	public ListAdapter(Context _context, int _layout,ArrayList<ListData> _arr) {
		
		inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arr = _arr;
		context = _context;
		layout1 = _layout;
		
		mProgress1 = new ProgressDialog(_context);
		mProgress1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress1.setMessage("Waiting...");
		
		// The footer row of the paired layout. arr ends with a blank entry, and row n holds entries
		// 2n and 2n+1: 6 offers (7 entries) fill rows 0-2, 5 offers (6 entries) rows 0-2 with a
		// blank last slot, and the footer is row 3 for both.
		total = (arr.size()/2);
	}
	/**
	 * The paired layout is used when CommonData.getModel without its last character equals
	 * SHW-M380 and the screen is wider than tall, e.g. a model string of SHW-M380 plus one letter
	 * in landscape. getView repeats the same test, so both places must change together.
	 */
	@Override
	public int getCount() {
		// The paired layout shows its entries two a row, then the footer row.
		if(CommonData.getModel.substring(0,CommonData.getModel.length()-1).equals("SHW-M380") && CommonData.getWidth > CommonData.getHeight)
		{
			return total + 1;
		}
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry's getIdx() value rather than the ListData, and indexes arr directly,
		// so in the paired layout the position given here is a row while arr holds entries.
		return arr.get(position).getIdx();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Left-slot entry of a paired row; e.g. row 2 shows entries 4 and 5. The one-a-row branch
		// uses position as is.
		int position2 = position*2;
		
			View v;
		
		
			if(CommonData.getModel.substring(0,CommonData.getModel.length()-1).equals("SHW-M380") && CommonData.getWidth > CommonData.getHeight)
		   {
				v = new customList1(context);
		   }
			else
			{
				v = new customList(context);	
			}
		
		// convertView is ignored, so every call builds a new row view and sets all its parts. Ids
		// 102-109 are read in both layouts; the right slot's ids 110-115 are read only in the
		// paired branch below.
		ImageView iv = (ImageView) v.findViewById(103);
		ImageView iv1 = (ImageView) v.findViewById(102);
		ImageView iv2 = (ImageView) v.findViewById(105);
		ImageView btns = (ImageView) v.findViewById(109);
		TextView tv = (TextView) v.findViewById(106);
		TextView tv2 = (TextView) v.findViewById(107);
		TextView tv3 = (TextView) v.findViewById(108);
		LinearLayout ly =(LinearLayout)v.findViewById(104);
		LinearLayout ly1 =(LinearLayout)v.findViewById(100);
		
		
		
		if(CommonData.getModel.substring(0,CommonData.getModel.length()-1).equals("SHW-M380") && CommonData.getWidth > CommonData.getHeight)
		{
			ImageView iv_1 = (ImageView) v.findViewById(110);
			ImageView iv2_1 = (ImageView) v.findViewById(111);
			ImageView btns1 = (ImageView) v.findViewById(112);
			TextView tv_1 = (TextView) v.findViewById(113);
			TextView tv2_1 = (TextView) v.findViewById(114);
			TextView tv3_1 = (TextView) v.findViewById(115);
			
			// Row total is the footer and getCount makes it the last row, so every other row is a
			// full pair.
			if(total >= position)
			{
			if(total == position)
			{
			
					// Footer: the 470 by 119 image with 50 above and below, each scaled through
					// MainActivity.rs.
					LinearLayout.LayoutParams ps1 = new LinearLayout.LayoutParams(MainActivity.rs.ReX(470),MainActivity.rs.ReY(119));
					ps1.topMargin = MainActivity.rs.ReY(50);
					ps1.bottomMargin =	MainActivity.rs.ReY(50);
					
					iv1.setLayoutParams(ps1);
					iv1.setBackgroundDrawable(CommonData.Rimgs[1]);
					ly1.setBackgroundDrawable(CommonData.Rimgs[9]);
			}
			else
			{
			LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(MainActivity.rs.ReX(64),MainActivity.rs.ReY(35));
			iv2.setLayoutParams(ps);
			iv2_1.setLayoutParams(ps);
			
			
			// Any exception ends the row here and is dropped, leaving the remaining views as
			// built.
			try
			{
				if(arr.get(position2).getVersion().equals("1"))
				{
					iv2.setBackgroundDrawable(CommonData.Rimgs[5]);
				}
				else
				{
					iv2.setBackgroundDrawable(CommonData.Rimgs[4]);
				}
				
				if(arr.get(position2+ 1).getVersion().equals("1"))
				{
					// An empty name marks the blank padding entry, so its right slot gets no
					// badge, reward label, placeholder image or button action.
					if(!arr.get(position2+ 1).getName().equals(""))
					{
						iv2_1.setBackgroundDrawable(CommonData.Rimgs[5]);
					}
				}
				else
				{
					if(!arr.get(position2+ 1).getName().equals(""))
					{
						iv2_1.setBackgroundDrawable(CommonData.Rimgs[4]);
					}
				}
				
				// Rows alternate as they do one a row: the first row gets Rimgs[7], then even rows
				// Rimgs[8] and odd rows Rimgs[9].
				if(position == 0)
				{
					ly.setBackgroundDrawable(CommonData.Rimgs[7]);
				}
				else if(position%2 == 0)
				{
					ly.setBackgroundDrawable(CommonData.Rimgs[8]);
				}
				else
				{
					ly.setBackgroundDrawable(CommonData.Rimgs[9]);				
				}
				
				RelativeLayout.LayoutParams ps_1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,MainActivity.rs.ReY(146));
				ly.setLayoutParams(ps_1);
				ly.setPadding(MainActivity.rs.ReX(10), MainActivity.rs.ReY(10), 0, 0);
				
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
				tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
				tv.setShadowLayer(1f, 1, 1, Color.WHITE);
				tv2.setShadowLayer(1f, 1, 1, Color.WHITE);	
				tv3.setShadowLayer(1f, 1, 1, Color.WHITE);	
				
				tv_1.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				tv2_1.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
				tv3_1.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
				tv_1.setShadowLayer(1f, 1, 1, Color.WHITE);
				tv2_1.setShadowLayer(1f, 1, 1, Color.WHITE);	
				tv3_1.setShadowLayer(1f, 1, 1, Color.WHITE);
				
				
				tv.setText(arr.get(position2).getName());
				
				tv_1.setText(arr.get(position2+1).getName());
				
				tv.setSingleLine(); 
				tv.setEllipsize(android.text.TextUtils.TruncateAt.END); 
				tv2.setSingleLine();
				tv2.setEllipsize(android.text.TextUtils.TruncateAt.END); 
			
				
				tv2_1.setSingleLine();
				tv2_1.setEllipsize(android.text.TextUtils.TruncateAt.END); // 필요에 따라 줄임
				tv_1.setSingleLine();
				tv_1.setEllipsize(android.text.TextUtils.TruncateAt.END); 
				
				tv.setTypeface(null,Typeface.BOLD);
				tv_1.setTypeface(null,Typeface.BOLD);
				
				tv2.setText(arr.get(position2).getExtext());
				tv2_1.setText(arr.get(position2+1).getExtext());
				tv3.setText(CommonData.plabel+" "+arr.get(position2).getFrog()+" 지급");
				
				if(!arr.get(position2+ 1).getName().equals(""))
				{
					tv3_1.setText(CommonData.plabel+" "+arr.get(position2+ 1).getFrog()+" 지급");
				}
				LinearLayout.LayoutParams ps_2 = new LinearLayout.LayoutParams(MainActivity.rs.ReX(105),MainActivity.rs.ReY(105));
				ps_2.rightMargin =MainActivity.rs.ReX(10);
				iv.setLayoutParams(ps_2);
				iv_1.setLayoutParams(ps_2);
				
				// A loaded bitmap goes in as the image; without one the placeholder is set as the
				// background instead.
				if(arr.get(position2).getImg() != null)
				{
					iv.setImageBitmap(arr.get(position2).getImg());
				}
				else
				{
					iv.setBackgroundDrawable(CommonData.Rimgs[3]);
				}
				
				if(arr.get(position2+1).getImg() != null)
				{
					iv_1.setImageBitmap(arr.get(position2+1).getImg());
				}
				else
				{
					if(!arr.get(position2+ 1).getName().equals(""))
					{
					iv_1.setBackgroundDrawable(CommonData.Rimgs[3]);
					}
				}
				
				// Tags hold entry indexes, not row numbers; listClick and PointSend parse them
				// back with Integer.parseInt to index arr.
				btns.setTag(position2);
				btns1.setTag(position2+1);
				LinearLayout.LayoutParams np_btn = new LinearLayout.LayoutParams(MainActivity.rs.ReX(117),MainActivity.rs.ReY(49));
				np_btn.rightMargin = MainActivity.rs.ReX(15);
				
				btns.setLayoutParams(np_btn);
				btns1.setLayoutParams(np_btn);
				
				// The preference keyed by the entry's package reads "0" until listClick stores
				// "1", and a missing key also reads as "0", so the button opens the store until a
				// store launch succeeds and claims points after that.
				if(MainActivity.pref.getString(arr.get(position2).getPackg(), "0").equals("0"))
				{
					
						btns.setBackgroundDrawable(CommonData.Rimgs[12]);	
						btns.setOnClickListener(listClick);
				}
				else
				{
					btns.setBackgroundDrawable(CommonData.Rimgs[11]);	
					btns.setOnClickListener(PointSend);
				}
				
				if(MainActivity.pref.getString(arr.get(position2+1).getPackg(), "0").equals("0"))
				{
					if(!arr.get(position2+ 1).getName().equals(""))
					{
					btns1.setBackgroundDrawable(CommonData.Rimgs[12]);	
					
					btns1.setOnClickListener(listClick);
					}
				}
				else
				{
					if(!arr.get(position2+ 1).getName().equals(""))
					{
					btns1.setBackgroundDrawable(CommonData.Rimgs[11]);
					
					btns1.setOnClickListener(PointSend);
					}
				}
			} 
			catch (Exception e) 
			{
				
			}
			}
			}
		   }
		   else
		   {
		// One a row: the last entry, the blank one, is drawn as the footer instead of an offer.
		if(arr.size()-1 == position)
		{
			LinearLayout.LayoutParams ps1 = new LinearLayout.LayoutParams(MainActivity.rs.ReX(470),MainActivity.rs.ReY(119));
			ps1.topMargin = MainActivity.rs.ReY(50);
			ps1.bottomMargin =	MainActivity.rs.ReY(50);
			
			iv1.setLayoutParams(ps1);
			iv1.setBackgroundDrawable(CommonData.Rimgs[1]);
			
			ly1.setBackgroundDrawable(CommonData.Rimgs[9]);
		}
		else
		{
		LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(MainActivity.rs.ReX(64),MainActivity.rs.ReY(35));
		iv2.setLayoutParams(ps);
		if(arr.get(position).getVersion().equals("1"))
		{
			iv2.setBackgroundDrawable(CommonData.Rimgs[5]);
		}
		else
		{
			iv2.setBackgroundDrawable(CommonData.Rimgs[4]);
		}
		
		if(position == 0)
		{
			ly.setBackgroundDrawable(CommonData.Rimgs[7]);
		}
		else if(position%2 == 0)
		{
			ly.setBackgroundDrawable(CommonData.Rimgs[8]);
		}
		else
		{
			ly.setBackgroundDrawable(CommonData.Rimgs[9]);
		}
		
		RelativeLayout.LayoutParams ps_1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,MainActivity.rs.ReY(146));
		ly.setLayoutParams(ps_1);
		ly.setPadding(MainActivity.rs.ReX(10), MainActivity.rs.ReY(10), 0, 0);
		
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		tv.setShadowLayer(1f, 1, 1, Color.WHITE);
		tv2.setShadowLayer(1f, 1, 1, Color.WHITE);	
		tv3.setShadowLayer(1f, 1, 1, Color.WHITE);	
		tv.setText(arr.get(position).getName());
		tv.setSingleLine(); 
		tv.setEllipsize(android.text.TextUtils.TruncateAt.END); // 필요에 따라 줄임
		tv2.setSingleLine();
		tv2.setEllipsize(android.text.TextUtils.TruncateAt.END); // 필요에 따라 줄임
			
		
		tv.setTypeface(null,Typeface.BOLD);
		
		tv2.setText(arr.get(position).getExtext());
		tv3.setText(CommonData.plabel+" "+arr.get(position).getFrog()+" 지급");
		LinearLayout.LayoutParams ps_2 = new LinearLayout.LayoutParams(MainActivity.rs.ReX(105),MainActivity.rs.ReY(105));
		ps_2.rightMargin =MainActivity.rs.ReX(10);
		iv.setLayoutParams(ps_2);
		
		if(arr.get(position).getImg() != null)
		{
			iv.setImageBitmap(arr.get(position).getImg());
		}
		else
		{
			iv.setBackgroundDrawable(CommonData.Rimgs[3]);
		}
		
		// Here row and entry index coincide, so the tag is the position itself.
		btns.setTag(position);
		LinearLayout.LayoutParams np_btn = new LinearLayout.LayoutParams(MainActivity.rs.ReX(117),MainActivity.rs.ReY(49));
		np_btn.rightMargin = MainActivity.rs.ReX(15);
		
		btns.setLayoutParams(np_btn);
		
		
		
		if(MainActivity.pref.getString(arr.get(position).getPackg(), "0").equals("0"))
		{
				btns.setBackgroundDrawable(CommonData.Rimgs[12]);
				btns.setOnClickListener(listClick);
		}
		else
		{
			btns.setBackgroundDrawable(CommonData.Rimgs[11]);
			btns.setOnClickListener(PointSend);
			
		}
		
			}
		   }
		
		
	return v;
	}
	
	
	
	/**
	 * Opens the entry's store link; the preference is written only after startActivity returns, so
	 * a launch that throws, such as when no app handles the link, shows the toast and leaves the
	 * button on listClick.
	 */
	View.OnClickListener listClick = new View.OnClickListener() {

		public void onClick(View arg0) {
			String url = arr.get(Integer.parseInt(arg0.getTag().toString())).getStore();
			try
			{
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
			
			MainActivity.edit.putString(arr.get(Integer.parseInt(arg0.getTag().toString())).getPackg(), "1");
			// The adapter is not refreshed here, so the tapped button keeps listClick and its
			// image until getView next draws that row.
			MainActivity.edit.commit();
			}
			catch (Exception e) 
			{
				Toast.makeText(context,"마켓이 설치되어있지 않습니다.", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	View.OnClickListener PointSend = new View.OnClickListener() {

		public void onClick(View arg0) {
			// Stores the tapped index in posi, then scans every installed package for an exact
			// name match with the entry's package.
			posi = Integer.parseInt(arg0.getTag().toString());
			
			
			
			List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
			int pack_num = 0;
		  
			for (int i = 0; i < packs.size(); i++) 
			{   
			     PackageInfo p = packs.get(i);
			        
			     if(p.packageName.equals(arr.get(posi).getPackg()))
			     {
			    	 pack_num = 1;
			    	 
			     }
			          
			     
			}
			
			// Installed: show the spinner first so ToastHandler has something to dismiss, then
			// post from a new thread.
			if(pack_num == 1)
			{
				mProgress1.show();
				Thread th = new Thread(th1);
				th.start();
			}
			else
			{	
				 AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
				
				 // Not installed: Yes only opens the store link and leaves the preference
				 // unchanged, so the button stays on PointSend.
				 alertDialog.setMessage("설치하시겠습니까?").setPositiveButton("예", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) 
					  {
							String url = arr.get(posi).getStore();
							try
							{
							Uri uri = Uri.parse(url);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							context.startActivity(it);
							}
							catch (Exception e) 
							{
								Toast.makeText(context,"마켓이 설치되어있지 않습니다.", Toast.LENGTH_SHORT).show();
							}  	  
					    }
					}).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
					  // No: the dialog just closes.
					  public void onClick (DialogInterface dialog, int which) 
					  {
					  }
					}).show();
			}
			
			
		}
	};
}
