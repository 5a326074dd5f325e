/*
 * 替代后台: 代替 app 唯一的后台服务器 (app_appRequest.action), 那台服务器已无法获得.
 * 只为测试与本地试用: 内存状态, 只绑定 127.0.0.1.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * POST 表单字段 ralbeliaData (JSON, 含 type) 到任何以 app_appRequest.action 结尾的路径, 回复
 * {"flag":"<code>","type":"<请求 type>","data":{...}}. 按 type 或 type/子类型 分派给各模块注册的处理器.
 * 其他路径 (上传, 静态文件) 由模块通过 addContext 挂上. 所有处理都在同一把锁 (store 对象) 下进行.
 */
public class ReplacementServer {

	public static final String APP_PATH = "app_appRequest.action";
	/** 请求里可能带子类型的键, 有则分派键为 type/子类型 */
	private static final String[] SUB_KEYS = { "consultCommentType", "selfDrivetype", "settingType", "messageType" };

	/** 一个请求类型的处理器 */
	public interface Handler {
		Reply handle(JsonObject request);
	}

	/** 一个业务模块: 在 register 里调用 on(...) / addContext(...) */
	public interface Module {
		void register(ReplacementServer server);
	}

	/** 全部模块, 新模块加在这里 */
	private static Module[] modules() {
		return new Module[] { new AccountModule(), new HomeModule(), new NavigationModule(), new CommunityModule(), new OpenCardModule(), new ExpenseModule(), new SettingsModule(), new ShopModule(), new BurglarModule(), new RankModule(), new WishModule(), new DiagnosisModule(), new SelfDriveModule(), new RecordsModule() };
	}

	private final Store store = new Store();
	private final Map<String, Handler> handlers = new HashMap<>();
	private HttpServer http;
	private ExecutorService pool;

	public static ReplacementServer start(int port) throws IOException {
		ReplacementServer s = new ReplacementServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s.wrap(null));
		for (Module m : modules()) {
			m.register(s);
		}
		s.http.start();
		return s;
	}

	/**
	 * 试用: 参数为端口. 控制台命令 "terminal <IMEI> <SIM卡号> <车牌> <车主手机号> [公司]" 加入一台已售出的终端
	 * (车主用该手机号注册即绑定); "reply <咨询编号> <回复>" 以客服身份回复一条咨询.
	 */
	public static void main(String[] args) throws IOException {
		ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.appUrl());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			if (w[0].equals("terminal") && w.length >= 5) {
				synchronized (s.store) {
					Store.Terminal t = s.store.addTerminal(w[1], w[2], w[3], w[4], w.length > 5 ? w[5] : null, null);
					System.out.println("terminal " + t.imei + " carUserId " + t.carUserId);
				}
			} else if (w[0].equals("reply") && w.length >= 3) {
				synchronized (s.store) {
					Store.Consult c = s.store.reply(Integer.parseInt(w[1]), line.trim().split("\\s+", 3)[2]);
					System.out.println(c == null ? "no consult " + w[1] : "reply " + c.consultId + " " + c.reply);
				}
			}
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** 本服务器上某路径的绝对 URL, path 以 / 开头 */
	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	public String appUrl() {
		return url("/ralbelia_no_obd/" + APP_PATH);
	}

	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** 注册请求类型 type 的处理器 */
	public void on(String type, Handler h) {
		handlers.put(type, h);
	}

	/** 注册 type 下子类型 subType 的处理器 (子类型键见 SUB_KEYS); 找不到子类型处理器时退回 type 的 */
	public void on(String type, String subType, Handler h) {
		handlers.put(type + "/" + subType, h);
	}

	/** 非 JSON 路径 (前缀匹配, 最长者优先); 以 app_appRequest.action 结尾的路径仍走 JSON 分派 */
	public void addContext(String pathPrefix, HttpHandler h) {
		http.createContext(pathPrefix, wrap(h));
	}

	private HttpHandler wrap(HttpHandler other) {
		return ex -> {
			try {
				if (ex.getRequestURI().getPath().endsWith(APP_PATH)) {
					handleApp(ex);
				} else if (other != null) {
					synchronized (store) {
						other.handle(ex);
					}
				} else {
					send(ex, 404, "text/plain", new byte[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", new byte[0]);
			} finally {
				ex.close();
			}
		};
	}

	private void handleApp(HttpExchange ex) throws IOException {
		String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		if (ex.getRequestURI().getRawQuery() != null) {
			raw = ex.getRequestURI().getRawQuery() + "&" + raw;
		}
		String json = form(raw).get("ralbeliaData");
		String type = "";
		Reply reply;
		try {
			JsonObject req = JsonParser.parseString(json).getAsJsonObject();
			type = str(req, "type");
			String key = type;
			for (String k : SUB_KEYS) {
				if (req.has(k)) {
					key = type + "/" + str(req, k);
				}
			}
			Handler h = handlers.containsKey(key) ? handlers.get(key) : handlers.get(type);
			if (h == null) {
				System.out.println("[unknown] " + key + " " + json);
				reply = Reply.flag(Reply.FAIL);
			} else {
				synchronized (store) {
					reply = h.handle(req);
				}
			}
		} catch (Exception e) {
			System.out.println("[error] " + json);
			e.printStackTrace();
			reply = Reply.flag(Reply.FAIL);
		}
		JsonObject out = new JsonObject();
		out.addProperty("flag", reply.flag);
		out.addProperty("type", type == null ? "" : type);
		out.add("data", reply.data);
		send(ex, 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** 写出完整回复 (给 addContext 的处理器用) */
	public static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** 在路径 (前缀) path 下提供一张启动时生成的纯色 PNG 图 (占位图) */
	public void addPng(String path, int width, int height, int rgb) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		byte[] png = out.toByteArray();
		addContext(path, ex -> send(ex, 200, "image/png", png));
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** 解析 x-www-form-urlencoded (UTF-8) */
	public static Map<String, String> form(String raw) {
		Map<String, String> m = new HashMap<>();
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	/** 请求中的字符串值 (数字也按文本读), 缺少或 null 时为 null */
	public static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
