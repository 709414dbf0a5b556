/*
 * Shows a list of recommended apps. onCreate sets the layout and the action bar's custom view,
 * hiding the right image, making the back button finish and setting a fixed title. It then calls
 * initview, which binds an adapter over list and asks the server for entries with type "2" and
 * apply "android". onSuccessResult parses the response's "content" array with Gson and appends it
 * to that same list. Meanwhile a background thread started by loading posts what=1 messages, which
 * handler turns into adapter refreshes on the main thread.
 */
package com.ixrotor.yaoba.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.RecommendationListAdapter;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.RecommendationList;
import com.ixrotor.yaoba.tool.Bimp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationActivity extends HttpBaseActivity {


	private ListView lv;
	private ImageView backImg;


	private List<RecommendationList> list;
	private RecommendationListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recommendation);
//找到ActionBar上的Custom View中的控件
		
		ImageView img = (ImageView) actionBar.getCustomView().findViewById(R.id.rightImg);
		img.setVisibility(View.INVISIBLE);
		backImg = (ImageView) actionBar.getCustomView().findViewById(R.id.top1_back);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RecommendationActivity.this.finish();
			}
		});
		
        backImg.setVisibility(View.VISIBLE);
		TextView titleTxt = (TextView) actionBar.getCustomView().findViewById(R.id.txtDesc);
		titleTxt.setText("应用推荐");
		initview();
	}



	
	/**
	 * The list and adapter are created only on the first call; a later call reuses them and skips
	 * loading but still sends a new request, whose items are appended after the existing ones.
	 */
	public void initview(){
		lv= (ListView) findViewById(R.id.recom_list_view);
		 
		if(list == null){
			list = new ArrayList<RecommendationList>();
			adapter = new RecommendationListAdapter(this, list);
			lv.setAdapter(adapter);
			loading();
		}else{
			lv.setAdapter(adapter);
		}
		
		getSearchResult();
	}
	
	
	private  void getSearchResult() {  
		   
		JSONObject json = new JSONObject();
	     
		try {
			json.put("type","2");
			json.put("apply", "android");
		} catch (JSONException e) {
		
			e.printStackTrace();
		}

		httpUtils.jsonRequest(0, json.toString(), "http://server.example/app/interfaces/getListForAppDown.do", false, "正在加载……");
		 
	}    
	 
    /**
     * Each loop pass sends one what=1 message and raises Bimp.max until it equals
     * Bimp.tempSelectBitmap.size(), then sends one more and stops; with max 0 and size 2 that is
     * three messages, and max ends at 2.
     */
    public void loading() {
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					if (Bimp.max == Bimp.tempSelectBitmap.size()) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						break;
					} else {
						Bimp.max += 1;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}
		}).start();
	}
    
    /**
     * Built while the activity is constructed on the main thread, so it handles the loading
     * thread's messages there, where touching the adapter is allowed.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	
	
	
	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}





	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
			JSONObject object=new JSONObject(response);
			Type listType = new TypeToken<List<RecommendationList>>() {}.getType();
			List<RecommendationList> tmpList = new Gson().fromJson(object.getString("content"), listType);

			list.addAll(tmpList);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
	 }





	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
		
	}





	@Override
	public int setRes() {
		return R.layout.top1 ;
	}

}
