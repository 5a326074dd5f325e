/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的晒车宝部分: 排行 (由终端上报的行程算出今日与本周的
 * 最高车速, 最长驾程, 最长驾时, 以及本周的 0–50 公里加速成绩), 0–50 公里加速 PK 的成绩 (擂主与本人前三),
 * 存成绩, 分享 (分享地址指向本服务器的分享页 /share/<编号>, 一张显示分享内容的纯文本网页).
 */
package stubserver;

import static stubserver.ReplacementServer.str;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.baidu.mapapi.search.core.PlaceList;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Store.PKGrade;
import stubserver.Store.Share;
import stubserver.Store.Terminal;
import stubserver.Store.Trip;
import stubserver.Store.User;

public class RankModule implements ReplacementServer.Module {

	public static final String SHARE_PATH = "/share/";
	/** 还没有人存过成绩时擂台上的成绩: 客户端拿它与挑战结果比较 (须为数), 无穷大即任何成绩都胜 */
	private static final String NO_GRADE = "Infinity";
	private static final String NO_CHAMPION = "暂无擂主";

	/** 一台车一天在一类中的成绩, 当天没有行程为 null */
	private interface Measure {
		Score of(Terminal t, LocalDate day);
	}

	/** 成绩: 比较用的数值, 显示的文字, 定下它的行程 (时刻与地点取其终点) */
	private static class Score {
		User user;
		double value;
		String text;
		Trip trip;

		Score(double value, String text, Trip trip) {
			this.value = value;
			this.text = text;
			this.trip = trip;
		}
	}

	/** 最高车速: 当天最快的行程 */
	private static final Measure SPEED = (t, day) -> {
		Trip top = null;
		for (Trip p : t.trips(day)) {
			if (top == null || p.topSpeed > top.topSpeed) {
				top = p;
			}
		}
		return top == null ? null : new Score(top.topSpeed, top.topSpeed + "km/h", top);
	};
	/** 最长驾程: 当天行程里程之和 */
	private static final Measure MILEAGE = (t, day) -> last(t, day) == null ? null
			: new Score(t.mileage(day), String.format("%.1fkm", t.mileage(day)), last(t, day));
	/** 最长驾时: 当天行驶时间之和 */
	private static final Measure TIME = (t, day) -> last(t, day) == null ? null
			: new Score(t.drivingMinutes(day), duration(t.drivingMinutes(day)), last(t, day));
	private static final Measure[] MEASURES = { SPEED, MILEAGE, TIME };
	/** 三类在回复键名中的写法 */
	private static final String[] NAMES = { "Speed", "Mileage", "Time" };
	private static final String[] DAILY_RANKS = { "topSpeedRank", "mileageRank", "timeRank" };
	private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");

	private ReplacementServer server;
	private Store store;

	@Override
	public void register(ReplacementServer s) {
		server = s;
		store = s.store();
		s.on("STATISTIC_RANK", this::rank);
		s.on("USER_SHARE", this::share);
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

	/** 请求带的位置 (xx, yy) 记为用户的最后位置, 与 PK_RECORD 一样 */
	private Reply rank(JsonObject req) {
		User u = located(store.session(req), req);
		return u == null ? Reply.flag(Reply.SESSION_INVALID) : Reply.ok(ranks(u));
	}

	/** 请求带了位置时记为用户 u 的最后位置; 返回 u */
	private static User located(User u, JsonObject req) {
		if (u != null && str(req, "xx") != null) {
			u.xx = str(req, "xx");
			u.yy = str(req, "yy");
		}
		return u;
	}

	/**
	 * 今日: 各类的全体第一 (无人行驶为 "null") 与本人名次; 本周: 本人各类最好的一天, 其星期与名次, 本周最好的加速成绩,
	 * 本周合计里程, 时间与平均油耗. 名次只在当期有成绩的车中排, 同分先到者在前.
	 */
	private JsonObject ranks(User u) {
		LocalDate today = LocalDate.now();
		LocalDate monday = today.with(DayOfWeek.MONDAY);
		Terminal mine = store.terminalOf(u);
		JsonObject daily = new JsonObject();
		JsonObject weekly = new JsonObject();
		Score[] own = new Score[3];
		for (int i = 0; i < 3; i++) {
			List<Score> day = board(MEASURES[i], today, today);
			Score top = day.isEmpty() ? null : day.get(0);
			String k = "sysTop" + NAMES[i];
			daily.addProperty(k, top == null ? "null" : top.text);
			daily.addProperty(k + "User", top == null ? "null" : top.user.nickName);
			daily.addProperty(k + "PlateNum", top == null ? "null" : store.terminalOf(top.user).plateNum);
			daily.addProperty(k + "City", top == null ? "null" : city(top.trip.end.lat, top.trip.end.lng));
			daily.addProperty(k + "Time", top == null ? "null" : top.trip.end.time.format(HH_MM));
			daily.addProperty(k + "UserLogo", top == null ? "null" : Reply.logo(server, top.user.userLogo));
			daily.addProperty(DAILY_RANKS[i], place(day, u, "null"));
			List<Score> week = board(MEASURES[i], monday, today);
			own[i] = find(week, u);
			weekly.addProperty("personalTop" + NAMES[i], own[i] == null ? "未驾驶" : own[i].text);
			weekly.addProperty("personalTop" + NAMES[i] + "Week", own[i] == null ? "无数据" : weekDay(own[i].trip.end.time.toLocalDate()));
			weekly.addProperty("personal" + NAMES[i] + "Rank", place(week, u, "无排名"));
		}
		weekly.addProperty("personalTopSpeedFloat", own[0] == null ? "0" : "" + (int) own[0].value);
		weekly.addProperty("personalTopMileageFloat", own[1] == null ? "0" : String.format("%.1f", own[1].value));
		// 本周各人最好的加速成绩, 快者在前
		Map<Integer, PKGrade> bests = new LinkedHashMap<>();
		for (PKGrade g : store.pkGrades) {
			PKGrade b = bests.get(g.appUserId);
			if (!LocalDate.parse(g.createDate.substring(0, 10)).isBefore(monday) && (b == null || g.second < b.second)) {
				bests.put(g.appUserId, g);
			}
		}
		List<PKGrade> pk = new ArrayList<>(bests.values());
		pk.sort(Comparator.comparingDouble(g -> g.second));
		PKGrade ownPk = bests.get(u.appUserId);
		weekly.addProperty("personalHundredTime", ownPk == null ? "无数据" : ownPk.second + "秒");
		weekly.addProperty("personalHundredWeek", ownPk == null ? "无数据" : weekDay(LocalDate.parse(ownPk.createDate.substring(0, 10))));
		weekly.addProperty("personalHundredRank", ownPk == null ? "无排名" : "" + (pk.indexOf(ownPk) + 1));
		double km = 0, fuel = 0;
		int minutes = 0;
		for (LocalDate d = monday; mine != null && !d.isAfter(today); d = d.plusDays(1)) {
			for (Trip p : mine.trips(d)) {
				km += p.mileage;
				fuel += p.fuel;
				minutes += p.minutes();
			}
		}
		weekly.addProperty("personalTotalMileage", String.format("%.1f公里", km));
		weekly.addProperty("personalTotalTime", duration(minutes));
		weekly.addProperty("personalWeekAvgOilConsum", String.format("%.1f升/百公里", km == 0 ? 0 : fuel * 100 / km));
		weekly.addProperty("personalUserLogo", Reply.logo(server, u.userLogo));
		JsonObject info = Reply.data("nickName", u.nickName, "cityName", city(u));
		if (mine != null) {
			info = Reply.data("nickName", u.nickName, "cityName", city(u), "brandName", mine.carModel == null ? null : mine.carModel.brandName,
					"seriesName", mine.carModel == null ? null : mine.carModel.seriesName, "displaceName", mine.displaceName, "modelName", mine.modelName);
		}
		return Reply.data("userInfoJson", info, "weeklyJson", weekly, "dailyJson", daily);
	}

	/** 分享页显示本周的成绩与名次 */
	private Reply share(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		JsonObject w = ranks(u).getAsJsonObject("weeklyJson");
		StringBuilder text = new StringBuilder(u.nickName + " 本周");
		String[] titles = { "最高车速", "最长驾程", "最长驾时" };
		for (int i = 0; i < 3; i++) {
			text.append(String.format(" %s %s (%s),", titles[i], str(w, "personalTop" + NAMES[i]), str(w, "personal" + NAMES[i] + "Rank")));
		}
		text.append(" 平均油耗 ").append(str(w, "personalWeekAvgOilConsum"));
		Share share = store.addShare(u, "晒车宝", text.toString());
		return Reply.ok(Reply.data("shareURL", server.url(SHARE_PATH + share.id)));
	}

	/** 各有终端的用户在 from..to 中最好一天的成绩, 好者在前 */
	private List<Score> board(Measure m, LocalDate from, LocalDate to) {
		List<Score> board = new ArrayList<>();
		for (User u : store.users.values()) {
			Terminal t = store.terminalOf(u);
			Score best = null;
			for (LocalDate d = from; t != null && !d.isAfter(to); d = d.plusDays(1)) {
				Score s = m.of(t, d);
				if (s != null && (best == null || s.value > best.value)) {
					best = s;
				}
			}
			if (best != null) {
				best.user = u;
				board.add(best);
			}
		}
		board.sort((a, b) -> Double.compare(b.value, a.value));
		return board;
	}

	private static Score find(List<Score> board, User u) {
		for (Score s : board) {
			if (s.user == u) {
				return s;
			}
		}
		return null;
	}

	/** u 在榜上的名次 ("1" 起), 不在榜上为 none */
	private static String place(List<Score> board, User u, String none) {
		Score s = find(board, u);
		return s == null ? none : "" + (board.indexOf(s) + 1);
	}

	private static Trip last(Terminal t, LocalDate day) {
		List<Trip> trips = t.trips(day);
		return trips.isEmpty() ? null : trips.get(trips.size() - 1);
	}

	private static String duration(int minutes) {
		return minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分" : minutes + "分钟";
	}

	/** 星期的图名, 如 "week_monday.png" */
	private static String weekDay(LocalDate day) {
		return "week_" + day.getDayOfWeek().name().toLowerCase() + ".png";
	}

	/** 擂主 = 全部成绩中最快的一次 (同秒取先存的); pkRecordList = 本人的成绩, 快者在前 */
	private Reply pkRecord(JsonObject req) {
		User u = located(store.session(req), req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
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
		return u.xx == null || u.yy == null ? "" : city(Double.parseDouble(u.yy), Double.parseDouble(u.xx));
	}

	/** 坐标所在城市 (最近地点的); 离所有地点都远时为 "" */
	private static String city(double lat, double lng) {
		PlaceList.Place p = PlaceList.nearest(lat, lng);
		return p == null ? "" : p.city;
	}
}
