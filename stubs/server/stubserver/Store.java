/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的数据库. 全部状态在内存中, 随服务器存活.
 * 启动时没有用户也没有终端. 访问时请持有本对象的锁 (服务器处理请求时即如此).
 */
package stubserver;

import java.time.LocalDate;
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

	private static Long num(String s) {
		try {
			return s == null ? null : Long.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
