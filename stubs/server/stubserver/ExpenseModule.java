/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的记账宝部分: 记一笔帐 (ACCOUNT_ADD),
 * 按月的帐目列表与合计 (ACCOUNT_LIST), 均由保存的帐目算出.
 */
package stubserver;

import static stubserver.ReplacementServer.str;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Store.User;

public class ExpenseModule implements ReplacementServer.Module {

	/** accountTypeStr 1..8 的类别名 */
	private static final String[] TITLES = { "加油", "洗车", "停车", "过路", "维保", "违章", "车险", "其他" };

	private Store store;

	@Override
	public void register(ReplacementServer s) {
		store = s.store();
		s.on("ACCOUNT_ADD", this::add);
		s.on("ACCOUNT_LIST", this::list);
	}

	/** 金额不是数字时 price/detail 抛出异常, 服务器答一般失败, 不保存 */
	private Reply add(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		int type = Integer.parseInt(str(req, "accountTypeStr"));
		if (type < 1 || type > 8 || str(req, "recordDateStr") == null) {
			return Reply.flag(Reply.FAIL);
		}
		detail(req, price(req));
		store.expenses.computeIfAbsent(u.carUserId, k -> new ArrayList<>()).add(req);
		return Reply.ok(null);
	}

	/** searchDateStr (yyyy-MM) 缺少时为本月; 8 个类别各一组, 明细按记账时间先后 (最新在末尾) */
	private Reply list(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		String month = str(req, "searchDateStr") == null ? LocalDate.now().toString().substring(0, 7) : str(req, "searchDateStr");
		List<JsonObject> all = store.expenses.getOrDefault(u.carUserId, List.of());
		List<JsonObject> shown = new ArrayList<>();
		for (JsonObject e : all) {
			if (str(e, "recordDateStr").startsWith(month)) {
				shown.add(e);
			}
		}
		shown.sort(Comparator.comparing(e -> str(e, "recordDateStr")));
		JsonArray groups = new JsonArray();
		double total = 0;
		for (int t = 1; t <= 8; t++) {
			JsonArray details = new JsonArray();
			double sum = 0;
			for (JsonObject e : shown) {
				if (str(e, "accountTypeStr").equals("" + t)) {
					double p = price(e);
					sum += p;
					details.add(detail(e, p));
				}
			}
			total += sum;
			groups.add(Reply.data("accountType", "" + t, "title", TITLES[t - 1], "count", details.size() + "笔",
					"priceCount", "¥" + money(sum), "accountDetailArray", details));
		}
		String oilType = last(all, "1", "oilType");
		return Reply.ok(Reply.data("totalPrice", money(total), "defaultOilType", oilType.isEmpty() ? "null" : oilType,
				"positionName", Reply.data("washName", last(all, "2", "gasStation"), "gasStationName", last(all, "1", "gasStation"),
						"safetyName", last(all, "7", "safetyName")),
				"accountList", groups));
	}

	/** 一笔帐的金额: 维保为工时+材料, 车险为三项之和, 其余为 price */
	private static double price(JsonObject e) {
		switch (str(e, "accountTypeStr")) {
		case "5":
			return Double.parseDouble(str(e, "workPrice")) + Double.parseDouble(str(e, "materialPrice"));
		case "7":
			return Double.parseDouble(str(e, "businessInsurance")) + Double.parseDouble(str(e, "payHighInsurance"))
					+ Double.parseDouble(str(e, "travelTax"));
		default:
			return Double.parseDouble(str(e, "price"));
		}
	}

	/** AccountDetail: record 为时间与金额, detail 为该类的明细, remark 照原样 */
	private static JsonObject detail(JsonObject e, double p) {
		String d = "";
		String oilAmount = null;
		switch (str(e, "accountTypeStr")) {
		case "1":
			oilAmount = money(p / Double.parseDouble(str(e, "oilPrice")));
			d = str(e, "oilType").trim() + " " + str(e, "oilPrice") + "元/升 " + oilAmount + "升 " + str(e, "gasStation");
			break;
		case "2":
			d = str(e, "gasStation");
			break;
		case "5":
			d = "工时" + str(e, "workPrice") + "元 材料" + str(e, "materialPrice") + "元 " + str(e, "gasStation");
			break;
		case "7":
			d = str(e, "safetyName") + " 商业险" + str(e, "businessInsurance") + "元 交强险" + str(e, "payHighInsurance")
					+ "元 车船税" + str(e, "travelTax") + "元";
			break;
		}
		return Reply.data("record", str(e, "recordDateStr") + "  ¥" + money(p), "detail", d.trim(), "remark", str(e, "remark"),
				"recordDate", str(e, "recordDateStr"), "priceCount", p, "oilAmount", oilAmount, "oilType", str(e, "oilType"),
				"oilPrice", str(e, "oilPrice"));
	}

	/** 类别 type 最后一笔帐的字段 key, 没有为 "" */
	private static String last(List<JsonObject> all, String type, String key) {
		String v = "";
		for (JsonObject e : all) {
			if (type.equals(str(e, "accountTypeStr")) && str(e, key) != null) {
				v = str(e, key);
			}
		}
		return v;
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}
}
