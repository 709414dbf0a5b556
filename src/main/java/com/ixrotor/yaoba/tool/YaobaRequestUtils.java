/*
 * Builds JSON request bodies for the friend, contact, search, report, location and logout
 * endpoints and passes each one to HttpRequestUtils.jsonRequest. Each call also carries a
 * request-type code, an endpoint URL from YaobaValue, a boolean flag and a progress message. The
 * class also parses server replies into typed lists and opens the friend-verification screen.
 * Every request method except the agree and logout ones reads the current user's id from
 * SharedPresUtil at the moment it is called. The parsers share one pattern: the reply must be a
 * JSON object whose code field equals GOOD, and its content field is then parsed by Gson into a
 * list.
 */
package com.ixrotor.yaoba.tool;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrotor.yaoba.bean.ContactFriendStatus;
import com.ixrotor.yaoba.bean.FriendInfo;
import com.ixrotor.yaoba.bean.NewFriendInfo;
import com.ixrotor.yaoba.im.FriendVertifyInfoActivity;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:请求工具类
 * 
 */
public class YaobaRequestUtils
{

    /**
     * Log tag used by the two parsers that log, contactsStatusResult and searchUserResult.
     */
    private static final String TAG = "YaobaRequestUtils";
    //请求处理响应码
    public static final int REQ_TYPE_ADD_FRIEND = 6001;
    /**
     * These codes run consecutively from 6001 to 6011, and each is passed as the first argument of
     * jsonRequest to tag which request was sent.
     */
    public static final int REQ_TYPE_DELETE_FRIEND = 6002;
    public static final int REQ_TYPE_REPORT = 6003;
    public static final int REQ_TYPE_SEARCH_USER = 6004;
    public static final int REQ_TYPE_UNREAD_MSG_COUNT = 6005;
    public static final int REQ_TYPE_CONTACT_FRIEND_STATUS = 6006;
    public static final int REQ_TYPE_FRIEND_LIST = 6007;
    public static final int REQ_TYPE_NEW_FRIEND_LIST = 6008;
    public static final int REQ_TYPE_AGREE_ADD_FRIEND = 6009;
    public static final int REQ_TYPE_LOGOUT = 6010;
    public static final int REQ_TYPE_UPLOAD_LOCATION = 6011;

    /**
     *@Description:上传位置
     *@param httpUtils
     *@param longitude
     *@param latitude
     */
    public static void requestUploadLocation(HttpRequestUtils httpUtils,String longitude,String latitude)
    {
        // A new JSONObject is built on every call, so no request body is shared between calls.
        JSONObject params = new JSONObject();
        try
        {
        	// The user id is read from the SharedPresUtil singleton each time, so a call made
        	// before login sends whatever id is stored at that moment.
        	params.put("userId", SharedPresUtil.getInstance().getUserId());
        	// Longitude and latitude are sent as the caller's strings with no parsing or range
        	// check. Under Android's org.json, putting a null value removes the key, so a null
        	// argument leaves that field out of the body.
        	params.put("lng", longitude);
        	params.put("lat", latitude);
        }
        catch (JSONException e)
        {
            // The exception is only printed and the request below is still sent, carrying whatever
            // keys were added before the failure.
            e.printStackTrace();
        }
        // The fourth argument is false here, while most other requests pass true. The second
        // requestNewFriendList overload names this argument isShowLoadingDialog.
        httpUtils.jsonRequest(REQ_TYPE_UPLOAD_LOCATION, params.toString(),
        		YaobaValue.UPLOAD_LOCATION_REQUEST_URL, false, "处理中...");
    }
    
    /**
     *@Description:同意添加好友
     *@param httpUtils
     *@param agreeId
     */
    public static void requestAgreeAddFriend(HttpRequestUtils httpUtils,String agreeId)
    {
        JSONObject params = new JSONObject();
        try
        {
        	// Unlike the other request bodies, this one has no userId; only the id of the
        	// invitation being accepted is sent.
        	params.put("agreeId", agreeId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        httpUtils.jsonRequest(REQ_TYPE_AGREE_ADD_FRIEND, params.toString(),
        		YaobaValue.AGREE_FRIEND_ADD_REQUEST_URL, true, "处理中...");
    }
    
    /**
     *@Description:获取新的好友邀请列表
     *@param httpUtils
     */
    public static void requestNewFriendList(HttpRequestUtils httpUtils)
    {
        JSONObject params = new JSONObject();
        try
        {
        	params.put("userId", SharedPresUtil.getInstance().getUserId());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // This overload always passes true; use the one below to choose the flag.
        httpUtils.jsonRequest(REQ_TYPE_NEW_FRIEND_LIST, params.toString(),
        		YaobaValue.FRIEND_ADD_REQUEST_URL, true, "处理中...");
    }
    
    /**
     *@Description:获取新的好友邀请列表
     *@param httpUtils
     *@param isShowLoadingDialog
     */
    public static void requestNewFriendList(HttpRequestUtils httpUtils,boolean isShowLoadingDialog)
    {
        JSONObject params = new JSONObject();
        try
        {
        	params.put("userId", SharedPresUtil.getInstance().getUserId());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The caller's isShowLoadingDialog is forwarded unchanged, so both overloads hit the same
        // URL with the same body.
        httpUtils.jsonRequest(REQ_TYPE_NEW_FRIEND_LIST, params.toString(),
        		YaobaValue.FRIEND_ADD_REQUEST_URL, isShowLoadingDialog, "处理中...");
    }
    /**
     *@Description:获取好友列表
     *@param httpUtils
     */
    public static void requestFriendList(HttpRequestUtils httpUtils)
    {
        JSONObject params = new JSONObject();
        try
        {
        	params.put("userId", SharedPresUtil.getInstance().getUserId());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The friend list is requested with the flag set to false.
        httpUtils.jsonRequest(REQ_TYPE_FRIEND_LIST, params.toString(),
        		YaobaValue.FRIEND_LIST_URL, false, "处理中...");
    }
    
    /**
     *@Description:获取手机通讯录好友状态
     *@param httpUtils
     *@param contacts
     */
    public static void requestContactFriendStatus(HttpRequestUtils httpUtils,String contacts)
    {
        JSONObject params = new JSONObject();
        try
        {
        	params.put("userId", SharedPresUtil.getInstance().getUserId());
        	// The contacts value is a single string sent as-is; any formatting of the phone list
        	// is the caller's job.
        	params.put("contacts", contacts);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        httpUtils.jsonRequest(REQ_TYPE_CONTACT_FRIEND_STATUS, params.toString(),
        		YaobaValue.CONTACT_FRIEND_STATUS_URL, true, "处理中...");
    }
    /**
     *@Description:联系人数据解析
     *@param response
     */
    public static List<ContactFriendStatus> contactsStatusResult(Context context, String response)
    {
        try
        {
            JSONObject jsona = new JSONObject(response);
            // If the code key is missing, getString throws JSONException, which is caught below
            // and makes the method return null. Any code other than GOOD skips to the final null
            // as well.
            if (jsona.getString("code").equals("GOOD"))
            {
            	// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            	// ContactFriendStatus objects instead of generic maps.
            	Type type = new TypeToken<List<ContactFriendStatus>>() {
                }.getType();
                // The content field is read back as a string and parsed a second time by Gson. If
                // content is the JSON literal null, Gson returns null.
                List<ContactFriendStatus> contacts = new com.google.gson.Gson().fromJson(
                        jsona.getString("content"), type);
                // A null or empty result is replaced by a new empty list, so callers can tell "no
                // results" (empty list) from a failed or non-GOOD reply (null). For example, a
                // GOOD reply with content "[]" returns an empty list, while a reply with code set
                // to anything other than GOOD returns null.
                if (contacts == null || contacts.isEmpty())
                {
                    Log.d(TAG, "暂无相关结果");
                    contacts = new ArrayList<ContactFriendStatus>();
                }
                return contacts;
            }
        }
        catch (JSONException e)
        {
        	Log.e(TAG,"contactsStatusResult:json解析失败="+e.getMessage());
            System.out.println("Jsons parse error !");
            e.printStackTrace();
        }catch(Exception e){
        	Log.e(TAG,"contactsStatusResult:未知错误="+e.getMessage());
        	e.printStackTrace();
        }
        // Reached when the code is not GOOD or when any exception was caught.
        return null;
    }
    /**
     *@Description:获取未读消息数
     *@param httpUtils
     */
    public static void requestUnreadMsgCount(HttpRequestUtils httpUtils)
    {
        JSONObject params = new JSONObject();
        try
        {
        	params.put("userId", SharedPresUtil.getInstance().getUserId());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        httpUtils.jsonRequest(REQ_TYPE_UNREAD_MSG_COUNT, params.toString(),
        		YaobaValue.UNREAD_MSG_COUNT_URL, true, "处理中...");
    }
    /**
     *@Description:添加好友
     *@param httpUtils
     *@param verifyInfo
     *@param addUserId
     */
    public static void requestAddFriend(HttpRequestUtils httpUtils,String verifyInfo,String addUserId)
    {
        JSONObject params = new JSONObject();
        try
        {
        	params.put("userId", SharedPresUtil.getInstance().getUserId());
        	params.put("verifyInfo", verifyInfo);
        	// The target user's id goes under the key friendUserId, the same key
        	// requestDeleteFriend uses.
        	params.put("friendUserId", addUserId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        httpUtils.jsonRequest(REQ_TYPE_ADD_FRIEND, params.toString(),
        		YaobaValue.ADD_FRIEND_URL, true, "处理中...");
    }
    
    /**
     * @Description:删除好友
     * @param httpUtils
     * @param deleteUserId
     */
    public static void requestDeleteFriend(HttpRequestUtils httpUtils,String deleteUserId)
    {	
        JSONObject params = new JSONObject();
        try
        {
        	params.put("userId", SharedPresUtil.getInstance().getUserId());
        	params.put("friendUserId", deleteUserId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        httpUtils.jsonRequest(REQ_TYPE_DELETE_FRIEND, params.toString(),
        		YaobaValue.DELETE_FRIEND_URL, true, "处理中...");
    }
    /**
     *@Description:举报用户 
     *@param httpUtils
     *@param sessionId
     *@param content
     */
    public static void requestReportUser(HttpRequestUtils httpUtils,String sessionId,String content)
    {
        JSONObject params = new JSONObject();
        try
        {
        	params.put("userId", SharedPresUtil.getInstance().getUserId());
        	params.put("sessionId", sessionId);
        	params.put("content", content);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        httpUtils.jsonRequest(REQ_TYPE_REPORT, params.toString(),
        		YaobaValue.REPORT_USER_URL, true, "处理中...");
    }
    /**
     *@Description:查找用户
     *@param httpUtils
     *@param serachStr
     *@param beginId
     *@param count
     */
    public static void requestSearchUser(HttpRequestUtils httpUtils,String serachStr,String beginId,String count)
    {
        JSONObject params = new JSONObject();
        try
        {
        	params.put("userId", SharedPresUtil.getInstance().getUserId());
        	// The search text is sent under the key str. beginId and count are passed through as
        	// strings for paging; no defaults are applied.
        	params.put("str", serachStr);
        	params.put("beginId", beginId);
        	params.put("count", count);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        httpUtils.jsonRequest(REQ_TYPE_SEARCH_USER, params.toString(),
        		YaobaValue.SEARCH_USER_URL, true, "处理中...");
    }
    /**
     *@Description:查找用户解析 
     *@param response
     */
    public static List<FriendInfo> searchUserResult(Context context, String response)
    {
        try
        {
            JSONObject jsona = new JSONObject(response);
            if (jsona.getString("code").equals("GOOD"))
            {
            	Type type = new TypeToken<List<FriendInfo>>() {
                }.getType();
                List<FriendInfo> users = new com.google.gson.Gson().fromJson(
                        jsona.getString("content"), type);
                // Same normalization as contactsStatusResult: an empty or null list becomes a new
                // empty list, while failures return null.
                if (users == null || users.isEmpty())
                {
                    Log.d(TAG, "暂无相关结果");
                    users = new ArrayList<FriendInfo>();
                }
                return users;
            }
        }
        catch (JSONException e)
        {
        	Log.e(TAG,"searchUserResult:json解析失败="+e.getMessage());
            System.out.println("Jsons parse error !");
            e.printStackTrace();
        }catch(Exception e){
        	Log.e(TAG,"searchUserResult:未知错误="+e.getMessage());
        	e.printStackTrace();
        }
        return null;
    }
    /**
     *@Description:解析获取好友列表json
     *@param response
     */
    public static List<FriendInfo> parseFriendListRequest(String response)
    {
        try
        {
            JSONObject jsona = new JSONObject(response);
            if (jsona.getString("code").equals("GOOD"))
            {
            	Type type = new TypeToken<List<FriendInfo>>() {
                }.getType();
                // Unlike searchUserResult, the Gson result is returned directly, so a GOOD reply
                // whose content is null yields null rather than an empty list.
                return new com.google.gson.Gson().fromJson(
                        jsona.getString("content"), type);
            }
        }
        catch (JSONException e)
        {
            System.out.println("Jsons parse error !");
            e.printStackTrace();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    /**
     *@Description:解析获取新的好友列表json
     *@param response
     */
    public static List<NewFriendInfo> parseNewFriendListRequest(String response)
    {
        try
        {
            JSONObject jsona = new JSONObject(response);
            if (jsona.getString("code").equals("GOOD"))
            {
            	Type type = new TypeToken<List<NewFriendInfo>>() {
                }.getType();
                // Returns the Gson result as-is, like parseFriendListRequest, so callers must
                // handle null both for failures and for null content.
                return new com.google.gson.Gson().fromJson(
                        jsona.getString("content"), type);
            }
        }
        catch (JSONException e)
        {
            System.out.println("Jsons parse error !");
            e.printStackTrace();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    /**
     *@Description:跳转到好友验证
     *@param context
     *@param addUserId
     */
    public static void intentToFriendVertify(Context context,String addUserId)
    {
        Intent mIntent = new Intent(context, FriendVertifyInfoActivity.class);
        // FriendVertifyInfoActivity has to read the extra under exactly this key, addUserId.
        mIntent.putExtra("addUserId", addUserId);
        // On Android, starting an activity from a non-Activity context without
        // FLAG_ACTIVITY_NEW_TASK throws, so callers should pass an Activity.
        context.startActivity(mIntent);
    }
    
    /**
     *@Description:短信邀请
     *@param httpUtils
     *@param telephone
     *@param username
     */
    public static void requestivniteFriend(HttpRequestUtils httpUtils,String telephone,String username)
    {
    	JSONObject params = new JSONObject();
        try
        {
        	// The body carries the current user's id along with the invitee's telephone and
        	// username, both passed through unchanged.
        	params.put("userId", SharedPresUtil.getInstance().getUserId());
        	params.put("telephone", telephone);
        	params.put("username", username);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        httpUtils.jsonRequest(REQ_TYPE_DELETE_FRIEND, params.toString(),
        		YaobaValue.SENDPHONEMESSAGE, true, "处理中...");
    }
    
    
    /**
     * Uses the userId argument instead of the stored one, so the caller picks which account to log
     * out. The request is sent with the flag false and its own progress message.
     */
    public static void yaobaLogout(HttpRequestUtils httpUtils,String userId){
    	JSONObject userInfos = new JSONObject();
    	try
    	{
    		userInfos.put("userId", userId);
    	}
    	catch (JSONException e)
    	{
    		e.printStackTrace();
    	}
    	httpUtils.jsonRequest(REQ_TYPE_LOGOUT, userInfos.toString(), YaobaValue.LOGOUT, false, "请稍后...");
    }
}
