/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的行车宝 (电子狗导航) 部分: 新建导航, 沿途预警点,
 * 导航记录列表, 修改 / 休眠 / 激活, 删除. 起终点地址取百度检索替身的地点表 (PlaceList) 中最近的地点;
 * 预警点取自随服务器的数据文件 navigation-points.csv, 按到起终点大圆线段的距离挑选.
 */
package stubserver;

import static stubserver.ReplacementServer.str;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Store.Navigation;
import stubserver.Store.User;

public class NavigationModule implements ReplacementServer.Module {

	/** 预警点离路线 (起终点大圆线段) 不超过此距离 (米) 才算沿途 */
	private static final double CORRIDOR = 500;
	private static final double EARTH_RADIUS = 6371000.0;
	/** 结果列表名 (即数据文件的种类) */
	private static final String[] KINDS = { "camera", "trafficLight", "gasStation", "carPark", "tollStation" };
	/** 提醒类型代码 1..5 的显示文字 */
	private static final String[] TYPE_TEXT = { "", "服务区/停车场", "加油站", "限速摄像头", "红绿灯", "收费站" };

	/** 数据文件中的一个预警点 */
	private static class Point {
		String kind, speed;
		LatLng location;
	}

	private static final List<Point> POINTS = load();

	private Store store;

	@Override
	public void register(ReplacementServer s) {
		store = s.store();
		s.on("ADD_NAVIGATION", this::add);
		s.on("NAVIGATION", this::navigation);
		s.on("NAVIGATION_LIST", this::list);
		s.on("UPDATE_NAVIGATION", this::update);
		s.on("DELETE_NAVIGATION", this::delete);
	}

	/** 请求只带起终点坐标, 地址由服务器取 */
	private Reply add(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		LatLng start = latLng(str(req, "startPoint"));
		LatLng end = latLng(str(req, "endPoint"));
		if (start == null || end == null) {
			return Reply.flag(Reply.FAIL);
		}
		Navigation n = store.addNavigation(u, str(req, "startPoint"), address(start), str(req, "endPoint"), address(end),
				str(req, "warningType"), str(req, "remindsDistance"));
		return Reply.ok(Reply.data("navigationId", n.navigationId, "startAddress", n.startAddress, "endAddress", n.endAddress));
	}

	/** 五类预警点都给出 (客户端按 warningType 取用) */
	private Reply navigation(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		Navigation n = store.navigationOf(u, str(req, "navigationId"));
		if (n == null) {
			return Reply.flag(Reply.FAIL);
		}
		LatLng start = latLng(n.startPoint);
		LatLng end = latLng(n.endPoint);
		JsonObject results = new JsonObject();
		for (String kind : KINDS) {
			results.add(kind, new JsonArray());
		}
		for (Point p : POINTS) {
			if (distanceToRoute(start, end, p.location) <= CORRIDOR) {
				JsonObject o = Reply.data("location", Reply.data("lat", p.location.latitude, "lng", p.location.longitude),
						"speed", p.speed);
				results.getAsJsonArray(p.kind).add(o);
			}
		}
		return Reply.ok(Reply.data("startAddress", n.startAddress, "startPoint", n.startPoint, "endAddress", n.endAddress,
				"endPoint", n.endPoint, "status", "success", "warningType", n.warningType, "error", 0, "results", results));
	}

	private Reply list(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		JsonArray list = new JsonArray();
		for (Navigation n : store.navigations.values()) {
			if (n.appUserId == u.appUserId) {
				list.add(Reply.data("navigationId", n.navigationId, "startAddress", n.startAddress, "endAddress", n.endAddress,
						"startPoint", n.startPoint, "endPoint", n.endPoint, "status", n.status, "createDate", n.createDate,
						"warningType", typeText(n.warningType), "warningTypeId", n.warningType, "remindMileage", n.remindMileage + "米"));
			}
		}
		return Reply.ok(Reply.data("navigationList", list));
	}

	/** 列表页只带 navigationStatus, 修改页还带 warningType 与 remindsDistance: 有哪项改哪项 */
	private Reply update(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		Navigation n = store.navigationOf(u, str(req, "navigationId"));
		if (n == null) {
			return Reply.flag(Reply.FAIL);
		}
		if (str(req, "navigationStatus") != null) {
			n.status = str(req, "navigationStatus");
		}
		if (str(req, "warningType") != null) {
			n.warningType = str(req, "warningType");
		}
		if (str(req, "remindsDistance") != null) {
			n.remindMileage = str(req, "remindsDistance");
		}
		return Reply.ok(null);
	}

	private Reply delete(JsonObject req) {
		User u = store.session(req);
		if (u == null) {
			return Reply.flag(Reply.SESSION_INVALID);
		}
		Navigation n = store.navigationOf(u, str(req, "navigationId"));
		if (n == null) {
			return Reply.flag(Reply.FAIL);
		}
		store.navigations.remove(n.navigationId);
		return Reply.ok(null);
	}

	private static String address(LatLng p) {
		return Store.address(p.latitude, p.longitude);
	}

	/** 代码表 "4,3," 的显示文字 "红绿灯,限速摄像头" */
	private static String typeText(String codes) {
		List<String> texts = new ArrayList<>();
		for (String code : codes.split(",")) {
			if (code.matches("[1-5]")) {
				texts.add(TYPE_TEXT[Integer.parseInt(code)]);
			}
		}
		return String.join(",", texts);
	}

	/** "经度,纬度", 不是两个数时为 null */
	private static LatLng latLng(String point) {
		String[] parts = point == null ? new String[0] : point.split(",");
		try {
			return parts.length == 2 ? new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0])) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 点 p 到 a-b 大圆线段的距离 (米): 垂足落在线段上取横向距离, 否则取到较近端点的距离 */
	private static double distanceToRoute(LatLng a, LatLng b, LatLng p) {
		double ap = DistanceUtil.getDistance(a, p) / EARTH_RADIUS;
		double turn = bearing(a, p) - bearing(a, b);
		double across = Math.asin(Math.sin(ap) * Math.sin(turn));
		double along = Math.acos(Math.min(1, Math.cos(ap) / Math.cos(across))) * EARTH_RADIUS;
		if (Math.cos(turn) < 0) {
			return ap * EARTH_RADIUS;
		}
		if (along > DistanceUtil.getDistance(a, b)) {
			return DistanceUtil.getDistance(b, p);
		}
		return Math.abs(across) * EARTH_RADIUS;
	}

	/** a 到 b 的初始方位角 (弧度) */
	private static double bearing(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		return Math.atan2(Math.sin(dLng) * Math.cos(lat2),
				Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng));
	}

	private static List<Point> load() {
		List<Point> points = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				NavigationModule.class.getResourceAsStream("navigation-points.csv"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split(",", -1);
				Point p = new Point();
				p.kind = f[0];
				p.location = new LatLng(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
				p.speed = f[4].isEmpty() ? null : f[4];
				points.add(p);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return points;
	}
}
