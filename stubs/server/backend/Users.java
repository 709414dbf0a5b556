/* Stand-in backend: accounts, sign-in and profiles. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

class Users {
	private static final Random random = new Random();

	static void register() {
		route("getVersions.do", r -> ok(new JSONObject().put("isUpdate", Store.versionCode > r.i("versionCode", 0) ? "1" : "0")
				.put("isForceUpdate", Store.forceUpdate).put("versionCode", String.valueOf(Store.versionCode))
				.put("versionInfo", "新版本 " + Store.versionCode).put("versionNum", "1." + Store.versionCode)
				.put("path", "http://app.example/app/download/yaoba.apk")));
		route("getVerifyCode.do", r -> {
			String phone = r.s("phoneNum");
			if (!phone.matches("1\\d{10}")) {
				return busi("请输入正确手机号码！");
			}
			boolean known = Store.userByPhone(phone) != null;
			if ("1".equals(r.s("check_Exit")) && known) {
				return busi("该手机号已注册");
			}
			if (!"1".equals(r.s("check_Exit")) && !known) {
				return busi("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			Store.codes.put(phone, code);
			Store.sendSms(phone, "验证码 " + code);
			return ok("");
		});
		route("register.do", r -> {
			String phone = r.s("phoneNum");
			if (Store.userByPhone(phone) != null) {
				return busi("该手机号已注册");
			}
			if (!checkCode(phone, r.s("verifyCode"))) {
				return busi("验证码错误");
			}
			if (r.s("password").isEmpty()) {
				return busi("请输入密码");
			}
			String id = Store.newId();
			JSONObject u = new JSONObject().put("userId", id).put("phoneNum", phone).put("password", r.s("password"))
					.put("imPassword", UUID.randomUUID().toString()).put("nickName", "用户" + phone.substring(7))
					.put("gender", "1").put("birthday", "").put("age", "0").put("homeland", "").put("livePlace", "")
					.put("headImgUrl", "").put("content", "").put("isDelete", "0").put("isVolunteer", "0")
					.put("introduction", "").put("score", "0").put("weixinId", "").put("qqId", "").put("weiboId", "");
			Store.users.put(id, u);
			profile(u, "");
			return ok(new JSONObject().put("userId", id));
		});
		route("forgetPwd.do", r -> {
			JSONObject u = Store.userByPhone(r.s("telephone"));
			if (u == null) {
				return busi("该手机号未注册");
			}
			if (!checkCode(r.s("telephone"), r.s("verifyCode"))) {
				return busi("验证码错误");
			}
			u.put("password", r.s("password"));
			return ok("");
		});
		route("login.do", r -> {
			JSONObject u = Store.userByPhone(r.s("phoneNum"));
			if (u == null) {
				return busi("该手机号未注册");
			}
			if (!u.getString("password").equals(r.s("password"))) {
				return busi("密码错误");
			}
			// the account's IM password goes out as "password"
			return ok(profile(u, "").put("password", u.getString("imPassword")));
		});
		route("getUserInfo.do", r -> {
			JSONObject u = Store.user(r.s("userId"));
			return u == null ? busi("用户不存在") : ok(profile(u, r.s("myUserId")));
		});
		route("logout.do", r -> ok(""));
	}

	static boolean checkCode(String phone, String code) {
		String sent = Store.codes.get(phone);
		if (sent == null || !sent.equals(code)) {
			return false;
		}
		Store.codes.remove(phone);
		return true;
	}

	/** A user as the app reads it, seen by the user myUserId. */
	static JSONObject profile(JSONObject u, String myUserId) throws Exception {
		JSONObject p = new JSONObject(u.toString());
		p.remove("password");
		p.remove("imPassword");
		p.put("age", age(u.optString("birthday")));
		p.put("isThumbed", Goods.thumbed(myUserId, u.getString("userId")) ? "1" : "0");
		// the IM service shows the account's nick name and head
		com.alibaba.mobileim.YWStore.setProfile(u.getString("userId"), u.getString("nickName"), u.getString("headImgUrl"));
		return p;
	}

	static String age(String birthday) {
		if (birthday.length() < 4) {
			return "0";
		}
		try {
			return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4)));
		} catch (NumberFormatException e) {
			return "0";
		}
	}
}
