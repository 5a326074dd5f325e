/*
 * 替代后台: 代替 app 唯一的后台服务器 (已无法获得) 的抽奖, 竞猜与购买部分: CONSULT_COMMENT 的
 * LOTTERY, DRAW_LOTTERY, GUESS, GUESS_COMMIT, GUESS_SHARE, APP_ORDER_INDEX 与订单 ORDER_ADD,
 * ORDER_PAY, ORDER_LIST, ORDER_CANCEL.
 */
package stubserver;

import static stubserver.ReplacementServer.str;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Store.Draw;
import stubserver.Store.Guess;
import stubserver.Store.Order;
import stubserver.Store.Share;
import stubserver.Store.User;

public class ShopModule implements ReplacementServer.Module {

	private static final DateTimeFormatter DRAW_TIME = DateTimeFormatter.ofPattern("MM-dd HH:mm");
	private static final DateTimeFormatter ORDER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** 竞猜的颜色, 按 Guess.color 的编号 "1".."3" */
	private static final String[] GUESS_COLORS = { "大黄蜂", "霸天黑", "汽车银" };

	/** 已确认登录用户的子类型处理器 */
	private interface UserHandler {
		Reply handle(User u, JsonObject req);
	}

	private ReplacementServer server;
	private Store store;
	private final Random random = new Random();

	@Override
	public void register(ReplacementServer s) {
		server = s;
		store = s.store();
		on("LOTTERY", (u, req) -> lottery(u));
		on("DRAW_LOTTERY", (u, req) -> draw(u));
		on("GUESS", (u, req) -> guess(u));
		on("GUESS_COMMIT", this::guessCommit);
		on("GUESS_SHARE", (u, req) -> guessShare(u));
		on("APP_ORDER_INDEX", (u, req) -> orderIndex(u));
		on("ORDER_ADD", this::orderAdd);
		on("ORDER_PAY", (u, req) -> setStatus(order(u, req), "1", "订单无法支付"));
		on("ORDER_CANCEL", (u, req) -> setStatus(order(u, req), "2", "只能取消未支付的订单"));
		on("ORDER_LIST", (u, req) -> orderList(u));
	}

	private void on(String sub, UserHandler h) {
		server.on("CONSULT_COMMENT", sub, req -> {
			User u = store.session(req);
			return u == null ? Reply.flag(Reply.SESSION_INVALID) : h.handle(u, req);
		});
	}

	/** data 为 {type:100, ...} */
	private static Reply ok(Object... kv) {
		JsonObject data = Reply.data(kv);
		data.addProperty("type", 100);
		return Reply.ok(data);
	}

	/** data 为 {type, errorMessage} */
	private static Reply error(int type, String message) {
		return Reply.ok(Reply.data("type", type, "errorMessage", message));
	}

	// ---- 抽奖 ----

	private int drawsToday(User u) {
		int n = 0;
		for (Draw d : store.draws) {
			if (d.appUserId == u.appUserId && d.time.toLocalDate().equals(LocalDate.now())) {
				n++;
			}
		}
		return n;
	}

	private int bigPrizesLeft() {
		int left = Store.BIG_PRIZE_QUOTA;
		for (Draw d : store.draws) {
			if (d.prize.equals(Store.PRIZES[Store.PRIZES.length - 1]) && d.time.toLocalDate().equals(LocalDate.now())) {
				left--;
			}
		}
		return left;
	}

	/** 客户端的 Lottery */
	private JsonObject lotteryOf(Draw d) {
		return Reply.data("nickName", store.users.get(d.appUserId).nickName, "lotteryName", d.prize,
				"createTime", d.time.format(DRAW_TIME), "appUserLotteryId", "" + d.id, "value", "" + d.value);
	}

	/** myLotteryList 是本人的记录, lotteryList 是所有人的 (幸运之星), 都是新的在前 */
	private Reply lottery(User u) {
		JsonArray mine = new JsonArray();
		JsonArray all = new JsonArray();
		for (int i = store.draws.size() - 1; i >= 0; i--) {
			Draw d = store.draws.get(i);
			if (d.appUserId == u.appUserId) {
				mine.add(lotteryOf(d));
			}
			all.add(lotteryOf(d));
		}
		int bigLeft = bigPrizesLeft();
		return ok("lotteryTimes", "" + (Store.LOTTERY_TIMES - drawsToday(u)), "lotteryNum", "" + bigLeft,
				"bigLottery", Store.PRIZES[Store.PRIZES.length - 1], "isOpen", bigLeft < Store.BIG_PRIZE_QUOTA ? "1" : "0",
				"myLotteryList", mine, "lotteryList", all);
	}

	/** 每次都中一张券 (isWin "0"); 今日大奖只剩一份时不再抽出 */
	private Reply draw(User u) {
		if (drawsToday(u) >= Store.LOTTERY_TIMES) {
			return error(102, "您今天的抽奖机会已用完");
		}
		int i = random.nextInt(bigPrizesLeft() > 1 ? Store.PRIZES.length : Store.PRIZES.length - 1);
		Draw d = new Draw();
		d.id = store.draws.size() + 1;
		d.appUserId = u.appUserId;
		d.time = LocalDateTime.now();
		d.prize = Store.PRIZES[i];
		d.value = Store.PRIZE_VALUES[i];
		store.draws.add(d);
		return ok("isWin", "0", "lotteryName", d.prize, "appUserLotteryId", "" + d.id, "value", "" + d.value);
	}

	/** 未过期且未被有效订单用掉的券 (订单取消即退回) */
	private List<Draw> coupons(User u) {
		List<Draw> list = new ArrayList<>();
		for (Draw d : store.draws) {
			if (d.appUserId == u.appUserId && d.time.plusDays(Store.COUPON_DAYS).isAfter(LocalDateTime.now())
					&& (d.order == null || "2".equals(d.order.status))) {
				list.add(d);
			}
		}
		return list;
	}

	// ---- 竞猜 ----

	private int countLess(User u, int price) {
		int n = 0;
		for (Integer id : store.guesses.keySet()) {
			if (id != u.appUserId && store.guesses.get(id).price < price) {
				n++;
			}
		}
		return n;
	}

	/** 全部竞猜的统计 (价格分段含上限) 与本人的竞猜 */
	private Reply guess(User u) {
		int[] counts = new int[8];
		int sum = 0;
		for (Guess g : store.guesses.values()) {
			counts[Math.min(4, (g.price - 1) / 200)]++;
			counts[4 + Integer.parseInt(g.color)]++;
			sum += g.price;
		}
		JsonObject countData = Reply.data("count", store.guesses.size(), "price0To2", counts[0], "price2To4", counts[1],
				"price4To6", counts[2], "price6To8", counts[3], "price8To10", counts[4], "color1", counts[5],
				"color2", counts[6], "color3", counts[7], "sumPrice", sum);
		Guess mine = store.guesses.get(u.appUserId);
		return ok("guess", mine != null, "isGuess", mine != null, "count", store.guesses.size(),
				"countLess", mine == null ? 0 : countLess(u, mine.price), "price", mine == null ? 0 : mine.price,
				"color", mine == null ? null : mine.color, "countData", countData);
	}

	private Reply guessCommit(User u, JsonObject req) {
		Guess g = new Guess();
		g.price = Integer.parseInt(str(req, "price"));
		g.color = str(req, "color");
		store.guesses.put(u.appUserId, g);
		return ok("countLess", countLess(u, g.price));
	}

	/** 分享页 (同晒车宝的 /share/<编号>) 显示本人猜的价格与颜色 */
	private Reply guessShare(User u) {
		Guess g = store.guesses.get(u.appUserId);
		Share share = store.addShare(u, "猜价格", g == null ? u.nickName + " 还没有猜" + Store.PRODUCT_NAME + "的价格"
				: u.nickName + " 猜" + Store.PRODUCT_NAME + "只要 " + g.price + " 元, 颜色: " + GUESS_COLORS[Integer.parseInt(g.color) - 1]);
		return ok("shareUrl", server.url(RankModule.SHARE_PATH + share.id));
	}

	// ---- 订单 ----

	private Reply orderIndex(User u) {
		JsonArray colors = new JsonArray();
		for (String[] c : Store.PRODUCT_COLORS) {
			colors.add(Reply.data("id", c[0], "name", c[1]));
		}
		JsonArray coupons = new JsonArray();
		for (Draw d : coupons(u)) {
			coupons.add(lotteryOf(d));
		}
		return ok("name", Store.PRODUCT_NAME, "price", "" + Store.PRODUCT_PRICE, "colorList", colors, "lotteryList", coupons);
	}

	private static JsonObject orderOf(Order o) {
		return Reply.data("orderId", "" + o.orderId, "orderNumber", o.orderNumber, "createTime", o.createTime.format(ORDER_TIME),
				"status", o.status, "productName", o.productName, "price", "" + o.price);
	}

	/** 实付由服务器按产品价与代金券算出; 券须是本人可用的 */
	private Reply orderAdd(User u, JsonObject req) {
		int couponId = req.get("appUserLotteryId").getAsInt();
		Draw coupon = null;
		for (Draw d : coupons(u)) {
			if (d.id == couponId) {
				coupon = d;
			}
		}
		if (couponId != 0 && coupon == null) {
			return error(101, "优惠券已失效");
		}
		Order o = new Order();
		o.orderId = store.orders.size() + 1;
		o.appUserId = u.appUserId;
		o.createTime = LocalDateTime.now();
		o.orderNumber = o.createTime.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", o.orderId);
		o.customerName = str(req, "customerName");
		o.customerMobile = str(req, "customerMobile");
		o.customerAddress = str(req, "customerAddress");
		o.productName = str(req, "productName");
		o.productColor = str(req, "productColor");
		o.price = Store.PRODUCT_PRICE - (coupon == null ? 0 : coupon.value);
		if (coupon != null) {
			coupon.order = o;
		}
		store.orders.add(o);
		JsonObject data = orderOf(o);
		data.addProperty("type", 100);
		return Reply.ok(data);
	}

	/** 本人的订单, 没有为 null */
	private Order order(User u, JsonObject req) {
		for (Order o : store.orders) {
			if (o.appUserId == u.appUserId && String.valueOf(o.orderId).equals(str(req, "orderId"))) {
				return o;
			}
		}
		return null;
	}

	/** 只有未支付的订单能支付或取消 */
	private static Reply setStatus(Order o, String status, String refusal) {
		if (o == null || !"0".equals(o.status)) {
			return error(101, refusal);
		}
		o.status = status;
		return ok();
	}

	private Reply orderList(User u) {
		JsonArray list = new JsonArray();
		for (int i = store.orders.size() - 1; i >= 0; i--) {
			if (store.orders.get(i).appUserId == u.appUserId) {
				list.add(orderOf(store.orders.get(i)));
			}
		}
		return ok("orderList", list);
	}
}
