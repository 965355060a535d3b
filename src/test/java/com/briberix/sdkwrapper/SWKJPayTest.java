/*
 * Tests the pay path of SWKJXuanDongActivity against a local sign server. Before each test a
 * SignServer starts on a free port with one priced product, and swkj.gameserver points at it. Each
 * test fills account, server and role info, calls DoSDKPay, then waits with Await until the
 * pending sign request is cleared. Results are read from the "pay" lines in the PoolSdk log
 * (orders handed to the channel), the latest toast and the Unity log. @After stops the server and
 * clears the property so no later test inherits it.
 */
package com.briberix.sdkwrapper;

import static com.briberix.sdkwrapper.SWKJXuanDongActivityTest.Await;
import static com.briberix.sdkwrapper.SWKJXuanDongActivityTest.Launch;
import static com.briberix.sdkwrapper.SWKJXuanDongActivityTest.Logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import gameserver.SignServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SWKJPayTest {
	/**
	 * Id 1 is the only id the server prices. Tests swap in id 9 to get a reply with ret 1 and no
	 * data.
	 */
	private static final String PRODUCT = "{\"id\":1,\"rmbNum\":60,\"needQNum\":6,\"itemText\":\"60元宝\"}";
	private HttpServer m_Server;

	@Before
	public void StartServer() throws Exception {
		m_Server = SignServer.start(0, Map.of("1", new String[] { "6", "60元宝" }));
		UseServer(m_Server);
	}

	@After
	public void StopServer() {
		m_Server.stop(0);
		System.clearProperty("swkj.gameserver");
	}

	private static void UseServer(HttpServer server) {
		System.setProperty("swkj.gameserver", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	private static SWKJXuanDongActivity Player(String platform) {
		SWKJXuanDongActivity a = Launch().get();
		// The sig holds openid and platform joined by '|'. The order's exchange field is expected
		// to carry that openid, u1001.
		a.SetSDKAccountInfo("{\"sig\":\"u1001|" + platform + "\"}");
		a.SetSDKCurrServiceInfo("{\"id\":3,\"name\":\"一区\"}");
		a.SetSDKCharInfo("{\"Uid\":\"r1\",\"Name\":\"张三 &1\",\"Level\":5,\"Exp\":10}");
		return a;
	}

	/**
	 * Counts only orders that reached the channel. Role submissions and lifecycle lines share the
	 * tag but never start with "pay ".
	 */
	private static long Pays() {
		return Logs("PoolSdk").stream().filter(l -> l.startsWith("pay ")).count();
	}

	@Test
	public void PaySignsTheOrderAndHandsItToTheChannel() throws Exception {
		SWKJXuanDongActivity a = Player("gzxd");
		a.DoSDKPay(PRODUCT);
		Await(a);
		// The last PoolSdk line is taken because the pay is the newest channel call.
		String pay = Logs("PoolSdk").get(Logs("PoolSdk").size() - 1);
		// Only the "order-" prefix of custom is checked, since the server's order id adds the time
		// and a counter.
		for (String field : new String[] { "amount=6", "serverID=3", "serverName=一区", "roleID=r1", "roleName=张三 &1",
				"roleLevel=5", "productID=1", "productName=60元宝", "productDesc=60元宝", "exchange=u1001", "custom=order-" }) {
			assertTrue(pay, pay.contains(field));
		}
		// The channel here always refuses payment with the product name and amount, so this toast
		// proves that both the order and the failure callback made the full trip.
		assertEquals("支付失败:未付款 60元宝 6", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void RejectedSignIsNotPaid() throws Exception {
		SWKJXuanDongActivity a = Player("gzxd");
		// Id 9 makes the server answer ret 1 with no data. A failure toast ending in -1 is
		// expected and no order.
		a.DoSDKPay(PRODUCT.replace("\"id\":1", "\"id\":9"));
		Await(a);
		assertEquals("支付失败-1", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Pays());
	}

	@Test
	public void TencentPlatformsPassEveryReplyToTheListener() throws Exception {
		// For both tx_ platforms nothing is toasted. Instead each reply reaches the code that
		// reads "data", leaving org.json's "No value for data" in the Unity log once per platform,
		// two in all.
		for (String pf : new String[] { "tx_qq", "tx_wx" }) {
			SWKJXuanDongActivity a = Player(pf);
			a.DoSDKPay(PRODUCT.replace("\"id\":1", "\"id\":9"));
			Await(a);
		}
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(2, Logs("Unity").stream().filter(l -> l.equals("No value for data")).count());
	}

	@Test
	public void OneSignRequestAtATime() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		// A server that counts its requests and answers 200 with a body that is not JSON.
		HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		bad.createContext("/", ex -> {
			hits.incrementAndGet();
			ex.sendResponseHeaders(200, 8);
			ex.getResponseBody().write("not json".getBytes());
			ex.close();
		});
		bad.start();
		try {
			UseServer(bad);
			SWKJXuanDongActivity a = Player("gzxd");
			// A product without itemText is rejected before any request goes out, so hits stays 0.
			a.DoSDKPay("{\"id\":1,\"rmbNum\":60,\"needQNum\":6}");
			Await(a);
			assertEquals(0, hits.get());

			// The second pay is made while the first is still pending. One hit afterwards shows it
			// was dropped, not queued.
			a.DoSDKPay(PRODUCT);
			a.DoSDKPay(PRODUCT);
			Await(a);
			assertEquals(1, hits.get());
			// The non-JSON reply ends in the toast for a malformed reply.
			assertEquals("支付失败，返回参数有误", ShadowToast.getTextOfLatestToast());

			// Once the earlier request has ended, a new one is allowed through.
			a.DoSDKPay(PRODUCT);
			Await(a);
			assertEquals(2, hits.get());

			// Unparseable role info leaves CharInfo null, and the pay then stops before any
			// request, so hits stays at 2.
			a.SetSDKCharInfo("not json");
			a.DoSDKPay(PRODUCT);
			Await(a);
			assertEquals(2, hits.get());
		} finally {
			bad.stop(0);
		}
	}

	@Test
	public void FailedRequestLetsTheNextOneGo() throws Exception {
		SWKJXuanDongActivity a = Player("gzxd");
		// Binding port 0 and closing at once yields a port with nothing listening, so the request
		// fails to connect.
		ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		gone.close();
		System.setProperty("swkj.gameserver", "http://127.0.0.1:" + gone.getLocalPort());
		a.DoSDKPay(PRODUCT);
		Await(a);
		// A failed connection produces neither an order nor a toast.
		assertEquals(0, Pays());
		assertEquals(0, ShadowToast.shownToastCount());

		// With the real server back, the next pay reaches the channel. This shows the failed
		// request cleared the pending slot.
		UseServer(m_Server);
		a.DoSDKPay(PRODUCT);
		Await(a);
		assertEquals(1, Pays());
	}
}
