/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的账号部分: 服务器地址, 验证码, 注册, 登录,
 * 找回/重置密码, 推送 token.
 */
package stubserver;

import static stubserver.ReplacementServer.str;

import com.google.gson.JsonObject;

import stubserver.Store.Terminal;
import stubserver.Store.User;

public class AccountModule implements ReplacementServer.Module {

	private ReplacementServer server;
	private Store store;

	@Override
	public void register(ReplacementServer s) {
		server = s;
		store = s.store();
		s.on("USER_SERVER_URL", req -> Reply.ok(Reply.data("url", server.appUrl())));
		s.on("REGIST_GET_VERIFY_CODE", this::registCode);
		s.on("REGIST_USER", this::regist);
		s.on("USER_LOGIN", this::login);
		s.on("FIND_PASSWORD_VERIFY_CODE", this::findPasswordCode);
		s.on("RESET_PASSWORD", this::resetPassword);
		s.on("INIT_DEVICE_TOKEN", this::deviceToken);
	}

	/** 客户端自己比对验证码, 所以回复里带上它 */
	private Reply registCode(JsonObject req) {
		String mobile = str(req, "mobileNum");
		if (store.userByMobile(mobile) != null) {
			return Reply.flag("1010");
		}
		String code = store.newCode(mobile);
		return code == null ? Reply.flag("1012") : Reply.ok(Reply.data("verifyCode", code));
	}

	/** 请求不带验证码 (客户端已比对). 车主手机号有终端时即绑定: 1000, 否则 1015 */
	private Reply regist(JsonObject req) {
		String mobile = str(req, "mobileNum");
		if (mobile == null) {
			return Reply.flag(Reply.FAIL);
		}
		if (store.userByMobile(mobile) != null) {
			return Reply.flag("1010");
		}
		User u = store.addUser(mobile, str(req, "userPassword"), str(req, "nickName"), str(req, "userLogo"));
		u.userKey = str(req, "userKey");
		Terminal t = store.freeTerminalOfOwner(mobile);
		if (t == null) {
			return Reply.flag("1015", Reply.data("secretKey", u.secretKey, "carUserId", "" + u.carUserId,
					"appUserId", u.appUserId, "is919", u.is919));
		}
		store.bind(u, t);
		return Reply.ok(Reply.data("companyName", t.companyName, "carUserId", "" + t.carUserId, "plateNum", t.plateNum,
				"imei", t.imei, "secretKey", u.secretKey, "appUserId", u.appUserId));
	}

	private Reply login(JsonObject req) {
		User u = store.userByMobile(str(req, "mobileNum"));
		if (u == null || !u.password.equals(str(req, "userPassword"))) {
			return Reply.flag("1013");
		}
		u.userKey = str(req, "userKey");
		return Reply.flag(u.bound() ? Reply.OK : "1014", Reply.data("secretKey", u.secretKey, "carUserId", "" + u.carUserId,
				"appUserId", "" + u.appUserId, "url", server.appUrl(), "mobileNum", u.mobileNum, "nickName", u.nickName,
				"is818", u.is818, "is919", u.is919));
	}

	/** carUserId 是 RESET_PASSWORD 用来认人的键 */
	private Reply findPasswordCode(JsonObject req) {
		User u = store.userByMobile(str(req, "mobileNum"));
		if (u == null) {
			return Reply.flag("1019");
		}
		String code = store.newCode(u.mobileNum);
		return code == null ? Reply.flag("1012") : Reply.ok(Reply.data("verifyCode", code, "carUserId", "" + u.carUserId));
	}

	private Reply resetPassword(JsonObject req) {
		User u = store.session(req);
		if (u == null || str(req, "userPassword") == null) {
			return Reply.flag(Reply.FAIL);
		}
		u.password = str(req, "userPassword");
		return Reply.ok(null);
	}

	private Reply deviceToken(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		u.deviceToken = str(req, "deviceToken");
		u.userKey = str(req, "userKey");
		return Reply.ok(null);
	}
}
