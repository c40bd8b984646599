/*
 * Stand-in for the app's back end (the "backservice" server the app calls through ServerAddr), which
 * can't be had. A small JDK HttpServer on 127.0.0.1 with its store in memory, filled only by calls.
 * Written from the app's callers (field names as they send and parse them).
 * Outside the app's calls: SMS codes are printed ("SMS to PHONE: CODE") and kept for lastSmsCode, and the
 * back office (approve a carport, complete a withdrawal) is two plain calls, also reachable as
 * /backservice/office/approve?carportId= and /backservice/office/complete?id=.
 * For tests only, shiftBill moves a bill's days (into the past: a paid booking is then finished).
 */
package backservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;

public class BackService {

	static final long SMS_LIFE_MS = 5 * 60 * 1000L;
	static final int PAGE_SIZE = 10;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	static final String[] WEEKDAYS = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };

	/** Car brands and their series offered by carport/reqcartypebrand and reqcartypeseries. */
	static final String[][] CAR_TYPES = {
			{ "大众", "朗逸", "速腾", "迈腾", "帕萨特", "高尔夫", "宝来" },
			{ "丰田", "卡罗拉", "凯美瑞", "雷凌", "汉兰达", "RAV4" },
			{ "本田", "思域", "雅阁", "飞度", "CR-V", "缤智" },
			{ "日产", "轩逸", "天籁", "奇骏", "逍客" },
			{ "别克", "英朗", "君威", "君越", "昂科威", "GL8" },
			{ "宝马", "3系", "5系", "X1", "X3" },
			{ "奔驰", "C级", "E级", "GLA", "GLC" },
			{ "奥迪", "A4L", "A6L", "Q3", "Q5" },
			{ "比亚迪", "秦", "宋", "唐", "元", "F3" },
			{ "吉利", "帝豪", "博越", "远景" },
			{ "长安", "逸动", "CS35", "CS75" },
			{ "哈弗", "H2", "H6", "M6" } };

	static class User {
		String id, phone, pwdHash, payPwdHash, registerTime;
		String userName = "", email = "", creditNumber = "", image = "", realName = "", alipay = "", idNumber = "";
		BigDecimal cash = BigDecimal.ZERO;
	}

	static class Sms {
		String code, purpose;
		long sentAt, verifiedAt;
	}

	static class Carport {
		String id, owner, lng, lat, address, type, price, start, end, shareday, num, memo, image, cert;
		String status = "1";
		boolean approved, deleted;
	}

	static class Car {
		String plate, brand, series, memo;
	}

	static class Bill {
		String num, carportId, renter, owner, start, end, plate, createTime, tradeId = "", payway = "";
		BigDecimal cost;
		List<LocalDate> dates = new ArrayList<LocalDate>();
		boolean paid;
	}

	static class Comment {
		String id, carportId, commenter, content, time, score;
	}

	static class Withdrawal {
		String id, phone, account, accountName, money, applyTime, agreeTime = "";
		boolean deleted;
	}

	static class Order {
		String phone;
		BigDecimal fee;
		boolean credited;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Sms> sms = new HashMap<String, Sms>();
	final Map<String, Carport> carports = new LinkedHashMap<String, Carport>();
	final Map<String, List<Car>> cars = new HashMap<String, List<Car>>();
	final Map<String, Set<String>> collections = new HashMap<String, Set<String>>();
	final List<Bill> bills = new ArrayList<Bill>();
	final List<Comment> comments = new ArrayList<Comment>();
	final List<String[]> feedback = new ArrayList<String[]>();
	final Map<String, Withdrawal> withdrawals = new LinkedHashMap<String, Withdrawal>();
	final Map<String, Order> orders = new HashMap<String, Order>();
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	final SecureRandom random = new SecureRandom();
	int seq; // for bill and order numbers
	KeyPair signKey;
	HttpServer server;

	// ---------------------------------------------------------------- public API

	public static BackService start(int port) {
		BackService s = new BackService();
		try {
			s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		s.server.createContext("/backservice/", s::handle);
		s.server.setExecutor(Executors.newCachedThreadPool());
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String rootUrl() {
		return "http://127.0.0.1:" + port() + "/backservice/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Back office: a carport waiting for review is approved. */
	public synchronized boolean approveCarport(String carportId) {
		Carport c = carports.get(carportId);
		if (c == null || c.deleted || c.approved) return false;
		c.approved = true;
		return true;
	}

	/** Back office: a pending withdrawal is paid out. */
	public synchronized boolean completeWithdrawal(String id) {
		Withdrawal w = withdrawals.get(id);
		if (w == null || !w.agreeTime.isEmpty()) return false;
		w.agreeTime = LocalDateTime.now().format(TIME);
		return true;
	}

	/** Back office, for tests: moves a bill's booked days by that many days (into the past: a paid bill is then finished). */
	public synchronized boolean shiftBill(String billNum, int days) {
		Bill b = bill(billNum);
		if (b == null) return false;
		for (int i = 0; i < b.dates.size(); i++)
			b.dates.set(i, b.dates.get(i).plusDays(days));
		return true;
	}

	public synchronized String lastSmsCode(String phone) {
		Sms s = sms.get(phone);
		return s == null ? null : s.code;
	}

	public static void main(String[] args) {
		BackService s = start(Integer.parseInt(System.getProperty("backservice.port", "8080")));
		System.out.println(s.rootUrl());
	}

	// ---------------------------------------------------------------- HTTP

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/backservice/".length());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> p = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type, p, files);
		} else if (!path.equals("account/upavatar")) {
			parseForm(new String(body, StandardCharsets.UTF_8), p);
		}
		int status = 200;
		String ctype = "application/json;charset=UTF-8";
		byte[] out;
		try {
			if (path.startsWith("image/")) {
				out = image(path.substring(6));
				ctype = out != null && out.length > 3 && out[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			} else if (path.equals("alipay/NotifyXZServlet")) {
				ctype = "text/plain;charset=UTF-8";
				out = notifyPaid(p).getBytes(StandardCharsets.UTF_8);
			} else {
				String host = ex.getRequestHeaders().getFirst("Host");
				out = dispatch(path, p, files, body, host).toJSONString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = answer("500", "服务器错误").toJSONString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", ctype);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	synchronized JSONObject dispatch(String path, Map<String, String> p, Map<String, byte[]> files, byte[] body, String host) {
		switch (path) {
		case "login": return login(p);
		case "register/validphone": return validPhone(p);
		case "register/register": return register(p);
		case "account/reqbasicprofiles": return profile(p);
		case "account/upuserprofiles": return updateProfile(p);
		case "account/modifypwd": return modifyPwd(p);
		case "account/upavatar": return upAvatar(p, body);
		case "carport/requestusercarports": return userCarports(p);
		case "carport/requestmanycarport": return manyCarports(p);
		case "carport/requestcarport": return oneCarport(p);
		case "upcarpicture": return upCarport(p, files);
		case "switchCarport": return switchCarport(p);
		case "deleteCarport": return deleteCarport(p);
		case "account/addcollection": return collect(p, true);
		case "account/deleteCollection": return collect(p, false);
		case "account/requestallcollection": return allCollections(p);
		case "reqcars": return reqCars(p);
		case "addcar": return addCar(p);
		case "deleteCar": return deleteCar(p);
		case "carport/reqcartypebrand": return brands();
		case "reqcartypeseries": return series(p);
		case "bill/buildbill": return buildBill(p);
		case "bill/paybill": return payBill(p);
		case "bill/requestbill": return requestBills(p);
		case "bill/reqonebill": return oneBill(p);
		case "carport/commentCarport": return comment(p);
		case "reqAllComments": return allComments(p);
		case "upfeedback": return upFeedback(p);
		case "alipay/ReadBackjsonServlet": return wallet(p);
		case "alipay/paypassword": return payPassword(p);
		case "widthDrawMoneyServlet": return withdraw(p);
		case "withdrawState": return withdrawState(p);
		case "alipay/deleteWithDrawHis": return deleteWithdrawal(p);
		case "alipay/OrderAcceptServlet": return order(p, host);
		case "office/approve":
			return approveCarport(s(p, "carportId")) ? answer("100", "审核通过") : answer("101", "没有待审核的该车位");
		case "office/complete":
			return completeWithdrawal(s(p, "id")) ? answer("100", "提现已完成") : answer("101", "没有待处理的该提现");
		default: return answer("404", "没有该接口");
		}
	}

	// ---------------------------------------------------------------- accounts

	JSONObject login(Map<String, String> p) {
		User u = users.get(s(p, "uname"));
		if (u == null) return answer("111", "用户不存在");
		if (!u.pwdHash.equals(hash(u.phone, s(p, "pwd")))) return answer("112", "密码错误");
		return answer("110", "登录成功");
	}

	JSONObject validPhone(Map<String, String> p) {
		String phone = s(p, "pNum");
		if (!phone.matches("1\\d{10}")) return answer("104", "手机号格式不正确");
		if (users.containsKey(phone)) return answer("103", "该手机号已注册");
		sendSms(phone, "register");
		return answer("100", "验证码已发送");
	}

	JSONObject register(Map<String, String> p) {
		String phone = s(p, "pNum");
		if (users.containsKey(phone)) return answer("103", "该手机号已注册");
		if (s(p, "pwd").isEmpty()) return answer("104", "密码不能为空");
		JSONObject bad = checkSms(phone, "register", s(p, "vCode"));
		if (bad != null) return bad;
		sms.remove(phone);
		User u = new User();
		u.id = String.valueOf(users.size() + 1);
		u.phone = phone;
		u.userName = phone; // the nickname starts as the phone (the app masks it)
		u.pwdHash = hash(phone, s(p, "pwd"));
		u.registerTime = LocalDateTime.now().format(TIME);
		users.put(phone, u);
		return answer("100", "注册成功");
	}

	JSONObject profile(Map<String, String> p) {
		User u = users.get(s(p, "pNum"));
		return u == null ? answer("181", "用户不存在") : answer("180", userJson(u));
	}

	JSONObject updateProfile(Map<String, String> p) {
		User u = users.get(s(p, "PhoneNumber"));
		if (u == null) return answer("141", "用户不存在");
		u.userName = s(p, "UserName");
		u.realName = s(p, "RealName");
		u.email = s(p, "Email");
		u.alipay = s(p, "AlipayNumber");
		u.creditNumber = s(p, "CreditNumber");
		u.idNumber = s(p, "IDNumber");
		return answer("140", "资料已保存");
	}

	/** Password recovery: vphone sends a code, vcode checks it, submit sets the password after a right code. */
	JSONObject modifyPwd(Map<String, String> p) {
		String phone = s(p, "pNum");
		User u = users.get(phone);
		if (u == null) return answer("121", "用户不存在");
		return codeTask(p, u, "pwd", "120");
	}

	JSONObject upAvatar(Map<String, String> p, byte[] body) {
		User u = users.get(s(p, "pNum"));
		if (u == null) return answer("131", "用户不存在");
		if (body.length == 0) return answer("132", "没有收到图片");
		u.image = saveImage(body);
		return answer("130", u.image);
	}

	JSONObject wallet(Map<String, String> p) {
		User u = users.get(s(p, "userId"));
		if (u == null) return answer("101", "用户不存在");
		return answer("100", o("UserId", u.phone, "Cash", money(u.cash)));
	}

	/** Pay password: reqpass / valid answer "1" or "0"; vphone, vcode, submit as for the login password. */
	JSONObject payPassword(Map<String, String> p) {
		User u = users.get(s(p, "pNum"));
		if (u == null) return answer("104", "用户不存在");
		String task = s(p, "task");
		if (task.equals("reqpass")) return answer("100", u.payPwdHash == null ? "0" : "1");
		if (task.equals("valid"))
			return answer("100", u.payPwdHash != null && u.payPwdHash.equals(hash(u.phone, s(p, "pwd"))) ? "1" : "0");
		return codeTask(p, u, "paypwd", "100");
	}

	JSONObject codeTask(Map<String, String> p, User u, String purpose, String okCode) {
		String task = s(p, "task");
		if (task.equals("vphone")) {
			sendSms(u.phone, purpose);
			return answer(okCode, "验证码已发送");
		}
		if (task.equals("vcode")) {
			JSONObject bad = checkSms(u.phone, purpose, s(p, "vCode"));
			if (bad != null) return bad;
			sms.get(u.phone).verifiedAt = System.currentTimeMillis();
			return answer(okCode, "验证码正确");
		}
		if (task.equals("submit")) {
			Sms m = sms.get(u.phone);
			if (m == null || !m.purpose.equals(purpose) || m.verifiedAt == 0
					|| System.currentTimeMillis() - m.verifiedAt > SMS_LIFE_MS)
				return answer("105", "请先验证手机验证码");
			if (s(p, "pwd").isEmpty()) return answer("106", "密码不能为空");
			sms.remove(u.phone);
			if (purpose.equals("pwd")) u.pwdHash = hash(u.phone, s(p, "pwd"));
			else u.payPwdHash = hash(u.phone, s(p, "pwd"));
			return answer(okCode, "密码已设置");
		}
		return answer("107", "未知的操作");
	}

	void sendSms(String phone, String purpose) {
		Sms m = new Sms();
		m.code = String.format("%06d", random.nextInt(1000000));
		m.purpose = purpose;
		m.sentAt = System.currentTimeMillis();
		sms.put(phone, m);
		System.out.println("SMS to " + phone + ": " + m.code);
	}

	/** null when the code is right and fresh; else the answer 101 (wrong) or 102 (expired). */
	JSONObject checkSms(String phone, String purpose, String code) {
		Sms m = sms.get(phone);
		if (m == null || !m.purpose.equals(purpose) || !m.code.equals(code)) return answer("101", "验证码不正确");
		if (System.currentTimeMillis() - m.sentAt > SMS_LIFE_MS) return answer("102", "验证码已过期");
		return null;
	}

	// ---------------------------------------------------------------- carports

	JSONObject upCarport(Map<String, String> p, Map<String, byte[]> files) {
		User u = users.get(s(p, "pNum"));
		if (u == null) return answer("131", "用户不存在");
		byte[] photo = files.get("cheweizhaopian.png"), cert = files.get("cheweipingzheng.png");
		if (photo == null || cert == null) return answer("132", "缺少车位照片或凭证");
		String shareday = s(p, "Shareday");
		try {
			Double.parseDouble(s(p, "Longitude"));
			Double.parseDouble(s(p, "Latitude"));
			if (new BigDecimal(s(p, "Price")).signum() < 0) throw new NumberFormatException();
		} catch (NumberFormatException e) {
			return answer("133", "位置或价格不正确");
		}
		if (!shareday.matches("[1-7]+")) return answer("134", "请选择共享的星期");
		Carport c = new Carport();
		c.id = String.valueOf(carports.size() + 1);
		c.owner = u.phone;
		c.lng = s(p, "Longitude");
		c.lat = s(p, "Latitude");
		c.address = s(p, "CarportAddress");
		c.type = s(p, "CarportType");
		c.price = s(p, "Price");
		c.start = s(p, "StartTime");
		c.end = s(p, "EndTime");
		c.shareday = shareday;
		c.num = s(p, "portNum");
		c.memo = s(p, "memo");
		c.image = saveImage(photo);
		c.cert = saveImage(cert);
		carports.put(c.id, c);
		return answer("130", "车位已提交，等待审核");
	}

	JSONObject userCarports(Map<String, String> p) {
		boolean approved = s(p, "type").equals("1");
		JSONArray a = new JSONArray();
		for (Carport c : carports.values())
			if (!c.deleted && c.owner.equals(s(p, "pNum")) && c.approved == approved) a.add(carportJson(c, "0"));
		return answer("100", a);
	}

	JSONObject manyCarports(Map<String, String> p) {
		final double lng, lat;
		try {
			lng = Double.parseDouble(s(p, "lng"));
			lat = Double.parseDouble(s(p, "lat"));
		} catch (NumberFormatException e) {
			return answer("101", "位置不正确");
		}
		List<Carport> list = new ArrayList<Carport>();
		for (Carport c : carports.values())
			if (!c.deleted && c.approved && c.status.equals("1")) list.add(c);
		final Map<Carport, Double> dist = new HashMap<Carport, Double>();
		for (Carport c : list)
			dist.put(c, haversine(lat, lng, Double.parseDouble(c.lat), Double.parseDouble(c.lng)));
		list.sort(Comparator.comparing(dist::get));
		JSONArray a = new JSONArray();
		for (Carport c : page(list, s(p, "page")))
			a.add(carportJson(c, String.valueOf(Math.round(dist.get(c)))));
		JSONObject r = answer("100", a);
		r.put("page", String.valueOf(pages(list.size())));
		return r;
	}

	JSONObject oneCarport(Map<String, String> p) {
		Carport c = carport(s(p, "portid"));
		if (c == null) return answer("101", "车位不存在");
		StringBuilder after = new StringBuilder();
		for (int d = 0; d < 7; d++)
			if (canBook(c, LocalDate.now().plusDays(d))) after.append(d);
		Set<String> col = collections.get(s(p, "pNum"));
		return answer("100", o("carport", carportJson(c, "0"), "user", userJson(users.get(c.owner)),
				"collection", col != null && col.contains(c.id) ? "1" : "0", "aftertime", after.toString()));
	}

	JSONObject switchCarport(Map<String, String> p) {
		Carport c = carport(s(p, "carportId"));
		String type = s(p, "type");
		if (c == null) return answer("101", "车位不存在");
		if (!type.equals("1") && !type.equals("3")) return answer("102", "状态不正确");
		c.status = type;
		return answer("100", type.equals("1") ? "车位已开放" : "车位已关闭");
	}

	JSONObject deleteCarport(Map<String, String> p) {
		Carport c = carport(s(p, "carportId"));
		if (c == null) return answer("102", "车位不存在");
		for (Bill b : bills)
			if (b.carportId.equals(c.id) && !last(b).isBefore(LocalDate.now())) return answer("101", "该车位有未完成的订单");
		c.deleted = true;
		return answer("100", "车位已删除");
	}

	JSONObject collect(Map<String, String> p, boolean add) {
		String phone = s(p, "phonenumber");
		if (!users.containsKey(phone)) return answer("102", "用户不存在");
		Carport c = carport(s(p, "carportid"));
		if (add && c == null) return answer("101", "车位不存在");
		Set<String> set = collections.get(phone);
		if (set == null) collections.put(phone, set = new LinkedHashSet<String>());
		if (add) set.add(c.id);
		else set.remove(s(p, "carportid"));
		return answer("100", add ? "收藏成功" : "已取消收藏");
	}

	JSONObject allCollections(Map<String, String> p) {
		JSONArray a = new JSONArray();
		Set<String> set = collections.get(s(p, "phonenumber"));
		if (set != null)
			for (String id : set)
				if (carport(id) != null) a.add(carportJson(carport(id), "0"));
		return answer("100", a);
	}

	// ---------------------------------------------------------------- cars

	JSONObject reqCars(Map<String, String> p) {
		User u = users.get(s(p, "pNum"));
		if (u == null) return answer("101", "用户不存在");
		JSONArray a = new JSONArray();
		for (Car c : carsOf(u.phone))
			a.add(o("brandName", c.brand, "seriesName", c.series, "PlateNumber", c.plate, "Memo", c.memo, "UserID", u.id));
		return answer("100", a);
	}

	JSONObject addCar(Map<String, String> p) {
		User u = users.get(s(p, "pNum"));
		if (u == null) return answer("101", "用户不存在");
		String plate = s(p, "plateNum");
		if (plate.isEmpty() || s(p, "brandName").isEmpty() || s(p, "seriesName").isEmpty())
			return answer("102", "请填写车牌、品牌和型号");
		for (Car c : carsOf(u.phone))
			if (c.plate.equals(plate)) return answer("103", "该车辆已添加");
		Car c = new Car();
		c.plate = plate;
		c.brand = s(p, "brandName");
		c.series = s(p, "seriesName");
		c.memo = s(p, "memo");
		carsOf(u.phone).add(c);
		return answer("100", "车辆已添加");
	}

	JSONObject deleteCar(Map<String, String> p) {
		for (Car c : carsOf(s(p, "pNum")))
			if (c.plate.equals(s(p, "plateNum"))) {
				carsOf(s(p, "pNum")).remove(c);
				return answer("100", "车辆已移除");
			}
		return answer("101", "没有该车辆");
	}

	JSONObject brands() {
		JSONArray a = new JSONArray();
		for (int i = 0; i < CAR_TYPES.length; i++)
			a.add(o("brandId", String.valueOf(i + 1), "brandName", CAR_TYPES[i][0]));
		return answer("100", a);
	}

	JSONObject series(Map<String, String> p) {
		int b;
		try {
			b = Integer.parseInt(s(p, "brandId")) - 1;
		} catch (NumberFormatException e) {
			b = -1;
		}
		if (b < 0 || b >= CAR_TYPES.length) return answer("101", "没有该品牌");
		JSONArray a = new JSONArray();
		for (int i = 1; i < CAR_TYPES[b].length; i++)
			a.add(o("seriesId", (b + 1) + "-" + i, "seriesName", CAR_TYPES[b][i]));
		return answer("100", a);
	}

	// ---------------------------------------------------------------- bills

	JSONObject buildBill(Map<String, String> p) {
		User u = users.get(s(p, "pNum"));
		if (u == null) return answer("104", "用户不存在");
		Carport c = carport(s(p, "portid"));
		if (c == null) return answer("101", "车位不存在");
		if (s(p, "plateNumber").isEmpty()) return answer("105", "请选择车辆");
		TreeSet<LocalDate> dates = new TreeSet<LocalDate>();
		try {
			for (String d : s(p, "orderDate").split(","))
				dates.add(LocalDate.parse(d.trim()));
		} catch (RuntimeException e) {
			return answer("102", "预订日期不正确");
		}
		for (LocalDate d : dates)
			if (!canBook(c, d)) return answer("103", d + " 不能预订");
		Bill b = new Bill();
		b.num = u.phone + LocalDateTime.now().format(STAMP) + String.format("%04d", ++seq % 10000);
		b.carportId = c.id;
		b.renter = u.phone;
		b.owner = c.owner;
		b.start = s(p, "start").isEmpty() ? c.start : s(p, "start");
		b.end = s(p, "end").isEmpty() ? c.end : s(p, "end");
		b.plate = s(p, "plateNumber");
		b.createTime = LocalDateTime.now().format(TIME);
		b.cost = new BigDecimal(c.price).multiply(BigDecimal.valueOf(dates.size()));
		b.dates.addAll(dates);
		bills.add(b);
		return answer("100", o("billNum", b.num));
	}

	JSONObject payBill(Map<String, String> p) {
		Bill b = bill(s(p, "billNumber"));
		if (b == null || !b.renter.equals(s(p, "pNum"))) return answer("101", "没有该订单");
		if (b.paid) return answer("102", "订单已付款");
		User renter = users.get(b.renter), owner = users.get(b.owner);
		if (renter.cash.compareTo(b.cost) < 0) return answer("103", "余额不足");
		renter.cash = renter.cash.subtract(b.cost);
		owner.cash = owner.cash.add(b.cost);
		b.paid = true;
		b.payway = "1";
		b.tradeId = "T" + b.num;
		return answer("100", "付款成功");
	}

	JSONObject requestBills(Map<String, String> p) {
		String phone = s(p, "pNum"), status = s(p, "status");
		boolean asRenter = s(p, "user").equals("1");
		String want = status.equals("0") ? "0" : status.equals("3") ? "1" : status.equals("2") ? "2" : null;
		List<Bill> list = new ArrayList<Bill>();
		for (int i = bills.size() - 1; i >= 0; i--) {
			Bill b = bills.get(i);
			if ((asRenter ? b.renter : b.owner).equals(phone) && (want == null || want.equals(flag(b)))) list.add(b);
		}
		JSONArray a = new JSONArray();
		for (Bill b : page(list, s(p, "page")))
			a.add(o("billInfo", billJson(b), "carport", carportJson(carports.get(b.carportId), "0")));
		JSONObject r = answer("100", a);
		r.put("page", String.valueOf(pages(list.size())));
		return r;
	}

	JSONObject oneBill(Map<String, String> p) {
		Bill b = bill(s(p, "BillNumber"));
		if (b == null) return answer("101", "没有该订单");
		return answer("100", o("phoneNumber", b.owner, "carport", carportJson(carports.get(b.carportId), "0"),
				"billInfo", billJson(b)));
	}

	JSONObject comment(Map<String, String> p) {
		User u = users.get(s(p, "pNum"));
		Carport c = carports.get(s(p, "carportId"));
		if (u == null || c == null) return answer("101", "用户或车位不存在");
		if (s(p, "content").trim().isEmpty()) return answer("102", "评论内容不能为空");
		boolean paid = false;
		for (Bill b : bills)
			paid |= b.paid && b.carportId.equals(c.id) && b.renter.equals(u.phone);
		if (!paid) return answer("103", "预订并付款后才能评论");
		Comment m = new Comment();
		m.id = String.valueOf(comments.size() + 1);
		m.carportId = c.id;
		m.commenter = u.phone;
		m.content = s(p, "content");
		m.score = s(p, "score");
		m.time = LocalDateTime.now().format(TIME);
		comments.add(m);
		return answer("100", "评论成功");
	}

	JSONObject allComments(Map<String, String> p) {
		JSONArray a = new JSONArray();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment m = comments.get(i);
			if (!m.carportId.equals(s(p, "carportId"))) continue;
			User u = users.get(m.commenter);
			a.add(o("id", m.id, "carportId", m.carportId, "commenter", m.commenter,
					"username", u.userName.isEmpty() ? u.phone : u.userName, "content", m.content, "rebackContent", "",
					"rebackStatus", "0", "commentTime", m.time, "memo", m.score, "userimage", u.image));
		}
		return answer("100", a);
	}

	JSONObject upFeedback(Map<String, String> p) {
		if (s(p, "content").trim().isEmpty()) return answer("101", "反馈内容不能为空");
		feedback.add(new String[] { s(p, "pNum"), s(p, "content"), LocalDateTime.now().format(TIME) });
		return answer("100", "感谢您的反馈");
	}

	// ---------------------------------------------------------------- money

	JSONObject withdraw(Map<String, String> p) {
		User u = users.get(s(p, "pNum"));
		if (u == null) return answer("101", "用户不存在");
		BigDecimal m;
		try {
			m = new BigDecimal(s(p, "money"));
		} catch (NumberFormatException e) {
			return answer("102", "金额不正确");
		}
		if (m.signum() <= 0) return answer("102", "金额不正确");
		if (m.compareTo(u.cash) > 0) return answer("103", "余额不足");
		u.cash = u.cash.subtract(m);
		Withdrawal w = new Withdrawal();
		w.id = String.valueOf(withdrawals.size() + 1);
		w.phone = u.phone;
		w.account = u.alipay;
		w.accountName = u.realName;
		w.money = money(m);
		w.applyTime = LocalDateTime.now().format(TIME);
		withdrawals.put(w.id, w);
		return answer("100", "提现申请已提交");
	}

	JSONObject withdrawState(Map<String, String> p) {
		JSONArray checking = new JSONArray(), finished = new JSONArray();
		for (Withdrawal w : withdrawals.values())
			if (w.phone.equals(s(p, "pNum")) && !w.deleted)
				(w.agreeTime.isEmpty() ? checking : finished).add(o("id", w.id, "account", w.account,
						"accountName", w.accountName, "grabMoney", w.money, "applyTime", w.applyTime, "agreeTime", w.agreeTime));
		return answer("100", o("checking", checking, "finished", finished));
	}

	JSONObject deleteWithdrawal(Map<String, String> p) {
		Withdrawal w = withdrawals.get(s(p, "id"));
		if (w == null || w.deleted) return answer("101", "没有该记录");
		if (w.agreeTime.isEmpty()) return answer("102", "提现尚未完成");
		w.deleted = true;
		return answer("100", "记录已删除");
	}

	/** The signed order string that the Alipay client pays; notify_url points back here. */
	JSONObject order(Map<String, String> p, String host) {
		User u = users.get(s(p, "pNum"));
		if (u == null) return answer("101", "用户不存在");
		BigDecimal fee;
		try {
			fee = new BigDecimal(s(p, "total_fee")).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			return answer("102", "金额不正确");
		}
		if (fee.signum() <= 0) return answer("102", "金额不正确");
		String no = "A" + LocalDateTime.now().format(STAMP) + String.format("%04d", ++seq % 10000);
		Order o = new Order();
		o.phone = u.phone;
		o.fee = fee;
		orders.put(no, o);
		String root = host == null ? rootUrl() : "http://" + host + "/backservice/";
		String info = "partner=\"2088000000000000\"&seller_id=\"pay@example.com\""
				+ "&out_trade_no=\"" + no + "\"&subject=\"钱包充值\"&body=\"" + u.phone + "\""
				+ "&total_fee=\"" + fee.toPlainString() + "\"&notify_url=\"" + root + "alipay/NotifyXZServlet\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		return answer("100", info + "&sign=\"" + sign(info) + "\"&sign_type=\"RSA\"");
	}

	/** The payment service's notice: credits the order's wallet once when the trade succeeded. */
	synchronized String notifyPaid(Map<String, String> p) {
		Order o = orders.get(s(p, "out_trade_no"));
		if (o == null || !s(p, "trade_status").equals("TRADE_SUCCESS")) return "fail";
		try {
			if (new BigDecimal(s(p, "total_fee")).compareTo(o.fee) != 0) return "fail";
		} catch (NumberFormatException e) {
			return "fail";
		}
		if (!p.containsKey("buyer_id") || s(p, "buyer_id").equals(o.phone)) {
			if (!o.credited) users.get(o.phone).cash = users.get(o.phone).cash.add(o.fee);
			o.credited = true;
			return "success";
		}
		return "fail";
	}

	String sign(String info) {
		try {
			if (signKey == null) {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				signKey = g.generateKeyPair();
			}
			Signature sg = Signature.getInstance("SHA1withRSA");
			sg.initSign(signKey.getPrivate());
			sg.update(info.getBytes(StandardCharsets.UTF_8));
			return URLEncoder.encode(Base64.getEncoder().encodeToString(sg.sign()), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---------------------------------------------------------------- helpers

	Carport carport(String id) {
		Carport c = carports.get(id);
		return c == null || c.deleted ? null : c;
	}

	Bill bill(String num) {
		for (Bill b : bills)
			if (b.num.equals(num)) return b;
		return null;
	}

	List<Car> carsOf(String phone) {
		List<Car> l = cars.get(phone);
		if (l == null) cars.put(phone, l = new ArrayList<Car>());
		return l;
	}

	/** A day can be booked when it lies within the coming week, the carport is approved and open, shares that weekday and no bill holds it. */
	boolean canBook(Carport c, LocalDate d) {
		LocalDate today = LocalDate.now();
		if (!c.approved || c.deleted || !c.status.equals("1") || d.isBefore(today) || d.isAfter(today.plusDays(6))) return false;
		if (c.shareday.indexOf((char) ('0' + d.getDayOfWeek().getValue())) < 0) return false;
		for (Bill b : bills)
			if (b.carportId.equals(c.id) && b.dates.contains(d)) return false;
		return true;
	}

	static LocalDate last(Bill b) {
		return b.dates.get(b.dates.size() - 1);
	}

	static String flag(Bill b) {
		return !b.paid ? "0" : last(b).isBefore(LocalDate.now()) ? "2" : "1";
	}

	JSONObject billJson(Bill b) {
		StringBuilder dates = new StringBuilder();
		for (LocalDate d : b.dates)
			dates.append(dates.length() == 0 ? "" : ",").append(d);
		return o("BillNumber", b.num, "CarportID", b.carportId, "Cost", money(b.cost), "CreateTime", b.createTime,
				"StartTime", b.start, "EndTime", b.end, "ParkingTime", String.valueOf(b.dates.size()), "PaywayID", b.payway,
				"TradeID", b.tradeId, "CarportUserID", users.get(b.owner).id, "CarUserID", users.get(b.renter).id,
				"PlateNumber", b.plate, "orderDate", dates.toString(), "billFlag", flag(b));
	}

	JSONObject carportJson(Carport c, String distance) {
		User owner = users.get(c.owner);
		JSONObject j = o("CarportID", c.id, "UserID", owner.id, "CarportAddress", c.address, "CarportType", c.type,
				"CarportStatus", c.status, "CarportImage", c.image, "Certificate", c.cert, "CarportNum", c.num,
				"Price", c.price, "StartTime", c.start, "EndTime", c.end, "Latitude", c.lat, "Longitude", c.lng,
				"Distance", distance, "Memo", c.memo, "userImage", owner.image);
		for (int i = 0; i < 7; i++)
			j.put(WEEKDAYS[i], c.shareday.indexOf((char) ('1' + i)) >= 0);
		return j;
	}

	JSONObject userJson(User u) {
		return o("RegisterTime", u.registerTime, "UserName", u.userName, "Email", u.email, "CreditNumber", u.creditNumber,
				"UserImage", u.image, "UserID", u.id, "PhoneNumber", u.phone, "RealName", u.realName,
				"AlipayNumber", u.alipay, "UserType", "1", "PassWord", u.pwdHash, "IDNumber", u.idNumber);
	}

	static <T> List<T> page(List<T> list, String page) {
		int n;
		try {
			n = Integer.parseInt(page);
		} catch (NumberFormatException e) {
			n = 0;
		}
		int from = Math.max(0, n) * PAGE_SIZE;
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	static int pages(int n) {
		return (n + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	static double haversine(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	String saveImage(byte[] data) {
		String name = (images.size() + 1) + (data.length > 3 && data[0] == (byte) 0x89 ? ".png" : ".jpg");
		images.put(name, data);
		return ":" + port() + "/backservice/image/" + name;
	}

	synchronized byte[] image(String name) {
		return images.get(name);
	}

	static String money(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String hash(String phone, String pwd) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest((phone + ":" + pwd).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static JSONObject answer(String code, Object result) {
		return o("code", code, "result", result);
	}

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			j.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return j;
	}

	static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		try {
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** multipart/form-data: text parts go to p, parts with a filename to files (by part name). */
	static void parseMultipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
		String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) files.put(name, content);
			else p.put(name, new String(content, StandardCharsets.UTF_8));
			at = next;
		}
	}

	static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (data[i + j] != pat[j]) continue outer;
			return i;
		}
		return -1;
	}
}
