/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的社区部分: 评论 (发表, 按来源分页, 赞, 收藏),
 * 咨询 (提交, 分页, 收藏), 我的收藏, 以及客服头像 (启动时生成的纯色 PNG).
 */
package stubserver;

import static stubserver.ReplacementServer.str;

import java.util.List;
import java.util.Set;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Store.Comment;
import stubserver.Store.Consult;
import stubserver.Store.User;

/**
 * 请求 type CONSULT_COMMENT, 子类型 consultCommentType. 列表每页 PAGE_SIZE 条, 新的在前; 请求的页超出范围时
 * 取最近的一页 (发表评论后客户端请求的是下一页). isFavorite 按客户端的读法: "0" = 已收藏 (按钮显示 "取消收藏"),
 * "1" = 未收藏; 请求中 isFavorite 为 1 即收藏, 0 即取消. consultReply 为客服的回复 (只经 Store.reply 写入), 未回复为 "".
 */
public class CommunityModule implements ReplacementServer.Module {

	public static final int PAGE_SIZE = 10;
	/** 客服头像目录: defaultUserLogoPath, 客户端取 kfLogo[consultId % 10] + ".png" */
	public static final String KF_PATH = "/ralbelia_no_obd/images/kf/";
	private static final String[] KF_NAME = new String[10];
	private static final String[] KF_LOGO = new String[10];
	static {
		for (int i = 0; i < 10; i++) {
			KF_NAME[i] = "客服MM" + (i + 1);
			KF_LOGO[i] = "kf" + i;
		}
	}

	private ReplacementServer server;
	private Store store;

	@Override
	public void register(ReplacementServer s) {
		server = s;
		store = s.store();
		s.on("CONSULT_COMMENT", "COMMENT", req -> withUser(req, this::comments));
		s.on("CONSULT_COMMENT", "COMMENT_ADD", req -> withUser(req, (u, r) -> {
			store.addComment(u, Integer.parseInt(str(r, "commentType")), str(r, "content"));
			return done();
		}));
		s.on("CONSULT_COMMENT", "COMMENT_UP", req -> withUser(req, (u, r) -> {
			comment(r).upNum++;
			return done();
		}));
		s.on("CONSULT_COMMENT", "COMMENT_FAVORITE", req -> withUser(req, (u, r) -> favorite(comment(r).favoredBy, u, r)));
		s.on("CONSULT_COMMENT", "CONSULT", req -> withUser(req, (u, r) -> consultPage(r, u, store.consults)));
		s.on("CONSULT_COMMENT", "CONSULT_ADD", req -> withUser(req, (u, r) -> {
			store.addConsult(u, str(r, "content"));
			return done();
		}));
		s.on("CONSULT_COMMENT", "CONSULT_FAVORITE", req -> withUser(req, (u, r) -> favorite(consult(r).favoredBy, u, r)));
		s.on("CONSULT_COMMENT", "FAVORITE", req -> withUser(req, this::favorites));
		s.addPng(KF_PATH, 100, 100, 0xff8400);
	}

	private interface UserHandler {
		Reply handle(User u, JsonObject req);
	}

	/** 登录失效 (cacheUserId 与 appUserId 不符) 时 1018 */
	private Reply withUser(JsonObject req, UserHandler h) {
		User u = store.session(req);
		return u == null ? Reply.flag(Reply.SESSION_INVALID) : h.handle(u, req);
	}

	private static Reply done() {
		return Reply.ok(Reply.data("type", 100));
	}

	/** 请求 commentId 所指的评论, 没有为 null */
	private Comment comment(JsonObject req) {
		for (Comment c : store.comments) {
			if (String.valueOf(c.commentId).equals(str(req, "commentId"))) {
				return c;
			}
		}
		return null;
	}

	/** 请求 consultId 所指的咨询, 没有为 null */
	private Consult consult(JsonObject req) {
		for (Consult c : store.consults) {
			if (String.valueOf(c.consultId).equals(str(req, "consultId"))) {
				return c;
			}
		}
		return null;
	}

	private static Reply favorite(Set<Integer> favoredBy, User u, JsonObject req) {
		if ("1".equals(str(req, "isFavorite"))) {
			favoredBy.add(u.appUserId);
		} else {
			favoredBy.remove(u.appUserId);
		}
		return done();
	}

	/** commentType 0 = 全部, 1..9 = 该来源 */
	private Reply comments(User u, JsonObject req) {
		int type = Integer.parseInt(str(req, "commentType"));
		return commentPage(req, u, store.comments.stream().filter(c -> type == 0 || c.type == type).toList());
	}

	/** favoriteType 1 = 咨询, 2 = 评论; 只含本人收藏的 */
	private Reply favorites(User u, JsonObject req) {
		if ("1".equals(str(req, "favoriteType"))) {
			return consultPage(req, u, store.consults.stream().filter(c -> c.favoredBy.contains(u.appUserId)).toList());
		}
		return commentPage(req, u, store.comments.stream().filter(c -> c.favoredBy.contains(u.appUserId)).toList());
	}

	private Reply commentPage(JsonObject req, User u, List<Comment> list) {
		return page(req, list, "commentList", c -> Reply.data("commentId", String.valueOf(c.commentId), "content", c.content,
				"createTime", c.createTime, "isFavorite", c.favoredBy.contains(u.appUserId) ? "0" : "1",
				"nickName", c.author.nickName, "type", String.valueOf(c.type), "upNum", String.valueOf(c.upNum),
				"userLogo", c.author.userLogo), new JsonObject());
	}

	private Reply consultPage(JsonObject req, User u, List<Consult> list) {
		return page(req, list, "consultList", c -> Reply.data("consultId", String.valueOf(c.consultId), "content", c.content,
				"consultReply", c.reply, "createTime", c.createTime,
				"isFavorite", c.favoredBy.contains(u.appUserId) ? "0" : "1", "nickName", c.author.nickName,
				"userLogo", c.author.userLogo),
				Reply.data("defaultUserLogoPath", server.url(KF_PATH), "kfName", KF_NAME, "kfLogo", KF_LOGO));
	}

	/** 第 currentPage 页放入 data 的 listKey, 分页信息放入 pager (字段名照客户端拼写 toatalPages) */
	private static <T> Reply page(JsonObject req, List<T> all, String listKey, Function<T, JsonObject> row, JsonObject data) {
		int pages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int page = Math.min(Math.max(Integer.parseInt(str(req, "currentPage")), 1), pages);
		JsonArray list = new JsonArray();
		for (T t : all.subList((page - 1) * PAGE_SIZE, Math.min(page * PAGE_SIZE, all.size()))) {
			list.add(row.apply(t));
		}
		data.add("pager", Reply.data("currentPage", page, "toatalPages", pages));
		data.add(listKey, list);
		data.addProperty("type", 100);
		return Reply.ok(data);
	}
}
