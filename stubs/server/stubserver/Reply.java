/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的回复信封 {"flag","type","data"} 中的 flag 与 data.
 */
package stubserver;

import java.util.function.BiFunction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Reply {

	public static final String OK = "1000";
	/** 登录失效 (二次开卡), 客户端回到登录页 */
	public static final String SESSION_INVALID = "1018";
	/** 客户端不认识的 flag, 即一般失败 */
	public static final String FAIL = "9999";

	private static final Gson GSON = new Gson();

	final String flag;
	final JsonObject data;

	private Reply(String flag, JsonObject data) {
		this.flag = flag;
		this.data = data == null ? new JsonObject() : data;
	}

	public static Reply ok(JsonObject data) {
		return new Reply(OK, data);
	}

	public static Reply flag(String flag, JsonObject data) {
		return new Reply(flag, data);
	}

	/** 只有 flag, data 为 {} */
	public static Reply flag(String flag) {
		return new Reply(flag, null);
	}

	/**
	 * 由键值对构造 data: data("a", "x", "b", 1, "c", true). 字符串/数字/布尔照原样, JsonElement 原样放入,
	 * 其他对象 (列表, 模型) 经 Gson 转换, null 值的键省略.
	 */
	public static JsonObject data(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v != null) {
				o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
			}
		}
		return o;
	}

	/** 请求所指用户及其终端的回答: 登录失效为 1018; 未绑定终端的用户按什么都没报告过的终端回答 */
	public static Reply answer(Store store, JsonObject req, BiFunction<Store.User, Store.Terminal, Reply> f) {
		Store.User u = store.session(req);
		if (u == null) {
			return flag(SESSION_INVALID);
		}
		Store.Terminal t = store.terminalOf(u);
		return f.apply(u, t == null ? new Store.Terminal() : t);
	}

	/** 头像的绝对地址: userLogo 为上传目录下的文件名或绝对 URL; 没有头像 (null 或 "") 为 "" */
	public static String logo(ReplacementServer server, String userLogo) {
		return userLogo == null || userLogo.isEmpty() ? "" : userLogo.startsWith("http") ? userLogo : server.url(HomeModule.LOGO_DIR + userLogo);
	}
}
