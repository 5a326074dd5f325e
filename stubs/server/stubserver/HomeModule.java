/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的首页部分: 登录前首页 (公告, 广告图),
 * 登录后首页 (仪表盘; 当天没有行程时不带驾驶时间与最高时速) 与其激活服务, 以及广告图片本身 (启动时生成的纯色 PNG).
 */
package stubserver;

import static stubserver.ReplacementServer.str;

import java.time.LocalDate;

import com.google.gson.JsonObject;

import stubserver.Store.Terminal;
import stubserver.Store.User;

public class HomeModule implements ReplacementServer.Module {

	public static final String AD_PATH = "/ralbelia_no_obd/images/ad.png";
	/** 上传头像所在目录 (头像上传模块存放文件名) */
	public static final String LOGO_DIR = "/ralbelia_no_obd/uploaded/app/";

	private ReplacementServer server;
	private Store store;

	@Override
	public void register(ReplacementServer s) {
		server = s;
		store = s.store();
		s.addPng(AD_PATH, 320, 80, 0x3366cc);
		s.on("DEFAULT_INDEX", req -> Reply.ok(Reply.data("sysMsg", sysMsg(), "show_a", server.url(AD_PATH))));
		s.on("LOGIN_INDEX", this::loginIndex);
		s.on("APP_SETTING", "CAR_ACTIVACE", this::activate);
	}

	private String sysMsg() {
		return String.join("    ", store.notices);
	}

	/** 未绑定用户 carInfo 为 {} (客户端不判空) */
	private Reply loginIndex(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		if (str(req, "xx") != null) {
			u.xx = str(req, "xx");
			u.yy = str(req, "yy");
		}
		Terminal t = store.terminalOf(u);
		JsonObject carInfo = new JsonObject();
		if (t != null) {
			boolean drove = !t.trips(LocalDate.now()).isEmpty();
			carInfo = Reply.data("plateNum", t.plateNum, "makeName", t.carModel == null ? null : t.carModel.makeName,
					"seriesName", t.carModel == null ? null : t.carModel.seriesName, "acc", t.acc,
					"totalMileage", meter(t.totalMileage), "drivingTime", drove ? t.drivingMinutes(LocalDate.now()) + "分钟" : null,
					"topSpeed", drove ? t.topSpeed(LocalDate.now()) + "km" : null);
		}
		return Reply.ok(Reply.data("nickName", u.nickName, "userLogo", Reply.logo(server, u.userLogo), "is818", u.is818, "is919", u.is919,
				"sysMsg", sysMsg(), "show_a", server.url(AD_PATH), "carInfo", carInfo));
	}

	/** 激活服务: 终端须在线 (点火) 才收得到, 熄火时 1003 */
	private Reply activate(JsonObject req) {
		User u = store.session(req);
		Terminal t = u == null ? null : store.terminalOf(u);
		if (t == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		if ("0".equals(t.acc)) {
			return Reply.flag("1003");
		}
		t.activated = true;
		return Reply.ok(Reply.data("type", 100));
	}

	/** 里程表文本: 至少 6 位, 数字间以空格分开, 如 "0 1 2 3 4 5" */
	static String meter(int km) {
		return String.join(" ", String.format("%06d", km).split(""));
	}
}
