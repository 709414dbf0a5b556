/*
 * Base activity for screens that have a sliding side menu and a custom action bar. onCreate gets
 * the shared logger, puts menu_frame behind the content and sets up the menu's shadow, offset and
 * fade, and adds a transformer that stretches the menu open from its left edge. It then swaps the
 * action bar for the home_bar layout and keeps its back button, end button and title. Subclasses
 * change those three views through the setters, so the setters must run after super.onCreate. The
 * home item opens and closes the menu.
 */
package com.zennevio.android.zbitiframe;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.zennevio.android.zbitiframe.utils.MyLog;

public class BaseActivity extends SlidingFragmentActivity  {
	protected Fragment mFrag;
	private Button back_btn,end_btn;
	private TextView title_tv;
	public MyLog logger; 
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The logger is fetched only when the field is not already set.
		if(logger==null){
			logger = MyLog.getLogger();
		}
		setBehindView(savedInstanceState, R.layout.menu_frame);
		initActionBar();
	}
	
	private void initActionBar(){
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(R.layout.home_bar);
			
			// These views are found only when an action bar exists; without one the fields stay
			// null and every setter below throws NullPointerException.
			back_btn=(Button) actionBar.getCustomView().findViewById(R.id.bar_menu);
			end_btn=(Button) actionBar.getCustomView().findViewById(R.id.bar_end);
			title_tv=(TextView) actionBar.getCustomView().findViewById(R.id.title);
		}
	}
	
	public void setBackDrawable(Drawable drawable){
		OnClickListener listener=new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackDrawable(drawable, listener);
	}
	
	/**
	 * The text is cleared to "" so that only the drawable shows, and the listener is set through
	 * setBackBtn.
	 */
	public void setBackDrawable(Drawable drawable,OnClickListener listener){
		back_btn.setBackgroundDrawable(drawable);
		setBackBtn("",listener);
	}
	
	public void setBackBtn(String btn_text){
		OnClickListener listener=new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackBtn(btn_text,listener);
	}
	
	public void setBackBtn(String btn_text,OnClickListener listener){
		back_btn.setText(btn_text);
		back_btn.setOnClickListener(listener);
	}
	
	/**
	 * INVISIBLE keeps the button's space in the bar, so the title does not shift when the button
	 * is hidden.
	 */
	public void setBackBtnVisible(boolean visiable){
		if(visiable){
			back_btn.setVisibility(View.VISIBLE);
		}else{
			back_btn.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * With a null listener the end button does nothing when tapped.
	 */
	public void setEndDrawable(Drawable drawable){
		setEndDrawable(drawable, null);
	}
	
	public void setEndDrawable(Drawable drawable,OnClickListener listener){
		end_btn.setBackgroundDrawable(drawable);
		end_btn.setText("");
		end_btn.setOnClickListener(listener);
	}
	
	public void setEndBtn(String btn_text){
		setEndBtn(btn_text, null);
	}
	
	public void setEndBtn(String btn_text,OnClickListener listener){
		// This resets the background to the end_btn drawable, which replaces any image set earlier
		// through setEndDrawable.
		end_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.end_btn));
		end_btn.setText(btn_text);
		end_btn.setOnClickListener(listener);
	}
	
	public void setEndBtnVisible(boolean visiable){
		if(visiable){
			end_btn.setVisibility(View.VISIBLE);
			}else{
			end_btn.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setBarTitle(String title){
		 title_tv.setText(title);
	}
	
	public void setBarTitle(int resid){
		 title_tv.setText(resid);
	}

	/**
	 * The menu is scaled on x only, from x = 0: at percentOpen 0.5 it is drawn at half width, and
	 * at 1.0 it is drawn full size.
	 */
	private SlidingMenu.CanvasTransformer mTransformer = new SlidingMenu.CanvasTransformer() {
		@Override
		public void transformCanvas(Canvas canvas, float percentOpen) {
			canvas.scale(percentOpen, 1, 0, 0);
		}
	};

	public void setBehindView(Bundle savedInstanceState,int resId) {
		// set the Behind View
		setBehindContentView(resId);
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(2);
		setSlidingActionBarEnabled(true);
		
		// A scroll scale of 0 keeps the behind view still, so the canvas transformer alone makes
		// the menu appear to open.
		sm.setBehindScrollScale(0);
	    sm.setBehindCanvasTransformer(mTransformer);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home item toggles the sliding menu; every other item goes to the superclass.
		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void toast(String toast){
		Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
	}

}
