/*
 * Activity built on HttpBaseActivity that handles the reply to a goods-deletion request. It parses
 * the JSON and shows a toast only when the "code" field is "GOOD". Both resource hooks return 0.
 * Parse failures are only printed.
 */
package com.ixrotor.yaoba.activity;

import android.widget.Toast;

import com.ixrotor.yaoba.base.HttpBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGoods extends HttpBaseActivity {

	private static final int DELETEGOODS = 0;
	private String TYPE = "";
	
	@Override
	public int setRes() {
		return 0;
	}

	@Override
	public int setCustomTop() {
		return 0;
	}

	@Override
	public void onSuccessResult(String jsonObject, int requestCode)
			throws JSONException {
		switch (requestCode) {
		case DELETEGOODS:
			try {
				JSONObject jsont = new JSONObject(jsonObject);
				String strCode = jsont.getString("code");
				// Any other code shows nothing, and a reply with no "code" field throws and is
				// caught below.
				if(strCode.equals("GOOD")){
					Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException je) {
				System.out.println("Jsons parse error !");
				je.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
		}
		break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResult(String errorCode, int requestCode)
			throws JSONException {
		
	}
}
