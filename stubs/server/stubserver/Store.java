/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的数据库. 全部状态在内存中, 随服务器存活.
 * 启动时没有用户也没有终端. 访问时请持有本对象的锁 (服务器处理请求时即如此).
 */
package stubserver;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.baidu.mapapi.search.core.PlaceList;
import com.google.gson.JsonObject;

public class Store {

	/** carUserId 不小于此值 = 未绑定终端的 app 用户 (1000000000 + appUserId) */
	public static final long UNBOUND = 1000000000L;
	public static final int CODE_DAILY_LIMIT = 5;

	public static class User {
		public int appUserId;
		public String mobileNum;
		public String password;
		public String nickName;
		/** 头像: 文件名 (上传目录下) 或绝对 URL, 可为 null */
		public String userLogo;
		public String secretKey;
		public long carUserId;
		public boolean is818;
		public boolean is919;
		public String deviceToken;
		public String userKey;
		/** 最后位置 (经度/纬度文本) */
		public String xx, yy;

		public boolean bound() {
			return carUserId < UNBOUND;
		}
	}

	public static class CarModel {
		public String brandName, makeName, seriesName;

		public CarModel(String brandName, String makeName, String seriesName) {
			this.brandName = brandName;
			this.makeName = makeName;
			this.seriesName = seriesName;
		}
	}

	/** OBD 终端 (设备本身不重建, 只有它的记录) */
	public static class Terminal {
		public long carUserId;
		public String imei;
		/** SIM 卡号 (gprsNum) */
		public String sim;
		public String plateNum;
		public String ownerMobile;
		public String companyName;
		public CarModel carModel;
		/** 已开卡 */
		public boolean opened;
		/** 停机, 需续费 */
		public boolean standby;
		/** 总里程 (公里) */
		public int totalMileage;
		/** 点火状态 "0" 熄火 / "1" 点火 */
		public String acc = "0";

		/** 服务已激活 (APP_SETTING CAR_ACTIVACE) */
		public boolean activated;

		// ---- 开卡 (OpenCardModule): 第一步记下车主姓名, 第二步的车辆信息 ----
		public String userName;
		public String displaceName, modelName, buyCarDate, insuranceDate, openCardDate;

		// ---- 遥测数据 (终端上报, 只经 Store.report/addTrip/addEvent 进入): 位置, 行程, 事件; 其余按日推算.
		// 故障, 体检等列表也加在这里 ----
		/** 定时位置上报, 按时间先后 */
		public final List<Report> reports = new ArrayList<>();
		public final List<Trip> trips = new ArrayList<>();
		public final List<Event> events = new ArrayList<>();
		/** 检测结果 (诊断宝), 按时间先后; 只经 Store.addCheck 进入 */
		public final List<Check> checks = new ArrayList<>();
		/** 车辆支持 OBD 读取; 不支持时诊断答 1002 */
		public boolean obd = true;

		/** 最后一次上报, 从未上报为 null */
		public Report last() {
			return reports.isEmpty() ? null : reports.get(reports.size() - 1);
		}

		/** 停车处: 末尾一串熄火上报中的第一条 (熄火的时间和地点); 点火中或从未上报为 null */
		public Report parking() {
			Report p = null;
			for (int i = reports.size() - 1; i >= 0 && !reports.get(i).acc; i--) {
				p = reports.get(i);
			}
			return p;
		}

		/** time 时的点火状态 (此前最后一次上报的) */
		public boolean accAt(LocalDateTime time) {
			boolean acc = false;
			for (Report r : reports) {
				if (!r.time.isAfter(time)) {
					acc = r.acc;
				}
			}
			return acc;
		}

		/** 日志号在 startLogId 与 endLogId 之间 (不含两端) 的上报 */
		public List<Report> between(long startLogId, long endLogId) {
			List<Report> list = new ArrayList<>();
			for (Report r : reports) {
				if (r.logId > startLogId && r.logId < endLogId) {
					list.add(r);
				}
			}
			return list;
		}

		/** 当天开始的行程 (点火次数即其个数) */
		public List<Trip> trips(LocalDate day) {
			List<Trip> list = new ArrayList<>();
			for (Trip p : trips) {
				if (p.start.time.toLocalDate().equals(day)) {
					list.add(p);
				}
			}
			return list;
		}

		public List<Event> events(LocalDate day) {
			List<Event> list = new ArrayList<>();
			for (Event e : events) {
				if (e.time.toLocalDate().equals(day)) {
					list.add(e);
				}
			}
			return list;
		}

		/** 当天行程里程 (公里) */
		public double mileage(LocalDate day) {
			double km = 0;
			for (Trip p : trips(day)) {
				km += p.mileage;
			}
			return km;
		}

		/** 当天累计行驶分钟 */
		public int drivingMinutes(LocalDate day) {
			int minutes = 0;
			for (Trip p : trips(day)) {
				minutes += p.minutes();
			}
			return minutes;
		}

		/** 当天最高时速 (km/h) */
		public int topSpeed(LocalDate day) {
			int top = 0;
			for (Trip p : trips(day)) {
				top = Math.max(top, p.topSpeed);
			}
			return top;
		}
	}

	/** 终端的一次定时位置上报; logId 由 Store 依次编号 */
	public static class Report {
		public long logId;
		public LocalDateTime time;
		public double lat, lng;
		/** km/h */
		public int speed;
		/** 点火 */
		public boolean acc;
		/** 定位方式, 如 "GPS定位", "基站定位" */
		public String fixType;
	}

	/** 一段行程 (点火到熄火), 起止是终端的两次上报 */
	public static class Trip {
		public Report start, end;
		/** 公里 */
		public double mileage;
		/** 油耗 (升) */
		public double fuel;
		/** 起止之间上报的最高时速 */
		public int topSpeed;

		public int minutes() {
			return (int) Duration.between(start.time, end.time).toMinutes();
		}

		/** 平均时速 (km/h) */
		public int avgSpeed() {
			return minutes() == 0 ? 0 : (int) Math.round(mileage * 60 / minutes());
		}
	}

	/** 防盗事件: 疑似砸车 (震动) 或拖吊 */
	public static class Event {
		public static final String IMPACT = "疑似砸车";
		public static final String TOWING = "疑似拖吊";
		public LocalDateTime time;
		public double lat, lng;
		/** IMPACT 或 TOWING */
		public String kind;
	}

	// ---- 终端遥测: 测试/试用 API (服务器不自己产生遥测数据) ----
	private long nextLogId = 1;

	/** 终端上报一次 GPS 定位的位置 */
	public synchronized Report report(Terminal t, LocalDateTime time, double lat, double lng, int speed, boolean acc) {
		return report(t, time, lat, lng, speed, acc, "GPS定位");
	}

	/** 终端上报一次位置及其定位方式, 也更新终端当前的点火状态 acc */
	public synchronized Report report(Terminal t, LocalDateTime time, double lat, double lng, int speed, boolean acc, String fixType) {
		Report r = new Report();
		r.logId = nextLogId++;
		r.time = time;
		r.lat = lat;
		r.lng = lng;
		r.speed = speed;
		r.acc = acc;
		r.fixType = fixType;
		t.reports.add(r);
		t.acc = acc ? "1" : "0";
		return r;
	}

	/** 终端报告一段行程, 起止为它此前的两次上报; 最高时速取其间 (含两端) 上报的最大值; 里程计入总里程 */
	public synchronized Trip addTrip(Terminal t, Report start, Report end, double mileage, double fuel) {
		Trip p = new Trip();
		p.start = start;
		p.end = end;
		p.mileage = mileage;
		p.fuel = fuel;
		for (Report r : t.reports) {
			if (r.logId >= start.logId && r.logId <= end.logId) {
				p.topSpeed = Math.max(p.topSpeed, r.speed);
			}
		}
		t.trips.add(p);
		t.totalMileage += (int) Math.round(mileage);
		return p;
	}

	/** 终端报告一次防盗事件, kind 为 Event.IMPACT 或 Event.TOWING */
	public synchronized Event addEvent(Terminal t, LocalDateTime time, double lat, double lng, String kind) {
		Event e = new Event();
		e.time = time;
		e.lat = lat;
		e.lng = lng;
		e.kind = kind;
		t.events.add(e);
		return e;
	}

	// ---- 诊断宝: 终端的检测 (点火当刻的自动检测, "开始检测" 的手动检测) ----

	/** 一次检测的结果 */
	public static class Check {
		public LocalDateTime time;
		/** 自动检测 (点火当刻自检) 或手动检测 */
		public boolean automatic;
		/** 检测时车辆所在: 此前最后一次上报, 从未上报为 null */
		public Report place;
		/** 数据项, 键同客户端 EcuJson: acc (车辆状态文本), mileage, avgConsume, engineSpeed, engineTime, nowSpeed, temp, voltage, tr, load,
		 * n020Count (急加速), n021Count (急减速), n022Count (急转弯), ldleCount (长时间怠速), notHotCarCount (不热车), 均为文本 */
		public Map<String, String> values;
		/** 12 项状态, 每字符 '0' 正常 / '1' 异常, 依次为 点火, 冷却, 启动, 制动, 燃油, 行驶, 润滑, 传动系统,
		 * 急加减速, 长时间怠速, 急转弯, 不热车行为 */
		public String states;
		/** 诊断结果, 如 "有病请就医" */
		public String result;
		/** 故障码及其定义, 按终端报告的顺序 */
		public List<Fault> faults;
	}

	/** 一个故障码及其定义 (字段名同客户端 ErrorDetail) */
	public static class Fault {
		public String errorCode, chineseDesc, englishDesc, scope, bgInfo;

		public Fault(String errorCode, String chineseDesc, String englishDesc, String scope, String bgInfo) {
			this.errorCode = errorCode;
			this.chineseDesc = chineseDesc;
			this.englishDesc = englishDesc;
			this.scope = scope;
			this.bgInfo = bgInfo;
		}
	}

	/** 终端报告一次检测; 地点取 time 时此前的最后一次上报 */
	public synchronized Check addCheck(Terminal t, LocalDateTime time, boolean automatic, Map<String, String> values, String states,
			String result, Fault... faults) {
		Check c = new Check();
		c.time = time;
		c.automatic = automatic;
		for (Report r : t.reports) {
			if (!r.time.isAfter(time)) {
				c.place = r;
			}
		}
		c.values = values;
		c.states = states;
		c.result = result;
		c.faults = List.of(faults);
		t.checks.add(c);
		return c;
	}

	// ---- 诊断宝 end ----

	/** 坐标处的地址: 百度检索替身地点表 (PlaceList) 中最近地点的地址; 离所有地点都远时无结果, 为 null */
	public static String address(double lat, double lng) {
		PlaceList.Place p = PlaceList.nearest(lat, lng);
		return p == null ? null : p.address;
	}

	// ---- 记账宝: 帐目 ----

	/** carUserId -> 该用户的帐目, 按添加顺序; 每笔即 ACCOUNT_ADD 请求原样 (accountTypeStr, recordDateStr 与各类字段) */
	public final Map<Long, List<JsonObject>> expenses = new HashMap<>();

	// ---- 我的设置: 车辆设置与提醒, 上传的头像 ----

	/** 一辆车 (carUserId) 的设置, 未设置时为出厂默认值. 养护提醒读 maintenanceMileage, renewal, inspection */
	public static class CarSettings {
		/** 终端语音音量 0..5, position 为 TERMINAL 请求的 position */
		public int voice = 3, position = 1;
		/** 电子狗语音 */
		public boolean isEdogOpen = true;
		/** 保养提醒里程 (公里), 续保与年检提前提醒天数 (CURING) */
		public int maintenanceMileage = 5000, renewal = 30, inspection = 30;
		/** 流量卡到期提前提醒天数, 流量提醒值 (GPRS_FLOW 的 card, flow) */
		public int card = 10, warnLiuLiang = 5;
		/** 超速提醒车速 km/h (VEHICLE_ALARM) */
		public int speed = 120;
		/** 防瞌睡: 开关 1/0, 间隔分钟, 铃声 id (ANTI_SLEEP) */
		public int antiSleepOpen = 0;
		public String intervalTime = "30", ringingType = "1";
		/** 流量卡开通月与已用流量 (MB): 运营商/终端的数据, 只由测试写入 */
		public String gprsCardUseTime = "", useLiuLiang = "0";
	}

	/** carUserId -> 设置 */
	public final Map<Long, CarSettings> carSettings = new HashMap<>();
	/** 上传的头像: 文件名 -> JPEG 内容 (User.userLogo 存文件名) */
	public final Map<String, byte[]> logoFiles = new HashMap<>();

	/** 该车的设置, 第一次用到时为默认值 */
	public CarSettings settingsOf(long carUserId) {
		return carSettings.computeIfAbsent(carUserId, k -> new CarSettings());
	}

	// ---- 抽奖, 竞猜与订单 (ShopModule) ----

	/** 每人每天的抽奖次数 */
	public static final int LOTTERY_TIMES = 3;
	/** 中得的代金券有效天数 */
	public static final int COUPON_DAYS = 7;
	/** 转盘上的奖品 (代金券) 与面值 (元), 最后一项是今日大奖 */
	public static final String[] PRIZES = { "10元代金券", "20元代金券", "50元代金券", "100元代金券" };
	public static final int[] PRIZE_VALUES = { 10, 20, 50, 100 };
	/** 今日大奖每天的份数 (客户端只有剩 1~9 份的图, 所以最后一份不抽出) */
	public static final int BIG_PRIZE_QUOTA = 5;
	public static final String PRODUCT_NAME = "酷车侠";
	public static final int PRODUCT_PRICE = 699;
	/** 产品颜色 {id, 名称}, 与 OrderCreateActivity 的默认列表同号 */
	public static final String[][] PRODUCT_COLORS = { { "1", "大黄蜂" }, { "2", "汽车银" }, { "3", "霸天黑" } };

	/** 一次抽奖, 所得即一张代金券 */
	public static class Draw {
		public int id;
		public int appUserId;
		public LocalDateTime time;
		public String prize;
		public int value;
		/** 用了这张券的订单, 未用为 null */
		public Order order;
	}

	/** 一个用户的竞猜 (每人一条, 再猜即改) */
	public static class Guess {
		public int price;
		/** "1" 大黄蜂, "2" 霸天黑, "3" 汽车银 (GuessActivity 的编号) */
		public String color;
	}

	public static class Order {
		public int orderId;
		public String orderNumber;
		public int appUserId;
		public LocalDateTime createTime;
		/** "0" 未支付, "1" 已支付, "2" 已取消 */
		public String status = "0";
		public String customerName, customerMobile, customerAddress;
		public String productName, productColor;
		/** 实付 (元), 已减去代金券 */
		public int price;
	}

	public final List<Draw> draws = new ArrayList<>();
	/** appUserId -> 竞猜 */
	public final Map<Integer, Guess> guesses = new LinkedHashMap<>();
	public final List<Order> orders = new ArrayList<>();

	// ---- 抽奖, 竞猜与订单 结束 ----

	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final Map<Long, Terminal> terminals = new LinkedHashMap<>();
	/** 首页公告 */
	public final List<String> notices = new ArrayList<>(List.of("欢迎使用车主服务, 祝您一路平安!"));
	/** 每个手机号最后发出的验证码 */
	private final Map<String, String> codes = new HashMap<>();
	/** "手机号@日期" -> 当天已发验证码数 */
	private final Map<String, Integer> codeCounts = new HashMap<>();
	private final Random random = new Random();
	private long nextCarUserId = 100001;

	/**
	 * 测试/试用 API: 加入一台已售出的终端 (服务器不会自己产生终端). 有 ownerMobile 即已为该车主开卡,
	 * 该号码的用户注册时即绑定它; ownerMobile 为 null 则尚未开卡 (经 OPEN_CARD 开通). carModel 可为 null.
	 */
	public synchronized Terminal addTerminal(String imei, String sim, String plateNum, String ownerMobile, String companyName, CarModel carModel) {
		Terminal t = new Terminal();
		t.carUserId = nextCarUserId++;
		t.imei = imei;
		t.sim = sim;
		t.plateNum = plateNum;
		t.ownerMobile = ownerMobile;
		t.companyName = companyName;
		t.carModel = carModel;
		t.opened = ownerMobile != null;
		terminals.put(t.carUserId, t);
		return t;
	}

	// ---- 行车宝 (电子狗导航): 每个用户的导航设置 ----

	public static class Navigation {
		public String navigationId;
		/** 所属用户 (appUserId) */
		public int appUserId;
		/** "经度,纬度" */
		public String startPoint, endPoint;
		public String startAddress, endAddress;
		/** 提醒类型代码, 如 "4,3," (1 服务区/停车场, 2 加油站, 3 摄像头, 4 红绿灯, 5 收费站) */
		public String warningType;
		/** 提醒距离 (米, 文本) */
		public String remindMileage;
		/** "0" 激活 / "1" 休眠 */
		public String status = "0";
		public String createDate;
	}

	public final Map<String, Navigation> navigations = new LinkedHashMap<>();
	private int nextNavigationId = 1;

	public synchronized Navigation addNavigation(User u, String startPoint, String startAddress, String endPoint, String endAddress,
			String warningType, String remindMileage) {
		Navigation n = new Navigation();
		n.navigationId = "" + nextNavigationId++;
		n.appUserId = u.appUserId;
		n.startPoint = startPoint;
		n.startAddress = startAddress;
		n.endPoint = endPoint;
		n.endAddress = endAddress;
		n.warningType = warningType;
		n.remindMileage = remindMileage;
		n.createDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		navigations.put(n.navigationId, n);
		return n;
	}

	/** 用户 u 的导航, 不是他的或不存在为 null */
	public Navigation navigationOf(User u, String navigationId) {
		Navigation n = navigationId == null ? null : navigations.get(navigationId);
		return n != null && n.appUserId == u.appUserId ? n : null;
	}

	// ---- 行车宝 end ----

	// ---- 晒车宝 (0–50 公里加速 PK, 分享) 与祝福宝 ----

	/** 一次 0–50 km/h 加速成绩 (PK_TOP_ADD) */
	public static class PKGrade {
		public int appUserId;
		/** 秒 */
		public float second;
		/** "yyyy-MM-dd HH:mm" */
		public String createDate;
	}

	/** 一次分享 (USER_SHARE / USER_PK_SHARE): 分享页 /share/<id> 显示分享时的内容 */
	public static class Share {
		public String id;
		public int appUserId;
		public String title, text;
	}

	/** 送出的祝福 (WISH_COMMIT), 留给收听的好友 */
	public static class Wish {
		public int fromAppUserId, toAppUserId;
		public long toCarUserId;
		/** 1 衷心祝福 / 2 搞笑逗闷 / 3 畅听音乐 */
		public int wishType;
		public String messageId, content, createDate;
	}

	public final List<PKGrade> pkGrades = new ArrayList<>();
	public final Map<String, Share> shares = new LinkedHashMap<>();
	public final List<Wish> wishes = new ArrayList<>();

	/** 用户 u 在 time 存下一次加速成绩 */
	public synchronized PKGrade addPKGrade(User u, float second, LocalDateTime time) {
		PKGrade g = new PKGrade();
		g.appUserId = u.appUserId;
		g.second = second;
		g.createDate = time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		pkGrades.add(g);
		return g;
	}

	public Share addShare(User u, String title, String text) {
		Share s = new Share();
		s.id = "" + (shares.size() + 1);
		s.appUserId = u.appUserId;
		s.title = title;
		s.text = text;
		shares.put(s.id, s);
		return s;
	}

	// ---- 晒车宝与祝福宝 end ----

	/** 新建未绑定用户 */
	public User addUser(String mobileNum, String password, String nickName, String userLogo) {
		User u = new User();
		u.appUserId = users.size() + 1;
		u.mobileNum = mobileNum;
		u.password = password;
		u.nickName = nickName;
		u.userLogo = userLogo;
		u.secretKey = UUID.randomUUID().toString().replace("-", "");
		u.carUserId = UNBOUND + u.appUserId;
		users.put(u.appUserId, u);
		return u;
	}

	public void bind(User u, Terminal t) {
		u.carUserId = t.carUserId;
	}

	public User userByMobile(String mobileNum) {
		for (User u : users.values()) {
			if (u.mobileNum.equals(mobileNum)) {
				return u;
			}
		}
		return null;
	}

	public User userByCarUserId(long carUserId) {
		for (User u : users.values()) {
			if (u.carUserId == carUserId) {
				return u;
			}
		}
		return null;
	}

	/** 用户绑定的终端, 未绑定为 null */
	public Terminal terminalOf(User u) {
		return terminals.get(u.carUserId);
	}

	/** 车主手机号为 mobileNum, 已开卡且尚未绑定用户的终端 */
	public Terminal freeTerminalOfOwner(String mobileNum) {
		for (Terminal t : terminals.values()) {
			if (t.opened && mobileNum.equals(t.ownerMobile) && userByCarUserId(t.carUserId) == null) {
				return t;
			}
		}
		return null;
	}

	// ---- 开卡 (OpenCardModule) ----

	public Terminal terminalByImei(String imei) {
		for (Terminal t : terminals.values()) {
			if (t.imei.equals(imei)) {
				return t;
			}
		}
		return null;
	}

	/**
	 * 请求所指的用户: appUserId (非 0) 与 id/carUserId/cacheUserId 中有的都须指向同一用户, 否则 null
	 * (登录失效, 1018).
	 */
	public User session(JsonObject req) {
		Long app = num(ReplacementServer.str(req, "appUserId"));
		Long car = null;
		for (String k : new String[] { "id", "carUserId", "cacheUserId" }) {
			if (car == null) {
				car = num(ReplacementServer.str(req, k));
			}
		}
		if (app != null && app != 0) {
			User u = users.get(app.intValue());
			return u != null && (car == null || u.carUserId == car) ? u : null;
		}
		return car == null ? null : userByCarUserId(car);
	}

	// ---- 自驾宝 (SelfDriveModule): 驴团, 团员, 位置, 消息, 七牛替身收下的文件 ----

	/** 驴团 */
	public static class Team {
		public int teamId;
		/** 1 未开始, 2 进行中, 4 已删除, 5 已结束 */
		public int status = 1;
		public String startAddress, endAddress, startTime;
		/** 起点/终点经度 (X) 纬度 (Y) */
		public double startX, startY, endX, endY;
		public int routeType;
		/** 实际开始/结束时刻 (毫秒), 没有为 0 */
		public long realStart, realEnd;
		/** 进行中队长上报的位置累计的里程 (米) */
		public double distance;
		/** 第一个是队长 */
		public final List<Member> members = new ArrayList<>();

		public Member member(User u) {
			for (Member m : members) {
				if (m.user == u) {
					return m;
				}
			}
			return null;
		}

		/** 队长或已加入的团员 (在途的人) */
		public boolean travels(Member m) {
			return m == members.get(0) || m.doStatus == 7;
		}
	}

	/** 团员, id 即 selfDriveUserId */
	public static class Member {
		public int id;
		public User user;
		/** 队长 1; 团员 6 被邀请, 7 已加入, 8 已退出 */
		public int doStatus;
		/** 车距提醒 (米), -1 关闭 */
		public int chooseDistance = -1;
	}

	/** 发给一个 app 用户的消息 (MESSAGE 各子类型, 群发文字语音, 真人语音); request 为原请求 */
	public static class Message {
		public User from;
		public int toAppUserId;
		public String kind;
		public JsonObject request;
	}

	public final List<Team> teams = new ArrayList<>();
	public final List<Message> messages = new ArrayList<>();
	/** 发出的七牛上传 token */
	public final List<String> upTokens = new ArrayList<>();
	/** 七牛替身收下的文件, 按 key */
	public final Map<String, byte[]> uploads = new HashMap<>();
	private int nextMemberId = 1;

	/** 新驴团, leader 为队长 */
	public synchronized Team addTeam(User leader) {
		Team t = new Team();
		t.teamId = teams.size() + 1;
		teams.add(t);
		join(t, leader, 1);
		return t;
	}

	public synchronized Member join(Team t, User u, int doStatus) {
		Member m = new Member();
		m.id = nextMemberId++;
		m.user = u;
		m.doStatus = doStatus;
		t.members.add(m);
		return m;
	}

	public Team team(String teamId) {
		for (Team t : teams) {
			if (("" + t.teamId).equals(teamId)) {
				return t;
			}
		}
		return null;
	}

	/** 用户在途的驴团 (进行中, 为队长或已加入), 没有为 null */
	public Team goingTeamOf(User u) {
		for (Team t : teams) {
			if (t.status == 2 && t.member(u) != null && t.travels(t.member(u))) {
				return t;
			}
		}
		return null;
	}

	/** 用户的新位置 (app 上报或测试给出); 队长在途时累计驴团里程 */
	public synchronized void moveTo(User u, double lng, double lat) {
		Team t = goingTeamOf(u);
		if (t != null && t.members.get(0).user == u && u.xx != null) {
			t.distance += distance(Double.parseDouble(u.xx), Double.parseDouble(u.yy), lng, lat);
		}
		u.xx = "" + lng;
		u.yy = "" + lat;
	}

	/** 大圆距离 (米) */
	public static double distance(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** 发给该用户的消息 */
	public synchronized List<Message> messagesTo(User u) {
		List<Message> list = new ArrayList<>();
		for (Message m : messages) {
			if (m.toAppUserId == u.appUserId) {
				list.add(m);
			}
		}
		return list;
	}

	/** 发新验证码 (6 位) 并打印 (代替短信网关); 超过当天上限返回 null */
	public String newCode(String mobileNum) {
		String key = mobileNum + "@" + LocalDate.now();
		int n = codeCounts.getOrDefault(key, 0);
		if (n >= CODE_DAILY_LIMIT) {
			return null;
		}
		codeCounts.put(key, n + 1);
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobileNum, code);
		System.out.println("[SMS] " + mobileNum + " " + code);
		return code;
	}

	/** 该号码最后收到的验证码, 没有为 null */
	public synchronized String lastCode(String mobileNum) {
		return codes.get(mobileNum);
	}

	// ---- 社区: 评论, 咨询与收藏 (CommunityModule) ----

	/** 评论 */
	public static class Comment {
		public int commentId;
		public User author;
		/** 来源 1 诊断宝 … 9 祝福宝 */
		public int type;
		public String content;
		public String createTime;
		/** 赞数 */
		public int upNum;
		/** 收藏了它的用户 (appUserId) */
		public final java.util.Set<Integer> favoredBy = new java.util.HashSet<>();
	}

	/** 咨询 */
	public static class Consult {
		public int consultId;
		public User author;
		public String content;
		public String createTime;
		/** 客服的回复, 未回复为 "" */
		public String reply = "";
		public final java.util.Set<Integer> favoredBy = new java.util.HashSet<>();
	}

	/** 新的在前 */
	public final List<Comment> comments = new ArrayList<>();
	public final List<Consult> consults = new ArrayList<>();

	/** 发表评论 (COMMENT_ADD 即调用它; 测试可直接调用, 代替别的用户发表) */
	public synchronized Comment addComment(User author, int type, String content) {
		Comment c = new Comment();
		c.commentId = comments.size() + 1;
		c.author = author;
		c.type = type;
		c.content = content;
		c.createTime = postTime();
		comments.add(0, c);
		return c;
	}

	/** 提交咨询 (CONSULT_ADD 即调用它; 测试可直接调用) */
	public synchronized Consult addConsult(User author, String content) {
		Consult c = new Consult();
		c.consultId = consults.size() + 1;
		c.author = author;
		c.content = content;
		c.createTime = postTime();
		consults.add(0, c);
		return c;
	}

	/**
	 * 测试/试用 API: 客服回复编号为 consultId 的咨询 (客服团队不重建, 回复只经此调用进入); 没有该咨询为 null.
	 */
	public synchronized Consult reply(int consultId, String reply) {
		for (Consult c : consults) {
			if (c.consultId == consultId) {
				c.reply = reply;
				return c;
			}
		}
		return null;
	}

	/** 发表时间文本, 客户端只显示日期部分 */
	private static String postTime() {
		return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static Long num(String s) {
		try {
			return s == null ? null : Long.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
