/* Stand-in backend: profile edits, QR codes, complaints, reports, suggestions, app recommendations, help and about pages. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class Profiles {
	/** The profile fields a user may change through modifyInfo.do. */
	private static final String[] EDITABLE = { "nickName", "gender", "headImgUrl", "content", "livePlace", "homeland",
			"birthday" };
	/** What users sent: complaints {userId, comUserId, content}, reports {userId, sessionId, content}, suggestions. */
	public static final List<JSONObject> complaints = new ArrayList<JSONObject>();
	public static final List<JSONObject> reports = new ArrayList<JSONObject>();
	public static final List<JSONObject> suggestions = new ArrayList<JSONObject>();

	static void register() {
		route("modifyInfo.do", r -> {
			JSONObject u = Store.user(r.s("userId"));
			if (u == null) {
				return busi("用户不存在");
			}
			if (r.p.has("nickName") && r.s("nickName").trim().isEmpty()) {
				return busi("昵称不为空");
			}
			if (r.p.has("gender") && !r.s("gender").matches("[12]")) {
				return busi("性别不正确");
			}
			if (r.p.has("birthday") && !r.s("birthday").matches("\\d{4}")) {
				return busi("生日不正确");
			}
			for (String k : new String[] { "livePlace", "homeland" }) {
				if (r.p.has(k) && r.s(k).split("-").length != 3) {
					return busi("请选择完整地址");
				}
			}
			for (String k : EDITABLE) {
				if (r.p.has(k)) {
					u.put(k, r.s(k));
				}
			}
			return ok("");
		});
		route("getQRCodeImage.do", r -> {
			JSONObject u = Store.user(r.s("userId"));
			return u == null ? busi("用户不存在") : new Backend.Raw("image/png", qr(u.getString("userId")));
		});
		route("complainUser.do", r -> {
			if (Store.user(r.s("comUserId")) == null) {
				return busi("用户不存在");
			}
			if (r.s("content").trim().isEmpty()) {
				return busi("内容不能为空");
			}
			complaints.add(new JSONObject().put("userId", r.s("userId")).put("comUserId", r.s("comUserId"))
					.put("content", r.s("content")));
			return ok("");
		});
		route("reportUser.do", r -> {
			if (r.s("content").isEmpty()) {
				return busi("请选择举报类别");
			}
			reports.add(new JSONObject().put("userId", r.s("userId")).put("sessionId", r.s("sessionId"))
					.put("content", r.s("content")));
			return ok("");
		});
		route("suggestForYaoBa.do", r -> {
			if (r.s("content").trim().isEmpty() || !r.s("contactWay").matches("\\d{11}")) {
				return busi("请将信息填写完整！");
			}
			suggestions.add(new JSONObject().put("userId", r.s("userId")).put("content", r.s("content"))
					.put("contactWay", r.s("contactWay")));
			return ok("");
		});
		// type "1": games, "2": apps
		route("getListForAppDown.do", r -> {
			JSONArray list = new JSONArray();
			String[][] items = "1".equals(r.s("type")) ? GAMES : APPS;
			for (String[] it : items) {
				list.put(new JSONObject().put("name", it[1]).put("description", it[2]).put("iconUrl", "")
						.put("downloadUrl", "http://app.example/app/download/" + it[0] + ".apk"));
			}
			return ok(list);
		});
		route("help.html", r -> page("帮助", "送出用不上的东西，说出你需要的东西；加好友、聊天，一起做公益。"));
		route("about.html", r -> page("关于", "要吧 版本 " + r.s("edition")));
	}

	static void reset() {
		complaints.clear();
		reports.clear();
		suggestions.clear();
	}

	private static final String[][] GAMES = { { "puzzle", "拼图乐园", "休闲拼图小游戏" }, { "chess", "象棋大师", "和好友下象棋" } };
	private static final String[][] APPS = { { "notes", "随手记", "简单好用的记事本" }, { "weather", "天气通", "每天的天气预报" } };

	/** A page whose back link closes the screen through the app's YaoBa interface. */
	private static Backend.Raw page(String title, String text) {
		String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + text + "</p><a href=\"javascript:window.YaoBa.comBackward('3')\">返回</a></body></html>";
		return new Backend.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** A QR code of the text, as PNG. */
	static byte[] qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
