/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的车辆记录部分 (绑定用户的侧边菜单): 车辆档案, 按日的行车记录,
 * 车况记录, 保养记录, 故障记录, 车险年检, 更新里程. 由终端 (开卡所存, 遥测上报的行程, 检测与事件) 与用户所记的帐目推算.
 */
package stubserver;

import static stubserver.ReplacementServer.str;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Store.Check;
import stubserver.Store.Event;
import stubserver.Store.Fault;
import stubserver.Store.Terminal;
import stubserver.Store.Trip;
import stubserver.Store.User;

public class RecordsModule implements ReplacementServer.Module {

	/** 车牌首字 + 归属地 */
	private static final String[] PROVINCES = { "京北京", "津天津", "沪上海", "渝重庆", "冀河北", "晋山西", "蒙内蒙古", "辽辽宁", "吉吉林",
			"黑黑龙江", "苏江苏", "浙浙江", "皖安徽", "闽福建", "赣江西", "鲁山东", "豫河南", "鄂湖北", "湘湖南", "粤广东", "桂广西", "琼海南",
			"川四川", "贵贵州", "云云南", "藏西藏", "陕陕西", "甘甘肃", "青青海", "宁宁夏", "新新疆" };

	private static final DateTimeFormatter DAY_HM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	/** Check.states 12 位依次对应的字段 */
	private static final String[] SYSTEMS = { "innitionSystem", "coolingSystem", "startSystem", "brakeSystem", "fuelSystem", "travelSystem",
			"lubricatingSystem", "transmissionSystem", "accDec", "ldle", "turning", "notHotCar" };

	private Store store;

	@Override
	public void register(ReplacementServer s) {
		store = s.store();
		s.on("CAR_RECORD", req -> Reply.answer(store, req, this::carFile));
		s.on("DRIVING_RECORD", req -> Reply.answer(store, req, (u, t) -> Reply.ok(Reply.data("drivingRecordArr", drivingRecords(t)))));
		s.on("CAR_SITUATION", req -> Reply.answer(store, req, (u, t) -> Reply.ok(Reply.data("carSituationArr", situations(t)))));
		s.on("BREAK_DOWN_RECORD", req -> Reply.answer(store, req, (u, t) -> Reply.ok(Reply.data("breakDownRecordArr", breakDowns(t)))));
		s.on("CURING_RECORD", req -> Reply.answer(store, req, (u, t) -> Reply.ok(Reply.data("curingRecordArr", curingRecords(u, t)))));
		s.on("CAR_INSURANCE", req -> Reply.answer(store, req, this::insurance));
		s.on("UPDATE_MILEAGE", this::updateMileage);
	}

	/** 开卡所存的车辆与终端, 流量卡开通月 (设置), 最后一笔车险帐目的保险公司; 服务随开卡开通, 停机即停 */
	private Reply carFile(User u, Terminal t) {
		boolean on = t.opened && !t.standby;
		List<JsonObject> insurances = expenses(u, "7");
		return Reply.ok(Reply.data("plateNum", t.plateNum, "plateNumCity", city(t.plateNum),
				"seriesName", t.carModel == null ? null : t.carModel.seriesName, "displaceName", t.displaceName, "modelName", t.modelName,
				"buyCarDate", t.buyCarDate, "userName", t.userName, "mobileNum", t.ownerMobile, "imei", t.imei, "gprsNum", t.sim,
				"gprsCardUseTime", store.settingsOf(u.carUserId).gprsCardUseTime, "openCardDate", t.openCardDate,
				"voiceService", on ? "语音服务" : "未开通", "locationService", on ? "位置服务" : "未开通",
				"burglarService", on ? "防盗服务" : "未开通", "companyName", t.companyName,
				"safetyName", insurances.isEmpty() ? null : str(insurances.get(0), "safetyName"), "insuranceDate", t.insuranceDate));
	}

	private static String city(String plate) {
		for (String p : PROVINCES) {
			if (plate != null && plate.startsWith(p.substring(0, 1))) {
				return p.substring(1);
			}
		}
		return null;
	}

	/** 有行程的每一天 (新的在前): 里程, 时长, 平均与最高时速, 油耗 */
	private static JsonArray drivingRecords(Terminal t) {
		TreeSet<LocalDate> days = new TreeSet<>(Comparator.reverseOrder());
		for (Trip p : t.trips) {
			days.add(p.start.time.toLocalDate());
		}
		JsonArray a = new JsonArray();
		for (LocalDate d : days) {
			double km = t.mileage(d), fuel = 0;
			int minutes = t.drivingMinutes(d);
			for (Trip p : t.trips(d)) {
				fuel += p.fuel;
			}
			a.add(Reply.data("date", d.toString(), "totalMileage", num(km), "totalTime", minutes + "分钟",
					"avgSpeed", "" + (minutes == 0 ? 0 : Math.round(km * 60 / minutes)), "maxSpeed", "" + t.topSpeed(d),
					"oilConsum", num(fuel), "avgConsum", num(km == 0 ? 0 : fuel * 100 / km)));
		}
		return a;
	}

	/** 终端的检测, 新的在前; 评分为 12 项中正常项的百分比 */
	private static List<JsonObject> situations(Terminal t) {
		List<JsonObject> list = new ArrayList<>();
		for (Check c : checks(t)) {
			int normal = 0;
			JsonObject o = Reply.data("date", DAY_HM.format(c.time), "checkType", c.automatic ? "1" : "2", "checkTypeName", c.automatic ? "快速检测" : "主要检测",
					"address", c.place == null ? null : Store.address(c.place.lat, c.place.lng));
			for (int i = 0; i < 12; i++) {
				o.addProperty(SYSTEMS[i], "" + c.states.charAt(i));
				normal += c.states.charAt(i) == '0' ? 1 : 0;
			}
			o.addProperty("score", "" + Math.round(normal * 100.0 / 12));
			for (String k : new String[] { "engineSpeed", "temp", "voltage", "tr", "avgConsume" }) {
				if (c.values.containsKey(k)) {
					o.addProperty(k, c.values.get(k));
				}
			}
			list.add(o);
		}
		return list;
	}

	/**
	 * 故障记录, 新的在前: 检测新报告的故障码 (其后某次检测不再报告即清除于该次), 与防盗事件里的疑似砸车 (N003).
	 * 检测时没有上报过位置的, 地址为 "暂时无法获取".
	 */
	private static List<JsonObject> breakDowns(Terminal t) {
		List<Check> checks = checks(t);
		List<JsonObject> list = new ArrayList<>();
		for (int i = 0; i < checks.size(); i++) {
			Check c = checks.get(i);
			for (Fault f : c.faults) {
				if (i + 1 < checks.size() && codes(checks.get(i + 1)).contains(f.errorCode)) {
					continue;
				}
				Check clear = null;
				for (int j = i - 1; j >= 0 && clear == null; j--) {
					clear = codes(checks.get(j)).contains(f.errorCode) ? null : checks.get(j);
				}
				JsonObject o = fault(t, c.time, c.place == null ? null : new double[] { c.place.lat, c.place.lng }, f.errorCode);
				o.addProperty("errorDesc", f.chineseDesc);
				o.addProperty("errorStatus", clear == null ? "1" : "0");
				o.addProperty("errorClear", clear == null ? "未清除" : DAY_HM.format(clear.time));
				o.addProperty("diagnosisDetailsIsNil", "NO");
				o.add("diagnosisDetails", Reply.data("diagnosisDate", DAY_HM.format(c.time), "errorType", f.scope, "repairSuggest", f.bgInfo));
				list.add(o);
			}
		}
		for (Event e : t.events) {
			if (Event.IMPACT.equals(e.kind)) {
				JsonObject o = fault(t, e.time, new double[] { e.lat, e.lng }, "N003");
				o.addProperty("errorDetails", "N003 " + e.kind);
				list.add(o);
			}
		}
		list.sort(Comparator.comparing((JsonObject o) -> str(o, "errorDate")).reversed());
		return list;
	}

	private static JsonObject fault(Terminal t, LocalDateTime time, double[] place, String code) {
		return Reply.data("errorDate", DAY_HM.format(time), "acc", t.accAt(time) ? "点火" : "熄火", "errorCode", code,
				"errorAddress", place == null ? "暂时无法获取" : Store.address(place[0], place[1]),
				"xx", place == null ? null : "" + place[1], "yy", place == null ? null : "" + place[0]);
	}

	/** 检测按时间新的在前 */
	private static List<Check> checks(Terminal t) {
		List<Check> list = new ArrayList<>(t.checks);
		list.sort(Comparator.comparing((Check c) -> c.time).reversed());
		return list;
	}

	private static List<String> codes(Check c) {
		List<String> list = new ArrayList<>();
		for (Fault f : c.faults) {
			list.add(f.errorCode);
		}
		return list;
	}

	/** 维保帐目 (新的在前); 保养里程 = 当前总里程减去记账时间之后开始的行程的里程 */
	private List<JsonObject> curingRecords(User u, Terminal t) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject e : expenses(u, "5")) {
			String date = str(e, "recordDateStr");
			double after = 0;
			for (Trip p : t.trips) {
				after += DAY_HM.format(p.start.time).compareTo(date) > 0 ? p.mileage : 0;
			}
			double price = Double.parseDouble(str(e, "workPrice")) + Double.parseDouble(str(e, "materialPrice"));
			list.add(Reply.data("mainDate", date, "mainMileage", "" + Math.round(t.totalMileage - after), "nowMileage", "" + t.totalMileage,
					"mainProject", ("工时" + str(e, "workPrice") + "元 材料" + str(e, "materialPrice") + "元 " + str(e, "gasStation")).trim(),
					"mainPrice", num(price), "remark", str(e, "remark")));
		}
		return list;
	}

	/** 车险帐目 (新的在前) 与开卡时填的投保日期; 年检为备注里写了"年检"的帐目 */
	private Reply insurance(User u, Terminal t) {
		List<JsonObject> insurances = new ArrayList<>();
		for (JsonObject e : expenses(u, "7")) {
			double price = Double.parseDouble(str(e, "businessInsurance")) + Double.parseDouble(str(e, "payHighInsurance"))
					+ Double.parseDouble(str(e, "travelTax"));
			insurances.add(Reply.data("safetyName", str(e, "safetyName"), "insrDate", str(e, "recordDateStr"), "price", num(price) + "元",
					"insrDetails", ("商业险" + str(e, "businessInsurance") + "元 交强险" + str(e, "payHighInsurance") + "元 车船税"
							+ str(e, "travelTax") + "元 " + str(e, "remark")).trim()));
		}
		if (t.insuranceDate != null) {
			insurances.add(Reply.data("insrDate", t.insuranceDate));
		}
		List<JsonObject> inspections = new ArrayList<>();
		for (JsonObject e : expenses(u, null)) {
			if (str(e, "remark") != null && str(e, "remark").contains("年检")) {
				inspections.add(Reply.data("inspectDate", str(e, "recordDateStr"), "inspctResult", str(e, "remark")));
			}
		}
		return Reply.ok(Reply.data("insuranceArr", insurances, "inspctArr", inspections));
	}

	/** 车主校正仪表里程, 首页与保养记录即读它 */
	private Reply updateMileage(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		Terminal t = store.terminalOf(u);
		if (t == null) {
			return Reply.flag(Reply.FAIL);
		}
		t.totalMileage = Integer.parseInt(str(req, "mileage"));
		return Reply.ok(null);
	}

	/** 该用户类别 type (null 为全部) 的帐目, 按记账日期新的在前 */
	private List<JsonObject> expenses(User u, String type) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject e : store.expenses.getOrDefault(u.carUserId, List.of())) {
			if (type == null || type.equals(str(e, "accountTypeStr"))) {
				list.add(e);
			}
		}
		list.sort(Comparator.comparing((JsonObject e) -> str(e, "recordDateStr")).reversed());
		return list;
	}

	private static String num(double v) {
		return String.format(Locale.ROOT, "%.1f", v);
	}
}
