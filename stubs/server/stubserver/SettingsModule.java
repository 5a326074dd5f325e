/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的我的设置部分: 设置总览 (INIT_CAR_RECORD),
 * 昵称, 流量卡, 电子狗, 防瞌睡 (APP_SETTING), 终端音量与提醒 (CAR_SETTING), 头像上传 (fileUploadLogo)
 * 与上传头像的下载 (uploaded/app/, 也给注册时经七牛上传的头像).
 */
package stubserver;

import static stubserver.ReplacementServer.str;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import stubserver.Store.CarSettings;
import stubserver.Store.Terminal;
import stubserver.Store.User;

public class SettingsModule implements ReplacementServer.Module {

	/** 车辆未点火, 终端收不到设置 */
	private static final String ACC_OFF = "1003";
	/** 防瞌睡可选的铃声 (客户端取前 5 个) */
	private static final List<Map<String, String>> BELLS = List.of(Map.of("id", "1", "name", "叮咚"), Map.of("id", "2", "name", "鸟鸣"),
			Map.of("id", "3", "name", "汽笛"), Map.of("id", "4", "name", "钢琴"), Map.of("id", "5", "name", "流水"));
	/** CAR_SETTING 可带的字段: 请求带了哪些就改哪些 */
	private static final String[] CAR_KEYS = { "voice", "position", "maintenanceMileage", "renewal", "inspection", "card", "speed" };

	private ReplacementServer server;
	private Store store;

	@Override
	public void register(ReplacementServer s) {
		server = s;
		store = s.store();
		s.on("INIT_CAR_RECORD", this::record);
		s.on("CAR_SETTING", this::carSetting);
		s.on("APP_SETTING", "NICK_NAME", req -> app(req, (u, c) -> u.nickName = str(req, "nickName")));
		s.on("APP_SETTING", "GPRS_FLOW", req -> app(req, (u, c) -> {
			int flow = Integer.parseInt(str(req, "flow"));
			c.card = Integer.parseInt(str(req, "card"));
			c.warnLiuLiang = flow;
		}));
		s.on("APP_SETTING", "E_DOG", this::edog);
		s.on("APP_SETTING", "ANTI_SLEEP_INDEX", this::antiSleep);
		s.on("APP_SETTING", "ANTI_SLEEP", req -> app(req, (u, c) -> {
			int open = Integer.parseInt(str(req, "isOpen"));
			c.intervalTime = "" + Integer.parseInt(str(req, "intervalTime"));
			c.ringingType = str(req, "ringingType");
			c.antiSleepOpen = open;
		}));
		s.addContext("/ralbelia_no_obd/fileUploadLogo", this::upload);
		s.addContext(HomeModule.LOGO_DIR, this::logo);
		s.addContext("/uploaded/app/", this::logo);
	}

	private interface Change {
		void apply(User u, CarSettings c);
	}

	/** APP_SETTING 的共同部分: 认人, 改设置 (数字不对时抛出, 服务器答一般失败), 回复 type 100 */
	private Reply app(JsonObject req, Change change) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		change.apply(u, store.settingsOf(u.carUserId));
		return Reply.ok(Reply.data("type", 100));
	}

	private Reply antiSleep(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		CarSettings c = store.settingsOf(u.carUserId);
		return Reply.ok(Reply.data("type", 100, "isOpen", c.antiSleepOpen, "intervalTime", c.intervalTime, "ringingType",
				c.ringingType, "ringingList", BELLS));
	}

	/** 电子狗语音由终端播报: 未点火 1003 */
	private Reply edog(JsonObject req) {
		User u = store.session(req);
		if (u != null && store.terminalOf(u) != null && !"1".equals(store.terminalOf(u).acc)) {
			return Reply.flag(ACC_OFF);
		}
		return app(req, (x, c) -> c.isEdogOpen = Integer.parseInt(str(req, "isEdogOpen")) == 1);
	}

	private Reply record(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		CarSettings c = store.settingsOf(u.carUserId);
		String logo = Reply.logo(server, u.userLogo);
		return Reply.ok(Reply.data("nickName", u.nickName, "userLogo", logo, "gprsCardUseTime", c.gprsCardUseTime,
				"settingDetails", Reply.data("position", c.position, "maintenanceMileage", c.maintenanceMileage, "card", c.card,
						"voice", c.voice, "inspection", c.inspection, "speed", c.speed, "renewal", c.renewal, "userLogo", logo,
						"isEdogOpen", c.isEdogOpen, "gprsCardUseTime", c.gprsCardUseTime, "warnLiuLiang", c.warnLiuLiang,
						"useLiuLiang", c.useLiuLiang)));
	}

	/** 带了哪些字段就改哪些 (先全部检查是整数); 音量要发给终端, 未点火 1003 */
	private Reply carSetting(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		Terminal t = store.terminalOf(u);
		if (t == null) {
			return Reply.flag(Reply.FAIL);
		}
		if (req.has("voice") && !"1".equals(t.acc)) {
			return Reply.flag(ACC_OFF);
		}
		CarSettings c = store.settingsOf(u.carUserId);
		int[] v = { c.voice, c.position, c.maintenanceMileage, c.renewal, c.inspection, c.card, c.speed };
		for (int i = 0; i < CAR_KEYS.length; i++) {
			v[i] = req.has(CAR_KEYS[i]) ? Integer.parseInt(str(req, CAR_KEYS[i])) : v[i];
		}
		c.voice = v[0];
		c.position = v[1];
		c.maintenanceMileage = v[2];
		c.renewal = v[3];
		c.inspection = v[4];
		c.card = v[5];
		c.speed = v[6];
		return Reply.ok(null);
	}

	/** multipart: 文件部分 photos 以 carUserId 为文件名; 回复 {"result":"1000"} */
	private void upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(ReplacementServer.readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
		String result = Reply.FAIL;
		for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("name=\"photos\"; filename=\"(\\d+)\"").matcher(head < 0 ? "" : part.substring(0, head));
			User u = m.find() ? store.userByCarUserId(Long.parseLong(m.group(1))) : null;
			if (u != null) {
				u.userLogo = u.carUserId + "_" + (store.logoFiles.size() + 1) + ".jpg";
				store.logoFiles.put(u.userLogo, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
				result = Reply.OK;
			}
		}
		ReplacementServer.send(ex, 200, "application/json", ("{\"result\":\"" + result + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	/** 头像文件: fileUploadLogo 收下的, 或注册时经七牛上传的 (userLogo 为其 key) */
	private void logo(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] img = store.logoFiles.getOrDefault(name, store.uploads.get(name));
		ReplacementServer.send(ex, img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
	}
}
