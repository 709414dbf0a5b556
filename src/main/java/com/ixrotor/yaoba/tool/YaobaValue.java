/*
 * Holds the app's server endpoint addresses as string constants, most of them formed by appending
 * a path to the SERVER_IP base. It also holds some mutable static state shared across the app: an
 * int, a weakly held set of activities, and province and city lists. The URL constants are
 * compile-time constants, so Java copies their values into every class that uses them. After
 * changing SERVER_IP or any path, the classes that reference these constants must be recompiled
 * too.
 */
package com.ixrotor.yaoba.tool;

import android.app.Activity;

import com.ixrotor.yaoba.bean.CityList;
import com.ixrotor.yaoba.bean.ProvinceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class YaobaValue {
	/**
	 * The base ends with a slash, so every path appended to it is written without a leading slash.
	 */
	public static final String SERVER_IP = "https://api.sample.example/app/interfaces/";
	public static final String LOGIN = SERVER_IP + "login.do";
	public static final String GET_VERIFYCODE = SERVER_IP + "getVerifyCode.do";
	public static final String REGISTER = SERVER_IP + "register.do";
	public static final String SEND_STATE = SERVER_IP + "completeGood.do";
	public static final String GET_PUBLISH_NUM = SERVER_IP + "getNumForGoods.do";
	public static final String GET_SEND = SERVER_IP + "getGoodsList.do";
	public static final String GET_NEED = SERVER_IP + "getNeedsGoodList.do"; 
	public static final String GOODS_NUM = SERVER_IP + "countGoods.do";
	public static final String GET_NEARBYLIST = SERVER_IP + "nearbyUser.do";
	public static final String GET_VERSIONCODE = SERVER_IP + "getVersions.do";
	public static final String WANT = SERVER_IP + "pushNeedsGoods.do";
	public static final String DONATE =SERVER_IP +"publishGoods.do";
	public static final String TYPE_LIST =SERVER_IP +"getGoodsTypes.do"; 
	public static final String MODIFYINFO = SERVER_IP + "modifyInfo.do"; 
	/**
	 * This address is a full literal instead of being built from SERVER_IP, so changing the base
	 * does not move it.
	 */
	public static final String UPLOAD_PHOTO="https://api.sample.example/app/storage/upload.do";
	/**
	 * Qualifying the name as YaobaValue.SERVER_IP gives the same constant as the bare name; the
	 * result is still a compile-time constant.
	 */
	public static final String CONTACT_FRIEND_STATUS_URL = YaobaValue.SERVER_IP+"getContactsFriendStatus.do";
	public static final String DELETE_FRIEND_URL = YaobaValue.SERVER_IP+"deleteFriend.do";
	public static final String REPORT_USER_URL  = YaobaValue.SERVER_IP+"reportUser.do";
	public static final String SEARCH_USER_URL = YaobaValue.SERVER_IP+"searchFriend.do";
	public static final String AGREE_FRIEND_ADD_REQUEST_URL = YaobaValue.SERVER_IP+"agreeAddFriend.do";
	public static final String UPLOAD_LOCATION_REQUEST_URL = YaobaValue.SERVER_IP+"updatePosition.do";
	public static final String FRIEND_ADD_REQUEST_URL = YaobaValue.SERVER_IP+"getAddFriendRequestList.do";
	public static final String FRIEND_LIST_URL = YaobaValue.SERVER_IP+"getFriendsList.do";
	public static final String ADD_FRIEND_URL = YaobaValue.SERVER_IP+"addFriend.do";
	public static final String UNREAD_MSG_COUNT_URL = YaobaValue.SERVER_IP+"getNewMsgCount.do";
	public static final String SENDPHONEMESSAGE =SERVER_IP +"sendPhoneMessage.do";
	/**
	 * Resolves to the same path as GET_SEND, so either name reaches the same endpoint.
	 */
	public static final String GETGOODSLIST = SERVER_IP + "getGoodsList.do";
	
	//认证
	public static final String DOCERT=SERVER_IP+"doCert.do";
	
	//申请实名认证
	public  static final String APPLY_CERTIFICATION=SERVER_IP+"applyGYCert.do";
	
	//实名认证详情
	public  static final String CERTIFICATION_DETAIL=SERVER_IP+"getGYCertInfo.do";
	
	//我的实名认证列表
	public  static final String GET_MYCERTLIST=SERVER_IP+"getMyCertList.do";
	
	//获取首页背景图
	public static final String FREE_MAIN_IMG=SERVER_IP+"getGoodsBackgroundImage.do";
	
	/**
	 * Like the other SERVER_IP-based entries, this only names an endpoint; the request body is
	 * built by whichever caller uses it.
	 */
	public static final String EDITGOODS=SERVER_IP+"editGoods.do";
	
	public static final String DELETGOODS=SERVER_IP+"deleteGoods.do";
	//获取区域列表
	public static final String GETZONELIST=SERVER_IP+"getZoneList.do";
	
	//获取对请求方检索词
	public static final String GETTEXTFORNEED=SERVER_IP+"getTextforNeed.do?key=";
	
	/**
	 * Goods search endpoint; HOME_SEARCH further down is a separate endpoint used for the home
	 * page.
	 */
	public static final String SEARCH =SERVER_IP +"searchGoods.do";
	
	public static final String COMMENTMOMENT=SERVER_IP+"commentMoment.do";
	
	public static final String GOODS_COMMENT = SERVER_IP + "getGoodsComments.do";
	
	public static final String GOODS_DETAIL = SERVER_IP + "SelectGoodsInfo.do";
	
	public static final String PRAISE_GOODS = SERVER_IP + "thumbGoods.do";
	
	public static final String THUMBMOMENT=SERVER_IP+"thumbMoment.do";
	public static final String GETTHUMBCOUNT=SERVER_IP+"getThumbCount.do";
	public static final String PUBLISHMOMENT=SERVER_IP+"publishMoment.do";   //publish moment
	public static final String DELETMOMENT=SERVER_IP+"deleteMoment.do";      //delete moment
	public static final String  COMPLAIN=SERVER_IP+"complainUser.do";        //complain user
	public static final String  PRAISE_OR_NOT=SERVER_IP+"thumbUser.do";      //praise or dislike
	public static final String  LOGOUT=SERVER_IP+"logout.do";                //logout
	public static final String  SHARE_AWARD=SERVER_IP+"share.do";            //send share award points
	public static final String  COMPLETENEEDSGOOD=SERVER_IP+"completeNeedsGood.do";   //完成求取
	public static final String  DELETENEEDGOOD=SERVER_IP+"deleteNeedsGood.do";		  //删除求取
	public static final String  EDITNEEDSGOODS=SERVER_IP+"editNeedsGood.do";			//编辑求取
	public static final String  GET_MYMOMENT=SERVER_IP+"getMyMomentsList.do";			//我的动态列表
	public static final String  DELETE_SELF_COMMENT=SERVER_IP+"delMomentsComments.do";
	/**
	 * Resolves to the same string as ADD_FRIEND_URL, which is the one YaobaRequestUtils uses.
	 */
	public static final String  ADDFRIEND = SERVER_IP+"addFriend.do";
	/**
	 * A full literal using plain http instead of the https base, and not derived from SERVER_IP.
	 */
	public static final String  APP_INTRODUCTION="http://api.sample.example/app/jumpPage/love_people/help.html";

    public static final String  ALL_BULUO= SERVER_IP + "getGroupList.do";
	
	public static final String  GET_BULUO_MEMBER_ID = SERVER_IP + "allGroupMenberId.do";
	public static final String  GET_BULUO_MEMBER = SERVER_IP + "getGroupMember.do";
	public static final String  BULUO_INTRODUCE = SERVER_IP + "getGroupInfo.do";
	public static final String  ADD_BULUO = SERVER_IP + "addGroupMember.do";
	public static final String  DELETE_BULUO = SERVER_IP + "removeGroupMember.do";

	/**
	 * Also a standalone http literal, so it must be updated on its own if the host changes.
	 */
	public static final String  ABOUT = "http://api.sample.example/app/jumpPage/love_people/about.html";
	public static final String  ADVICE = SERVER_IP + "getAdvert.do";
	public static final String  SUGGESTFORYAOBA=SERVER_IP+"suggestForYaoBa.do";
	public static final String  GETUSERINFO=SERVER_IP+"getUserInfo.do";
	public static final String  FORGETPWD=SERVER_IP+"forgetPwd.do";
	public static final String  UPDATEFRIENDSREMARK=SERVER_IP+"updateFriendsRemark.do";
	public static final String  DOBINDING=SERVER_IP+"doBinding.do";
	public static final String  JUDGEBINDING=SERVER_IP+"judgeBinding.do";
	
	public static final String GETQRCODEIMAGE=SERVER_IP + "getQRCodeImage.do";
	public static final String  GETLISTFORAOODOWN=SERVER_IP+"getListForAppDown.do";
	//志愿者搜索列表
	public static final String VOLUNTEER_LIST= SERVER_IP + "searchVolunteerList.do";
	//志愿者详情
	public static final String VOLUNTEER_DETAIL= SERVER_IP + "getVolunteerInfo.do";
	//获取爱心分享的link
	public static final String LOVE_HTML= "http://api.sample.example/app/jumpPage/love_people/love_index.html?thunbUserId=";
	/**
	 * Ends with a question mark, so callers append their own query parameters directly.
	 */
	public static final String DONATE_SHARE= "http://api.sample.example/app/jumpPage/love_people/share_give.html?";
	/**
	 * Same pattern as DONATE_SHARE: the caller supplies the whole query string after the question
	 * mark.
	 */
	public static final String WANT_SHARE= "http://api.sample.example/app/jumpPage/love_people/share_demand.html?";
	
	public static final String GOODS_WANT=SERVER_IP+"getGoodsShareInfo.do";
	
	public static final String HOME_SEARCH=SERVER_IP+"searchHomePageGoods.do";
	/**
	 * A plain mutable static int shared by every class that touches it, with no synchronization.
	 */
	public static int num;
	
	/**
	 * Backed by a WeakHashMap, so an Activity that is no longer strongly referenced elsewhere can
	 * be garbage-collected and silently drop out of the set. The set is not synchronized, and
	 * iterating it while another thread adds or removes entries can fail.
	 */
	public static Set<Activity> activityList=Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	/**
     * 省级List
     */
    public static final List<ProvinceList> provinceData = new ArrayList<ProvinceList>();
    /**
     * 市级List
     */
    public static List<CityList> cityData = new ArrayList<CityList>();

}
