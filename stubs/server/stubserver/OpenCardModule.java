/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的开通服务 (开卡) 部分: 按 IMEI 找服务器,
 * 开卡第一步 (设备, 流量卡, 车主, 车牌), 排量与年款列表, 开卡第二步 (车辆信息, 绑定车主).
 */
package stubserver;

import static stubserver.ReplacementServer.str;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import stubserver.Store.CarModel;
import stubserver.Store.Terminal;
import stubserver.Store.User;

public class OpenCardModule implements ReplacementServer.Module {

	/** 服务器自己的排量表, 序号 + 1 即 displacementId */
	static final String[] DISPLACEMENTS = { "1.4T", "1.5L", "1.6L", "1.8T", "2.0L", "2.0T", "2.4L", "3.0T" };
	/** 年款: 今年起往前若干年 */
	static final int MODEL_YEARS = 10;

	private ReplacementServer server;
	private Store store;

	@Override
	public void register(ReplacementServer s) {
		server = s;
		store = s.store();
		s.on("FIND_SERVER_BY_IMEI", this::findServer);
		s.on("OPEN_CARD", this::openCard);
		s.on("DISPLACEMENT_AND_MODELS", req -> Reply.ok(Reply.data("displacementArray", displacements(), "carModelsArray", models())));
		s.on("OPEN_CARD_DETILE", this::openCardDetail);
	}

	private Reply findServer(JsonObject req) {
		Terminal t = store.terminalByImei(str(req, "imei"));
		if (t == null) {
			return Reply.flag("1024");
		}
		if (t.standby) {
			return Reply.flag("1026");
		}
		return t.opened ? Reply.flag("1020") : Reply.ok(Reply.data("url", server.appUrl()));
	}

	/** 第一步: 核对后把车主, 手机号, 车牌记在终端上; 第二步完成才算开卡 */
	private Reply openCard(JsonObject req) {
		Terminal t = store.terminalByImei(str(req, "imei"));
		String plate = str(req, "plateNum");
		String mobile = str(req, "mobileNum");
		User owner = store.userByMobile(mobile);
		if (t == null) {
			return Reply.flag("1024");
		}
		if (t.opened) {
			return Reply.flag("1020");
		}
		if (!t.sim.equals(str(req, "gprsNum"))) {
			return Reply.flag("1021");
		}
		if (plate == null || !plate.matches("\\p{IsHan}[A-Z][A-Z0-9]{5}")) {
			return Reply.flag("1031");
		}
		for (Terminal o : store.terminals.values()) {
			if (o != t && plate.equals(o.plateNum)) {
				return Reply.flag("1023");
			}
		}
		if (owner != null && owner.bound()) {
			return Reply.flag("1022");
		}
		if (!"1".equals(t.acc)) {
			return Reply.flag("1027");
		}
		t.userName = str(req, "userName");
		t.ownerMobile = mobile;
		t.plateNum = plate;
		return Reply.ok(Reply.data("carUserId", "" + t.carUserId));
	}

	/** 第二步: 存车辆信息, 开卡完成; 车主号码已注册则绑定该用户, 否则 1025 (车主注册时再绑定) */
	private Reply openCardDetail(JsonObject req) {
		Terminal t = store.terminals.get(Long.valueOf(str(req, "id")));
		if (t == null) {
			return Reply.flag(Reply.FAIL);
		}
		String series = str(req, "serialsName");
		t.carModel = new CarModel(str(req, "brandName"), str(req, "makeName"), "-1".equals(series) ? str(req, "seriesAdd") : series);
		String displaceId = str(req, "displaceId");
		t.displaceName = "-1".equals(displaceId) ? str(req, "displaceAdd") : DISPLACEMENTS[Integer.parseInt(displaceId) - 1];
		t.modelName = str(req, "carModelsId") + "款";
		t.buyCarDate = str(req, "buyCarTime");
		t.insuranceDate = str(req, "renewalDate");
		t.totalMileage = Integer.parseInt(str(req, "mileage"));
		t.openCardDate = LocalDate.now().toString();
		t.opened = true;
		User owner = store.userByMobile(t.ownerMobile);
		if (owner == null) {
			return Reply.flag("1025");
		}
		store.bind(owner, t);
		return Reply.ok(Reply.data("appUserId", owner.appUserId));
	}

	private static List<JsonObject> displacements() {
		List<JsonObject> list = new ArrayList<>();
		for (int i = 0; i < DISPLACEMENTS.length; i++) {
			list.add(Reply.data("displacementId", "" + (i + 1), "displacementName", DISPLACEMENTS[i]));
		}
		return list;
	}

	/** modelsId 即年份 */
	private static List<JsonObject> models() {
		List<JsonObject> list = new ArrayList<>();
		int year = LocalDate.now().getYear();
		for (int y = year; y > year - MODEL_YEARS; y--) {
			list.add(Reply.data("modelsId", "" + y, "modelsName", y + "款"));
		}
		return list;
	}
}
