/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的诊断宝与养护宝部分: 检测结果 (DIAGNOSIS_DETAILS, 取终端最后一次
 * 手动检测) 与养护总览 (MAINT_INDEX, 由车辆信息, 养护设置, 行程油耗与记账宝的加油帐算出).
 */
package stubserver;

import static stubserver.ReplacementServer.str;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Store.Check;
import stubserver.Store.Fault;
import stubserver.Store.Terminal;
import stubserver.Store.Trip;

public class DiagnosisModule implements ReplacementServer.Module {

	private static final DateTimeFormatter DAY_HM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/** 数据项, 超出正常范围时的标记键, 范围 (详情页所示; 转速按 0-8000) */
	private static final Object[][] RANGES = { { "engineSpeed", "errorEngineSpeed", 0.0, 8000.0 }, { "nowSpeed", "errorSpeed", 0.0, 300.0 },
			{ "temp", "errorTemp", -40.0, 115.0 }, { "voltage", "errorVol", 11.5, 15.0 } };

	private Store store;

	@Override
	public void register(ReplacementServer s) {
		store = s.store();
		s.on("DIAGNOSIS_DETAILS", req -> Reply.answer(store, req, (u, t) -> diagnosis(t)));
		s.on("MAINT_INDEX", req -> Reply.answer(store, req, (u, t) -> maintenance(t)));
	}

	/** 不支持 OBD 1002, 熄火 1003, 终端没有手动检测结果为一般失败 */
	private Reply diagnosis(Terminal t) {
		if (!t.obd) {
			return Reply.flag("1002");
		}
		if ("0".equals(t.acc)) {
			return Reply.flag("1003");
		}
		Check c = null;
		for (Check k : t.checks) {
			c = k.automatic ? c : k;
		}
		if (c == null) {
			return Reply.flag(Reply.FAIL);
		}
		JsonObject ecu = Reply.data("checkTime", DAY_HM.format(c.time), "errorCount", "" + c.faults.size());
		c.values.forEach(ecu::addProperty);
		for (Object[] r : RANGES) {
			String v = c.values.get((String) r[0]);
			if (v != null && (Double.parseDouble(v) < (double) r[2] || Double.parseDouble(v) > (double) r[3])) {
				ecu.addProperty((String) r[1], "error");
			}
		}
		List<String> codes = new ArrayList<>();
		JsonArray errors = new JsonArray();
		for (Fault f : c.faults) {
			codes.add(f.errorCode);
			errors.add(Reply.data("result", Reply.OK, "errorDetails", f));
		}
		ecu.addProperty("errorCode", String.join(",", codes));
		int unusual = 0;
		for (int i = 0; i < 8; i++) {
			unusual += c.states.charAt(i) - '0';
		}
		return Reply.ok(Reply.data("ecuJson", ecu, "unusualCount", "" + unusual, "diagnosisResult", c.result, "errorDetailList", errors));
	}

	/** 车辆信息; 按保养里程间隔的下次保养; 续保 (保险到期日) 与年检 (购车日) 的下一个周年; 全部行程的油耗与加油帐的花费 */
	private Reply maintenance(Terminal t) {
		int interval = store.settingsOf(t.carUserId).maintenanceMileage;
		int next = (t.totalMileage / interval + 1) * interval;
		double[] own = fuel(t), model = new double[2];
		for (Terminal o : store.terminals.values()) {
			if (t.carModel != null && o.carModel != null && t.carModel.makeName.equals(o.carModel.makeName)
					&& t.carModel.seriesName.equals(o.carModel.seriesName)) {
				model[0] += fuel(o)[0];
				model[1] += fuel(o)[1];
			}
		}
		double spent = 0;
		for (JsonObject e : store.expenses.getOrDefault(t.carUserId, List.of())) {
			spent += "1".equals(str(e, "accountTypeStr")) ? Double.parseDouble(str(e, "price")) : 0;
		}
		double avg = per100(own), sysAvg = model[1] == 0 ? avg : per100(model);
		return Reply.ok(Reply.data(
				"basicInfo", Reply.data("plateNum", t.plateNum, "seriesName", t.carModel == null ? null : t.carModel.seriesName,
						"displaceName", t.displaceName, "modelName", t.modelName),
				"maintInfo", Reply.data("nextMaintMileage", "" + next, "mileageToNextMaint", digits("%05d", next - t.totalMileage),
						"insrDaysToExpire", daysTo(t.insuranceDate), "inspctDaysToExpire", daysTo(t.buyCarDate)),
				"oilConsumInfo", Reply.data("title", avg <= sysAvg ? "省" : "费", "totalConsum", digits("%03d", Math.round(own[0])),
						"avgConsum", digits("%05.2f", avg), "avgPrice", digits("%05.2f", own[1] == 0 ? 0 : spent / own[1]),
						"oil", digits("%02d", Math.round(Math.abs(sysAvg - avg) * own[1] / 100)), "sysAvgConsum", digits("%05.2f", sysAvg))));
	}

	/** 全部行程的 {油耗 (升), 里程 (公里)} */
	private static double[] fuel(Terminal t) {
		double[] sum = new double[2];
		for (Trip p : t.trips) {
			sum[0] += p.fuel;
			sum[1] += p.mileage;
		}
		return sum;
	}

	/** 升/百公里 */
	private static double per100(double[] fuel) {
		return fuel[1] == 0 ? 0 : fuel[0] * 100 / fuel[1];
	}

	/** 到 date (yyyy-MM-dd) 今天或以后的下一个周年的天数, 3 位; 没有日期为空 */
	private static List<String> daysTo(String date) {
		if (date == null) {
			return List.of();
		}
		LocalDate d = LocalDate.parse(date), today = LocalDate.now();
		while (d.isBefore(today)) {
			d = d.plusYears(1);
		}
		return digits("%03d", ChronoUnit.DAYS.between(today, d));
	}

	/** 按格式写出后每个数字一格 (小数点不占格) */
	private static List<String> digits(String format, Object v) {
		List<String> list = new ArrayList<>();
		for (char ch : String.format(Locale.ROOT, format, v).toCharArray()) {
			if (ch != '.') {
				list.add("" + ch);
			}
		}
		return list;
	}
}
