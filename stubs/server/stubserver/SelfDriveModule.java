/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的自驾宝部分: SELF_DRIVE 各子类型 (找驴友, 驴团,
 * 在途位置, 车距提醒, 团员, 群发), MESSAGE 各子类型, QINIU_UPTOKEN; 并代替七牛云存储收下上传的文件
 * (/qiniu/upload) 再原样提供 (/qiniu/files/), 以及车标占位图 (启动时生成的 PNG).
 */
package stubserver;

import static stubserver.ReplacementServer.str;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import stubserver.Store.Member;
import stubserver.Store.Team;
import stubserver.Store.User;

public class SelfDriveModule implements ReplacementServer.Module {

	public static final String UPLOAD_PATH = "/qiniu/upload";
	public static final String FILES_PATH = "/qiniu/files/";
	public static final String CAR_LOGO_DIR = "/ralbelia_no_obd/images/carLogo/";
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

	private ReplacementServer server;
	private Store store;

	/** 一个 SELF_DRIVE 子类型的处理: 请求, 请求所指的用户 (已核实) */
	private interface Action {
		Reply handle(JsonObject req, User u);
	}

	@Override
	public void register(ReplacementServer s) {
		server = s;
		store = s.store();
		self("SEACH_SELF_DRIVE_USER", this::search);
		self("SELF_DRIVE_TEAM_ADD", this::teamAdd);
		self("MY_SELF_DRIVE", (req, u) -> teams(u, false));
		self("MY_SELF_DRIVE_DETAIL", (req, u) -> teams(u, true));
		self("MY_SELF_DRIVE_ADD", (req, u) -> memberState(req, u, 7));
		self("MY_SELF_DRIVE_QUIT", (req, u) -> memberState(req, u, 8));
		self("MY_SELF_DRIVE_START", this::start);
		self("SELF_DRIVE_FINISH", this::finish);
		self("MY_SELF_DRIVE_CANCEL", this::cancel);
		self("SELF_DRIVE_CURRENT_TEAM", this::currentTeam);
		self("SELF_DRIVE_CURRENT_POSITION", this::position);
		self("APP_SELF_DRIVE_REMIND_DISTANCE", this::remindDistance);
		self("APP_SELF_DRIVE_MEMBERS", this::members);
		self("APP_SELF_DRIVE_SEND_VOICE", (req, u) -> keep(req, u, "VOICE", str(req, "idList")));
		self("APP_SELF_DRIVE_SEND_MP3", (req, u) -> keep(req, u, "MP3", str(req, "idList")));
		for (String sub : new String[] { "MESSAGE", "TIMER_MESSAGE", "LOCATION_MESSAGE" }) {
			s.on("MESSAGE", sub, req -> {
				User u = store.session(req);
				return u == null ? Reply.flag(Reply.SESSION_INVALID) : keep(req, u, sub, str(req, "idList"));
			});
		}
		s.on("QINIU_UPTOKEN", req -> {
			// The upload token is a random UUID that this server only keeps in store.upTokens and
			// looks up again when a file is uploaded. A Qiniu upload token, by contrast, is a
			// signed string made of an access key, a signature and an encoded upload policy.
			String token = UUID.randomUUID().toString();
			store.upTokens.add(token);
			return Reply.ok(Reply.data("uptoken", token));
		});
		s.addContext(UPLOAD_PATH, this::upload);
		s.addContext(FILES_PATH, ex -> {
			byte[] file = store.uploads.get(ex.getRequestURI().getPath().substring(FILES_PATH.length()));
			ReplacementServer.send(ex, file == null ? 404 : 200, "audio/mpeg", file == null ? new byte[0] : file);
		});
		s.addPng(CAR_LOGO_DIR, 64, 64, 0x9ec201);
	}

	/** SELF_DRIVE 子类型, 请求以 cacheUserId 认人 */
	private void self(String sub, Action a) {
		server.on("SELF_DRIVE", sub, req -> {
			User u = store.session(req);
			return u == null ? Reply.flag(Reply.SESSION_INVALID) : a.handle(req, u);
		});
	}

	/** 按昵称 (包含) 或按范围 (searchDistance 米内) 找驴友; 不含自己和追加时已在团里的人 */
	private Reply search(JsonObject req, User u) {
		double x = Double.parseDouble(str(req, "currentPositionX")), y = Double.parseDouble(str(req, "currentPositionY"));
		store.moveTo(u, x, y);
		String name = str(req, "searchNickName");
		String range = str(req, "searchDistance");
		Team t = store.team(str(req, "selfDriveTeamId"));
		JsonArray found = new JsonArray();
		for (User o : store.users.values()) {
			double d = o.xx == null ? 0 : Store.distance(x, y, Double.parseDouble(o.xx), Double.parseDouble(o.yy));
			boolean match = range == null ? o.nickName != null && o.nickName.contains(name)
					: o.xx != null && d <= Double.parseDouble(range);
			if (o != u && match && (t == null || t.member(o) == null)) {
				Store.Terminal car = store.terminalOf(o);
				found.add(Reply.data("appUserId", o.appUserId, "carUserId", car == null ? 0 : car.carUserId, "nickName", o.nickName,
						"userLogo", o.userLogo, "plateNum", car == null ? null : car.plateNum,
						"makeName", car == null || car.carModel == null ? null : car.carModel.makeName,
						"serialName", car == null || car.carModel == null ? null : car.carModel.seriesName,
						"distance", d, "xx", o.xx == null ? null : Double.parseDouble(o.xx), "yy", o.yy == null ? null : Double.parseDouble(o.yy)));
			}
		}
		return Reply.ok(Reply.data("data", found));
	}

	/** 新驴团 (队长为请求者), 或带 selfDriveTeamId 时向该团追加; idList 为 "_12_34" (appUserId) */
	private Reply teamAdd(JsonObject req, User u) {
		Team t = store.team(str(req, "selfDriveTeamId"));
		if (t == null) {
			t = store.addTeam(u);
			t.startAddress = str(req, "startAddress");
			t.endAddress = str(req, "endAddress");
			t.startX = Double.parseDouble(str(req, "startPositionX"));
			t.startY = Double.parseDouble(str(req, "startPositionY"));
			t.endX = Double.parseDouble(str(req, "endPositionX"));
			t.endY = Double.parseDouble(str(req, "endPositionY"));
			t.routeType = req.get("routeType").getAsInt();
			t.startTime = str(req, "startTime");
		} else if (t.members.get(0).user != u) {
			return error(103, "只有发起者才能追加驴友");
		}
		for (int id : recipients(str(req, "idList"))) {
			User o = store.users.get(id);
			if (o != null && t.member(o) == null) {
				store.join(t, o, 6);
			}
		}
		return Reply.ok(Reply.data("data", new JsonArray()));
	}

	/** 用户所在的驴团 (新的在前): 我的自驾游 (不含已删除的), 或自驾详情 (已结束且参加了的) */
	private Reply teams(User u, boolean finished) {
		JsonArray list = new JsonArray();
		for (int i = store.teams.size() - 1; i >= 0; i--) {
			Team t = store.teams.get(i);
			Member me = t.member(u);
			if (me != null && t.status != 4 && (!finished || t.status == 5 && t.travels(me))) {
				JsonArray users = new JsonArray();
				for (Member m : t.members.subList(1, t.members.size())) {
					if (!finished || t.travels(m)) {
						users.add(Reply.data("selfDriveUserId", m.id, "solutionStatus", m.doStatus, "carUserId", m.user.carUserId,
								"appUserId", m.user.appUserId, "nickName", m.user.nickName, "userLogo", m.user.userLogo));
					}
				}
				list.add(Reply.data("teamInfo", teamInfo(t, me), "userInfoList", users));
			}
		}
		return Reply.ok(finished ? Reply.data("type", 100, "data", list) : Reply.data("data", list));
	}

	private JsonObject teamInfo(Team t, Member me) {
		Member lead = t.members.get(0);
		long end = t.realEnd > 0 ? t.realEnd : System.currentTimeMillis();
		return Reply.data("teamId", t.teamId, "selfDriveUserId", lead.id, "mySelfDriveUserId", me.id, "status", t.status,
				"doStatus", me != lead ? me.doStatus : t.status == 2 ? 2 : 1, "nikeName", lead.user.nickName,
				"userLogo", lead.user.userLogo, "carUserId", lead.user.carUserId, "startAddress", t.startAddress,
				"endAddress", t.endAddress, "startTime", t.startTime, "routeType", t.routeType, "startPositionX", t.startX,
				"startPositionY", t.startY, "endPositionX", t.endX, "endPositinY", t.endY,
				"realStartTime", t.realStart > 0 ? time(t.realStart) : null, "realEndTime", t.realEnd > 0 ? time(t.realEnd) : null,
				"diffTime", t.realEnd > 0 ? "" + (t.realEnd - t.realStart) / 60000 : null,
				"distance", t.realEnd > 0 ? "" + Math.round(t.distance) : null,
				"teamDuration", t.realStart > 0 ? (end - t.realStart) / 1000 : 0, "teamDistance", Math.round(t.distance));
	}

	/** 团员加入 (7) 或退出 (8) 未开始的驴团 */
	private Reply memberState(JsonObject req, User u, int doStatus) {
		Team t = store.team(str(req, "selfDriveTeamId"));
		Member me = t == null ? null : t.member(u);
		if (me == null || me == t.members.get(0) || t.status != 1) {
			return error(103, "不能加入或退出此驴团");
		}
		me.doStatus = doStatus;
		return ok();
	}

	/** 队长开始自驾; 已在别的进行中驴团里时不能开始 */
	private Reply start(JsonObject req, User u) {
		Team t = store.team(str(req, "selfDriveTeamId"));
		if (t == null || t.members.get(0).user != u || t.status != 1) {
			return error(103, "此驴团不能开始自驾");
		}
		if (store.goingTeamOf(u) != null) {
			return error(104, "您已有进行中的驴团，请先结束它");
		}
		t.status = 2;
		t.realStart = System.currentTimeMillis();
		return ok();
	}

	private Reply finish(JsonObject req, User u) {
		Team t = store.team(str(req, "selfDriveTeamId"));
		if (t == null || t.members.get(0).user != u || t.status != 2) {
			return error(103, "此驴团不在自驾中");
		}
		t.status = 5;
		t.realEnd = System.currentTimeMillis();
		return ok();
	}

	/** 队长删除驴团, 团员把驴团从自己的列表里删去; 进行中的不能删 */
	private Reply cancel(JsonObject req, User u) {
		Team t = store.team(str(req, "selfDriveTeamId"));
		if (t == null || t.member(u) == null || t.status == 2) {
			return error(103, "正在进行中的驴团不能删除！");
		}
		if (t.members.get(0).user == u) {
			t.status = 4;
		} else {
			t.members.remove(t.member(u));
		}
		return ok();
	}

	/** 请求者在途的驴团; 没有时 teamId 为 0. isTeamLeader: 0 队长, 2 团员 */
	private Reply currentTeam(JsonObject req, User u) {
		Team t = store.goingTeamOf(u);
		if (t == null) {
			return Reply.ok(Reply.data("teamId", 0));
		}
		Member me = t.member(u);
		return Reply.ok(Reply.data("teamId", t.teamId, "userId", me.id, "isTeamLeader", me == t.members.get(0) ? 0 : 2,
				"chooseDistance", me.chooseDistance, "remindDistance", List.of("500", "1000", "2000", "3000"),
				"isCarUser", u.bound() ? 1 : 0));
	}

	/** 记下请求者的位置, 回复在途各人最后的位置和与请求者的距离; 驴团已结束时回复 103 */
	private Reply position(JsonObject req, User u) {
		Team t = store.team(str(req, "selfDriveTeamId"));
		Member me = t == null ? null : t.member(u);
		if (me == null || t.status != 2) {
			return error(103, "驴团的自驾已经结束，是否查看自驾详情？");
		}
		double x = Double.parseDouble(str(req, "currentPositionX")), y = Double.parseDouble(str(req, "currentPositionY"));
		store.moveTo(u, x, y);
		JsonArray positions = new JsonArray();
		for (Member m : t.members) {
			if (t.travels(m) && m.user.xx != null) {
				double mx = Double.parseDouble(m.user.xx), my = Double.parseDouble(m.user.yy);
				positions.add(Reply.data("userId", m.id, "nickName", m.user.nickName, "xx", mx, "yy", my,
						"distance", Store.distance(x, y, mx, my)));
			}
		}
		return Reply.ok(Reply.data("isContinue", true, "myUserId", me.id, "positions", positions));
	}

	private Reply remindDistance(JsonObject req, User u) {
		Team t = store.team(str(req, "selfDriveTeamId"));
		Member me = t == null ? null : t.member(u);
		if (me == null || !t.travels(me)) {
			return error(103, "您不在此驴团中");
		}
		me.chooseDistance = req.get("remindDistance").getAsInt();
		return ok();
	}

	/** 在途的其他团员; 七个键客户端都按字符串必读; 客户端以 defaultUserLogoPath + userLogo 为头像地址, 所以前者为空, 后者是完整地址 */
	private Reply members(JsonObject req, User u) {
		Team t = store.team(str(req, "selfDriveTeamId"));
		JsonArray list = new JsonArray();
		for (Member m : t == null ? List.<Member> of() : t.members) {
			if (m.user != u && t.travels(m)) {
				Store.Terminal car = store.terminalOf(m.user);
				list.add(Reply.data("carUserId", m.user.carUserId, "plateNum", car == null ? "" : car.plateNum,
						"nickName", m.user.nickName, "userLogo", Reply.logo(server, m.user.userLogo), "utId", t.teamId,
						"appUserId", m.user.appUserId, "userId", m.id));
			}
		}
		return Reply.ok(Reply.data("defaultUserLogoPath", "", "teamList", list));
	}

	/** 为 idList 中的每个 id 存一条消息 */
	private Reply keep(JsonObject req, User u, String kind, String idList) {
		List<Integer> to = recipients(idList);
		if (to.isEmpty()) {
			return error(103, "没有收信的驴友");
		}
		for (int id : to) {
			Store.Message m = new Store.Message();
			m.from = u;
			m.toAppUserId = id;
			m.kind = kind;
			m.request = req;
			store.messages.add(m);
		}
		return ok();
	}

	/** "_12_34", "12_34" 或 "12" 中的 appUserId */
	private static List<Integer> recipients(String idList) {
		List<Integer> list = new ArrayList<>();
		for (String id : (idList == null ? "" : idList).split("_")) {
			if (!id.isEmpty()) {
				list.add(Integer.valueOf(id));
			}
		}
		return list;
	}

	/** 七牛替身的上传: multipart 的 token, key, file; 回复 key, hash, fsize, url */
	private void upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(ReplacementServer.readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
		Map<String, String> parts = new HashMap<>();
		for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = PART_NAME.matcher(part);
			if (head > 0 && m.find() && m.start() < head) {
				parts.put(m.group(1), part.substring(head + 4, part.length() - 2));
			}
		}
		String key = parts.get("key");
		if (!store.upTokens.contains(parts.get("token")) || key == null || parts.get("file") == null) {
			ReplacementServer.send(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] file = parts.get("file").getBytes(StandardCharsets.ISO_8859_1);
		store.uploads.put(key, file);
		JsonObject reply = Reply.data("key", key, "hash", hash(file), "fsize", file.length, "url", server.url(FILES_PATH + key));
		ReplacementServer.send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String hash(byte[] file) {
		try {
			// The hash is the URL-safe Base64 of the plain SHA-1 digest of the whole file. Qiniu's
			// hash (its etag) is different: it puts a prefix byte before the digest, and for files
			// over 4 MB it hashes the SHA-1 digests of the 4 MB blocks.
			return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(file));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Reply ok() {
		return Reply.ok(Reply.data("type", 100));
	}

	private static Reply error(int type, String message) {
		return Reply.ok(Reply.data("type", type, "errorMessage", message));
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}
}
