/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的防盗宝与寻车宝部分: 当前状态与今日概况, 按日的分段轨迹,
 * 启熄位置, 防盗事件, 一段轨迹的途经点, 停车位置. 全部由终端遥测 (Store.Terminal 的上报, 行程, 事件) 推算.
 */
package stubserver;

import static stubserver.ReplacementServer.str;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Store.Event;
import stubserver.Store.Report;
import stubserver.Store.Terminal;
import stubserver.Store.Trip;
import stubserver.Store.User;

public class BurglarModule implements ReplacementServer.Module {

	private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
	private static final DateTimeFormatter DAY_HM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private Store store;

	@Override
	public void register(ReplacementServer s) {
		store = s.store();
		s.on("BURGLAR_INDEX", req -> Reply.answer(store, req, (u, t) -> burglarIndex(t)));
		s.on("TRACKS_DETAILS", req -> Reply.answer(store, req, (u, t) -> Reply.ok(Reply.data("trackArr", list(t.trips(day(req)), BurglarModule::track)))));
		s.on("ACC_POSITION", req -> Reply.answer(store, req, (u, t) -> Reply.ok(Reply.data("accArr", accPositions(t.trips(day(req)))))));
		s.on("BURGLAR_DETAILS", req -> Reply.answer(store, req, (u, t) -> Reply.ok(Reply.data("bbArr", list(t.events(day(req)), e -> Reply.data(
				"time", HM.format(e.time), "acc", accText(t.accAt(e.time)), "tips", e.kind + (Store.address(e.lat, e.lng) == null ? "" : "（" + Store.address(e.lat, e.lng) + "）"),
				"sysTime", DAY_HM.format(e.time)))))));
		s.on("LOCUS", req -> Reply.answer(store, req, (u, t) -> Reply.ok(Reply.data("locusList", list(
				t.between(Long.parseLong(str(req, "startLogId")), Long.parseLong(str(req, "endLogId"))),
				r -> Reply.data("xx", "" + r.lng, "yy", "" + r.lat))))));
		s.on("INIT_FLAMEOUT_INFO", req -> Reply.answer(store, req, this::parking));
	}

	/** 当前状态 (最后一次上报), 今日里程/点火次数/防盗事件数, 今日分段轨迹 */
	private Reply burglarIndex(Terminal t) {
		LocalDate today = LocalDate.now();
		Report last = t.last();
		JsonObject position = last == null ? new JsonObject() : Reply.data("acc", accText(last.acc),
				"address", Store.address(last.lat, last.lng), "GLType", last.fixType);
		return Reply.ok(Reply.data("currentPosition", position,
				"burglarInfo", Reply.data("dailyMileage", km(t.mileage(today)), "flameTimes", "" + t.trips(today).size(),
						"BBtimes", "" + t.events(today).size()),
				"trackArr", list(t.trips(today), BurglarModule::track)));
	}

	/** 停车位置; 没有终端的用户各项为 "0" (客户端的 "无终端暂无数据"), 从未上报 1017, 行驶中 (最后一次上报点火) 1004 */
	private Reply parking(User u, Terminal t) {
		Report p = t.parking();
		if (!u.bound()) {
			return Reply.ok(Reply.data("gpsXx", "0", "gpsYy", "0", "parkingTime", "0", "parkingAddress", "0"));
		}
		if (t.last() == null) {
			return Reply.flag("1017");
		}
		if (p == null) {
			return Reply.flag("1004");
		}
		return Reply.ok(Reply.data("gpsXx", "" + p.lng, "gpsYy", "" + p.lat, "parkingTime", DAY_HM.format(p.time),
				"parkingAddress", Store.address(p.lat, p.lng)));
	}

	private static JsonObject track(Trip p) {
		return Reply.data("startTime", HM.format(p.start.time), "endTime", HM.format(p.end.time), "mileage", km(p.mileage),
				"startPoint", Store.address(p.start.lat, p.start.lng), "endPoint", Store.address(p.end.lat, p.end.lng),
				"startLogId", "" + p.start.logId, "endLogId", "" + p.end.logId, "startXx", "" + p.start.lng,
				"startYy", "" + p.start.lat, "endXx", "" + p.end.lng, "endYy", "" + p.end.lat);
	}

	/** 每段行程的点火 (起点) 与熄火 (终点) */
	private static JsonArray accPositions(List<Trip> trips) {
		JsonArray a = new JsonArray();
		for (Trip p : trips) {
			a.add(Reply.data("time", HM.format(p.start.time), "acc", accText(true), "address", Store.address(p.start.lat, p.start.lng)));
			a.add(Reply.data("time", HM.format(p.end.time), "acc", accText(false), "address", Store.address(p.end.lat, p.end.lng)));
		}
		return a;
	}

	private static <T> JsonArray list(List<T> items, Function<T, JsonObject> f) {
		JsonArray a = new JsonArray();
		for (T item : items) {
			a.add(f.apply(item));
		}
		return a;
	}

	/** 请求的日期 yyyy-MM-dd */
	private static LocalDate day(JsonObject req) {
		return LocalDate.parse(str(req, "date"));
	}

	private static String accText(boolean acc) {
		return acc ? "点火" : "熄火";
	}

	private static String km(double km) {
		return String.format(Locale.ROOT, "%.1f", km);
	}
}
