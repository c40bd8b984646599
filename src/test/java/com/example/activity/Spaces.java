/*
 * Creates test data through the same HTTP paths that the app and the payment service use, so the
 * back end's own checks run. publish builds a multipart upload by hand, checks the answer code,
 * then finds the new space in the owner's waiting list and approves it. credit asks for a recharge
 * order and replays the payment notice that matches it. send and field are the shared low-level
 * steps. Any failure becomes an AssertionError, so the calling test stops there.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** Spaces and money for tests, made through the back end's own paths (as the app and the payment service send them). */
public final class Spaces {

	private Spaces() {
	}

	/** Publishes a space as FillSendCarDetailsActivity uploads it (multipart to upcarpicture), approves it; returns its id. */
	static String publish(String ownerPhone, double lat, double lng, String price, String shareDays) {
		// The array holds name and value pairs, read two at a time below. The address is made
		// distinct by its coordinates, and the port number uses the phone from index 7 onward, so
		// the phone needs at least seven characters.
		String[] fields = { "pNum", ownerPhone, "Longitude", String.valueOf(lng), "Latitude", String.valueOf(lat),
				"CarportAddress", "测试路" + lat + "," + lng, "CarportType", "私家车位", "Price", price,
				"StartTime", "08:30:00", "EndTime", "18:00:00", "Shareday", shareDays, "portNum", "B-" + ownerPhone.substring(7),
				"memo", "请勿遮挡" };
		// A boundary built from nanoTime differs between calls and is unlikely to appear inside
		// any field value.
		String boundary = "----spaces" + System.nanoTime();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i < fields.length; i += 2) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
						+ fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			for (String file : new String[] { "cheweizhaopian.png", "cheweipingzheng.png" }) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file + "\"; filename=\"" + file
						+ "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				// Each file part carries a real 8 by 6 PNG, so the server gets image bytes to
				// store.
				ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", body);
				body.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			// The closing boundary carries two trailing hyphens, which ends the multipart body.
			body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			assertEquals("130", JSON.parseObject(send("upcarpicture", body.toByteArray(), "multipart/form-data; boundary=" + boundary))
					.getString("code"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Type 2 lists the owner's spaces awaiting review. The newest upload is taken to be the
		// last entry.
		JSONArray waiting = TestSupport.post("carport/requestusercarports", "pNum", ownerPhone, "type", "2").getJSONArray("result");
		String id = waiting.getJSONObject(waiting.size() - 1).getString("CarportID");
		TestSupport.backend().approveCarport(id);
		return id;
	}

	/** Credits a wallet as a recharge does: the order from alipay/OrderAcceptServlet, then the payment service's notice. */
	static void credit(String phone, String yuan) {
		// The order result is a string of name="value" pairs. Its trade number and total are
		// copied into the notice so that the notice matches this order.
		String order = TestSupport.post("alipay/OrderAcceptServlet", "pNum", phone, "total_fee", yuan).getString("result");
		String notice = "out_trade_no=" + field(order, "out_trade_no") + "&total_fee=" + field(order, "total_fee")
				+ "&trade_status=TRADE_SUCCESS&buyer_id=" + phone;
		assertEquals("success", send("alipay/NotifyXZServlet", notice.getBytes(StandardCharsets.UTF_8),
				"application/x-www-form-urlencoded"));
	}

	/**
	 * POSTs raw bytes with the given content type and returns the body as UTF-8 text. If the
	 * response is an HTTP error, getInputStream throws and the failure becomes an AssertionError.
	 */
	private static String send(String path, byte[] body, String type) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.backend().rootUrl() + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String field(String order, String name) {
		// Finds name=" and steps past its length plus two, then reads up to the next quote. For
		// out_trade_no="42" this returns 42.
		int at = order.indexOf(name + "=\"") + name.length() + 2;
		return order.substring(at, order.indexOf('"', at));
	}
}
