/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的数据库. 全部状态在内存中, 随服务器存活.
 * 启动时没有用户也没有终端. 访问时请持有本对象的锁 (服务器处理请求时即如此).
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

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

		// ---- 遥测数据 (终端上报): 位置, 行程, 故障, 体检等列表加在这里 ----

		/** 今日累计行驶分钟, 将由今日行程计算; 目前没有行程列表, 为 0 */
		public int todayDrivingMinutes() {
			return 0;
		}

		/** 今日最高时速 (km/h), 将由今日行程计算; 目前为 0 */
		public int todayTopSpeed() {
			return 0;
		}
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
	 * 测试/试用 API: 加入一台已售出的终端 (服务器不会自己产生终端). ownerMobile 的用户注册时即绑定它.
	 * carModel 可为 null.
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
		terminals.put(t.carUserId, t);
		return t;
	}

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

	public User userBySecretKey(String secretKey) {
		for (User u : users.values()) {
			if (u.secretKey.equals(secretKey)) {
				return u;
			}
		}
		return null;
	}

	/** 用户绑定的终端, 未绑定为 null */
	public Terminal terminalOf(User u) {
		return terminals.get(u.carUserId);
	}

	/** 车主手机号为 mobileNum 且尚未绑定用户的终端 */
	public Terminal freeTerminalOfOwner(String mobileNum) {
		for (Terminal t : terminals.values()) {
			if (mobileNum.equals(t.ownerMobile) && userByCarUserId(t.carUserId) == null) {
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

	private static Long num(String s) {
		try {
			return s == null ? null : Long.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
