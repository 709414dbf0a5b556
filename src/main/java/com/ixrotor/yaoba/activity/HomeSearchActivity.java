/*
 * A search screen that records each query in a local ORMLite history table and then opens
 * WYMainActivity with the query. A query arrives in one of three ways: typed and submitted from
 * the keyboard, tapped from the history list, or picked from a fixed category button. Each path
 * calls search(), which upserts the row on a new background thread through searchDB(). It then
 * hides the soft keyboard with closeview() and starts WYMainActivity with either a "text" or a
 * "type" extra. loadHistory() re-queries the table newest first, rebuilds the adapter and replaces
 * the shared histories field that the item click handler indexes into.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.SearchListAdapter;
import com.ixrotor.yaoba.bean.Hostoryormlite;
import com.ixrotor.yaoba.fragment.HomeFragment;
import com.ixrotor.yaoba.tool.DatabaseHelper;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends Activity implements View.OnClickListener{
	private TextView tv_book,tv_phone,tv_ticket,tv_car,tv_ka,tv_other,tv_back,tv_clearhostory;
    private String name,area,strUserId;
    private EditText editText;
    private ListView lv_jilu;
    private SharedPreferences share;
    private static final int SEARCH = 1;
    private SearchListAdapter adapter;
    /**
     * Holds the row most recently inserted by searchDB(); it is written from the background
     * thread.
     */
    private Hostoryormlite hostory;
    private DatabaseHelper helper;
    /**
     * Replaced on every loadHistory() rather than mutated, so it always matches the adapter built
     * in the same call.
     */
    private  List<Hostoryormlite> histories = new ArrayList<Hostoryormlite>();
    private LinearLayout ll_all,ll_hostory;
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Kept in a field because searchDB() uses it from worker threads; it has to be set before
		// initview(), whose listeners can trigger searches.
		helper = DatabaseHelper.getHelper(getApplication());
		initview();
		HomeFragment.iscreat = true;
	}
	
	
	public void initview(){
		tv_book = (TextView) findViewById(R.id.tv_book);
	    tv_phone = (TextView) findViewById(R.id.tv_phone);
	    tv_ticket = (TextView) findViewById(R.id.tv_ticket);
	    tv_car = (TextView) findViewById(R.id.tv_car);
	    tv_ka = (TextView) findViewById(R.id.tv_ka);
	    tv_other = (TextView) findViewById(R.id.tv_other);
	    editText = (EditText) findViewById(R.id.et_seacher);
	    ll_hostory = (LinearLayout) findViewById(R.id.ll_hostory);
	    tv_clearhostory = (TextView) findViewById(R.id.tv_clearhostory);
	    tv_back = (TextView) findViewById(R.id.tv_back);
	    lv_jilu = (ListView) findViewById(R.id.lv_jilu);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		
		tv_clearhostory.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_book.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		tv_ticket.setOnClickListener(this);
		tv_ka.setOnClickListener(this);
		tv_other.setOnClickListener(this);
		tv_car.setOnClickListener(this);
		loadHistory();
		// The history section is only ever made visible here, never hidden; only clearing the
		// history hides it again.
		if(histories.size() > 0){
			ll_hostory.setVisibility(View.VISIBLE);
		}
		
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
			 
		    @Override 
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
		        // search on the keyboard's send action or the enter key
		        if (actionId == EditorInfo.IME_ACTION_SEND 
		                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){ 
		            // An empty field is still recorded and sent, because nothing checks the text
		            // before search().
		            name = editText.getText().toString();
		        	// search() writes on a background thread, so the loadHistory() call right after
		        	// can read the table before this entry is saved, and the new query may not
		        	// appear until the next reload.
		        	search(name);
		        	loadHistory();
		        	if(histories.size() > 0){
		        		ll_hostory.setVisibility(View.VISIBLE);
		        	}
		        	share = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		    	    area = share.getString("area", null);
		    		// May be null if no user id was ever saved under "userInfo"; it is passed on
		    		// as is.
		    		strUserId = share.getString("userid", null);
		        	closeview();
					WYMainActivity.isMess = false;
					Intent intent = new Intent(HomeSearchActivity.this,WYMainActivity.class);
					intent.putExtra("text", name);
					intent.putExtra("userId", strUserId);
					startActivity(intent);
					return true;
		        }
 
		        return false; 
		    } 
		});
		
		
		
		
	    lv_jilu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				
				// Position indexes the list loaded by the last loadHistory(), which is the same list
				// the adapter shows, so position and entry match.
				String text = histories.get(position).getText();
				// A tapped entry goes through the same upsert, so its timestamp is refreshed and
				// it moves to the top on the next reload.
				search(text);
				loadHistory();
				editText.clearFocus();
				share = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	    	    area = share.getString("area", null);
	    		strUserId = share.getString("userid", null);
	        	closeview();
				WYMainActivity.isMess = false;
				Intent intent = new Intent(HomeSearchActivity.this,WYMainActivity.class);
				intent.putExtra("text", text);
				intent.putExtra("userId", strUserId);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Starts one new thread per call and returns at once; failures are only printed, and nothing
	 * reports back to the UI.
	 */
	public void search(final String text){
		
		new Thread(new Runnable (){

			@Override
			public void run() {
					try {
						searchDB(text);
					} catch (SQLException e) {
						e.printStackTrace();
					}
			}}).start();
	}
	
	/**
	 * Upserts by exact text match, so repeating a query keeps one row and only refreshes its time.
	 * For example, searching the same word twice leaves a single row holding the second timestamp.
	 */
	public void searchDB(String name) throws SQLException{
		
		try {
			QueryBuilder<Hostoryormlite, Integer> queryBuilder = helper.getHistoryDao().queryBuilder();
			queryBuilder.where().eq("text", name);
			Hostoryormlite saved = queryBuilder.queryForFirst();
			// Every field is zero-padded and runs from year down to second, so sorting these
			// strings as text gives time order, which the descending sort in loadHistory() depends
			// on.
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日 HH:mm:ss "); 
			Date curDate =  new Date(System.currentTimeMillis());
			String time = formatter.format(curDate); 
			if(saved == null){
				
				hostory = new Hostoryormlite(name,time);
				helper.getHistoryDao().create(hostory);
			}else{
				
				saved.setShijian(time);
				helper.getHistoryDao().update(saved);
			}
		}catch (android.database.SQLException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_clearhostory:
			try {
				// A DeleteBuilder with no where clause removes every history row.
				DeleteBuilder<Hostoryormlite, Integer> db = helper.getHistoryDao().deleteBuilder();
				db.delete();
				loadHistory();
				if(histories.size() == 0){
					ll_hostory.setVisibility(View.GONE);
					
				}
			} catch (android.database.SQLException e) {
			
				e.printStackTrace();
			} catch (SQLException e) {
				
				e.printStackTrace();
			}
			
			
			break;
		// Back does not call finish(); it starts WYMainActivity with empty text and user id.
		case R.id.tv_back:
			closeview();
			WYMainActivity.isMess = false;
			Intent intent8 = new Intent(HomeSearchActivity.this,WYMainActivity.class);
			intent8.putExtra("text", "");
			intent8.putExtra("userId", "");
			startActivity(intent8);
			break;
		// Each category button records its label as a history entry, but it launches with a fixed
		// "type" code and no "text" extra.
		case R.id.tv_book:
			search("图书");
			closeview();
			WYMainActivity.isMess = false;
			Intent intent = new Intent(HomeSearchActivity.this,WYMainActivity.class);
			intent.putExtra("type", "20");
			intent.putExtra("userId", "");
			startActivity(intent);
			break;
		case R.id.tv_phone:
			search("手机");
			closeview();
			WYMainActivity.isMess = false;
			Intent intent1 = new Intent(HomeSearchActivity.this,WYMainActivity.class);
			intent1.putExtra("type", "21");
			intent1.putExtra("userId", "");
			startActivity(intent1);
			break;
		case R.id.tv_ticket:
			search("门票");
			closeview();
			WYMainActivity.isMess = false;
			Intent intent2 = new Intent(HomeSearchActivity.this,WYMainActivity.class);
			intent2.putExtra("type", "22");
			intent2.putExtra("userId", "");
			startActivity(intent2);
			break;
		case R.id.tv_car:
			search("顺风车");
			closeview();
			WYMainActivity.isMess = false;
			Intent intent3 = new Intent(HomeSearchActivity.this,WYMainActivity.class);
			intent3.putExtra("type", "23");
			intent3.putExtra("userId", "");
			startActivity(intent3);
			break;
			
		case R.id.tv_ka:
			search("卡卷");
			closeview();
			WYMainActivity.isMess = false;
			Intent intent4 = new Intent(HomeSearchActivity.this,WYMainActivity.class);
			intent4.putExtra("type", "24");
			intent4.putExtra("userId", "");
			startActivity(intent4);
			break;
		case R.id.tv_other:
			search("其他");
			closeview();
			WYMainActivity.isMess = false;
			Intent intent5 = new Intent(HomeSearchActivity.this,WYMainActivity.class);
			intent5.putExtra("type", "25");
			intent5.putExtra("userId", "");
			startActivity(intent5);
			break;
		default:
			break;
		}
	}
	
	public void closeview(){
		// peekDecorView returns null before the window's decor exists, in which case there is
		// nothing to hide the keyboard from.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public void loadHistory(){
   	 	// This local variable shadows the field; both come from the same getHelper call.
   	 	DatabaseHelper helper = DatabaseHelper.getHelper(getApplication());
		try {
			
			ll_all.setBackgroundResource(R.color.white);
			//添加到listview中
			QueryBuilder<Hostoryormlite, Integer> queryBuilder = helper.getHistoryDao().queryBuilder();
			// Descending on the formatted time string puts the most recent query first.
			queryBuilder.orderBy("shijian", false);
			// Reassigns the histories field; the item click handler relies on this being the same list
			// the adapter holds.
			histories = queryBuilder.query();
			
			// A new adapter is built on each call because histories now refers to a new list.
			adapter = new SearchListAdapter(this, histories);
			lv_jilu.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	   }
	
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent session tracking needs onResume and onPause to be paired on each activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
}
