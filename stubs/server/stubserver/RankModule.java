/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的晒车宝部分: 0–50 公里加速 PK 的成绩 (擂主与本人前三),
 * 存成绩, 分享 (分享地址指向本服务器的分享页 /share/<编号>, 一张显示分享内容的纯文本网页).
 */
package stubserver;

import static stubserver.ReplacementServer.str;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.baidu.mapapi.search.core.PlaceList;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Store.PKGrade;
import stubserver.Store.Share;
import stubserver.Store.User;

public class RankModule implements ReplacementServer.Module {

	public static final String SHARE_PATH = "/share/";
	/** 还没有人存过成绩时擂台上的成绩: 客户端拿它与挑战结果比较 (须为数), 无穷大即任何成绩都胜 */
	private static final String NO_GRADE = "Infinity";
	private static final String NO_CHAMPION = "暂无擂主";

	private ReplacementServer server;
	private Store store;

	@Override
	public void register(ReplacementServer s) {
		server = s;
		store = s.store();
		s.on("PK_RECORD", this::pkRecord);
		s.on("PK_TOP_ADD", this::pkTopAdd);
		s.on("USER_PK_SHARE", this::pkShare);
		s.addContext(SHARE_PATH, ex -> {
			Share share = store.shares.get(ex.getRequestURI().getPath().substring(SHARE_PATH.length()));
			if (share == null) {
				ReplacementServer.send(ex, 404, "text/plain", new byte[0]);
			} else {
				String page = "<html><head><meta charset=\"utf-8\"><title>" + share.title + "</title></head><body><h1>" + share.title
						+ "</h1><p>" + share.text + "</p></body></html>";
				ReplacementServer.send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	/** 擂主 = 全部成绩中最快的一次 (同秒取先存的); pkRecordList = 本人的成绩, 快者在前 */
	private Reply pkRecord(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		if (str(req, "xx") != null) {
			u.xx = str(req, "xx");
			u.yy = str(req, "yy");
		}
		PKGrade best = null;
		List<PKGrade> own = new ArrayList<>();
		for (PKGrade g : store.pkGrades) {
			if (best == null || g.second < best.second) {
				best = g;
			}
			if (g.appUserId == u.appUserId) {
				own.add(g);
			}
		}
		own.sort(Comparator.comparingDouble(g -> g.second));
		JsonArray list = new JsonArray();
		for (PKGrade g : own) {
			list.add(Reply.data("second", "" + g.second, "createDate", g.createDate));
		}
		User champion = best == null ? null : store.users.get(best.appUserId);
		return Reply.ok(Reply.data("nickName", champion == null ? NO_CHAMPION : champion.nickName, "cityName",
				champion == null ? "" : city(champion), "second", best == null ? NO_GRADE : "" + best.second, "pkRecordList", list));
	}

	private Reply pkTopAdd(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		store.addPKGrade(u, Float.parseFloat(str(req, "second")), LocalDateTime.now());
		return Reply.ok(null);
	}

	/** 分享页显示请求中的最佳成绩 (即分享页上看到的) */
	private Reply pkShare(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		Share share = store.addShare(u, "0～50公里加速", u.nickName + " 的 0～50 公里加速最佳成绩: " + str(req, "second") + " 秒");
		return Reply.ok(Reply.data("shareURL", server.url(SHARE_PATH + share.id)));
	}

	/** 用户最后位置 (经度 xx, 纬度 yy) 所在城市, 没有位置为 "" */
	static String city(User u) {
		return u.xx == null || u.yy == null ? "" : PlaceList.nearest(Double.parseDouble(u.yy), Double.parseDouble(u.xx)).city;
	}
}
