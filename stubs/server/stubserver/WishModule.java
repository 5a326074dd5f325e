/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的祝福宝部分 (CONSULT_COMMENT 的子类型 WISH_INDEX,
 * WISH_SEARCH_USER, WISH_COMMIT): 三个内容列表取自随服务器的数据文件 wishes.csv; 按车牌或昵称找有终端的好友;
 * 祝福留给收听的好友, 他的车须在行驶中才收听得到.
 */
package stubserver;

import static stubserver.ReplacementServer.str;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Store.Terminal;
import stubserver.Store.User;
import stubserver.Store.Wish;

public class WishModule implements ReplacementServer.Module {

	/** 内容列表名, 下标 + 1 即 wishType */
	private static final String[] LISTS = { "zfList", "dmList", "yyList" };
	/** 数据文件的行: 列表名, 编号, 名称 */
	private static final List<String[]> CONTENTS = load();

	private ReplacementServer server;
	private Store store;

	@Override
	public void register(ReplacementServer s) {
		server = s;
		store = s.store();
		s.on("CONSULT_COMMENT", "WISH_INDEX", this::index);
		s.on("CONSULT_COMMENT", "WISH_SEARCH_USER", this::search);
		s.on("CONSULT_COMMENT", "WISH_COMMIT", this::commit);
	}

	private Reply index(JsonObject req) {
		if (store.session(req) == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		JsonObject data = Reply.data("type", 100);
		for (String list : LISTS) {
			JsonArray items = new JsonArray();
			for (String[] c : CONTENTS) {
				if (c[0].equals(list)) {
					items.add(Reply.data("id", c[1], "name", c[2]));
				}
			}
			data.add(list, items);
		}
		return Reply.ok(data);
	}

	/** 车牌或昵称含 searchStr 的、绑定了终端的用户 */
	private Reply search(JsonObject req) {
		if (store.session(req) == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		String key = str(req, "searchStr").toUpperCase();
		JsonArray users = new JsonArray();
		for (User u : store.users.values()) {
			Terminal t = store.terminalOf(u);
			if (t != null && (t.plateNum.toUpperCase().contains(key) || u.nickName.toUpperCase().contains(key))) {
				users.add(Reply.data("userLogo", u.userLogo == null ? "" : u.userLogo, "nickName", u.nickName, "carInfo",
						t.plateNum + (t.carModel == null ? "" : "  " + t.carModel.seriesName), "acc", acc(t), "appUserId",
						"" + u.appUserId, "carUserId", "" + t.carUserId));
			}
		}
		return Reply.ok(Reply.data("type", 100, "defaultUserLogoPath", server.url(HomeModule.LOGO_DIR), "userList", users));
	}

	private Reply commit(JsonObject req) {
		User from = store.session(req);
		if (from == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		User to = store.users.get(Integer.valueOf(str(req, "receiveAppUserId")));
		Terminal t = to == null ? null : store.terminalOf(to);
		if (t == null || !"1".equals(acc(t))) {
			return Reply.ok(Reply.data("type", 103, "errorMessage", "此好友的爱车当前不在行驶中，不能收听到你的祝福"));
		}
		Wish w = new Wish();
		w.fromAppUserId = from.appUserId;
		w.toAppUserId = to.appUserId;
		w.toCarUserId = t.carUserId;
		w.wishType = Integer.parseInt(str(req, "wishType"));
		w.messageId = str(req, "messageId");
		for (String[] c : CONTENTS) {
			if (c[0].equals(LISTS[w.wishType - 1]) && c[1].equals(w.messageId)) {
				w.content = c[2];
			}
		}
		w.createDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		store.wishes.add(w);
		return Reply.ok(Reply.data("type", 100));
	}

	/** 车的状态: "0" 熄火, "1" 行驶, "2" 离线 (终端停机) */
	private static String acc(Terminal t) {
		return t.standby ? "2" : t.acc;
	}

	private static List<String[]> load() {
		List<String[]> rows = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				WishModule.class.getResourceAsStream("wishes.csv"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isBlank() && !line.startsWith("#")) {
					rows.add(line.split(",", 3));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return rows;
	}
}
