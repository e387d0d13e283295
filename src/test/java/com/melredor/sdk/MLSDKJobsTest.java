/*
 * Robolectric tests that drive the MLSDK facade and its Q9377 user and pay plug-ins end to end
 * against the TestGame harness. Before each test, TestGame.start launches the game activity. The
 * game's callbacks arrive as strings in TestGame.received, and TestGame.requests returns the form
 * bodies sent to each server path. The sent helper parses those bodies into maps. signIn and pay
 * build the common states, which are logging in through the dialog's QQ button and a fixed order.
 * Later tests then assert on callback order, request fields and UI state.
 */
package com.melredor.sdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;
import com.lib.csmaster.weiget.LoginDialog;
import com.melredor.RealNameActivity;
import com.qq.gdt.action.GDTAction;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import support.TestGame;

@RunWith(RobolectricTestRunner.class)
public class MLSDKJobsTest {
	Activity a;
	MLSDK sdk = MLSDK.getInstance();
	/**
	 * Shares the list that TestGame fills, so each test sees the callbacks in the order they
	 * arrived.
	 */
	List<String> got = TestGame.received;

	@Before public void start() {
		a = TestGame.start();
	}

	/**
	 * Splits each body on & and =. Keys are kept raw and values are URL-decoded as UTF-8, so a
	 * value such as "Hero & Co=1" comes back intact. Every pair must contain '=', since indexOf
	 * returns -1 otherwise and substring throws.
	 */
	List<Map<String, String>> sent(String path) {
		List<Map<String, String>> r = new ArrayList<>();
		for (String q : TestGame.requests(path)) {
			Map<String, String> m = new HashMap<>();
			for (String kv : q.split("&")) {
				int e = kv.indexOf('=');
				m.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), UTF_8));
			}
			r.add(m);
		}
		return r;
	}

	int id(String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	void idle() {
		// Runs the main-looper tasks that are due now, without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void awaitGot(String s) {
		TestGame.await(() -> got.contains(s));
	}

	void pickQQ() {
		// Waits until the login dialog is both created and showing, because the click would
		// otherwise find no button.
		TestGame.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(id("ysdk_btn_qq")).performClick();
		// Returns only once a login result has arrived, so callers can read TestGame.received
		// right away.
		TestGame.await(() -> got.stream().anyMatch(s -> s.startsWith("onLoginResult")));
	}

	String signIn() {
		sdk.getUser().login();
		pickQQ();
		// The expected username is "yyb_" plus the openID of the first /api/user request.
		return "yyb_" + sent("/api/user").get(0).get("openID");
	}

	/**
	 * The price is 600 with ratio 7. The pay test expects amount "6", which is 600 / 100.
	 */
	MLPayParams pay(int price) {
		MLPayParams p = new MLPayParams();
		p.setPrice(price);
		p.setRatio(7);
		p.setProductId("p1");
		p.setProductName("gem");
		p.setServerId("s1");
		p.setRoleId("r1");
		p.setRoleLevel(3);
		p.setVip("1");
		p.setOrderID("cp1");
		return p;
	}

	// init creates the plug-ins from the params, decodes the UTF-8 app name and starts YSDK with the game activity
	@Test public void init() throws Exception {
		assertTrue(sdk.getUser() instanceof Q9377User);
		assertTrue(sdk.getPay() instanceof Q9377Pay);
		// appName is private, so reflection reads it to check that the UTF-8 name was decoded.
		Field f = Q9377SDK.class.getDeclaredField("appName");
		f.setAccessible(true);
		assertEquals("魔灵传说", f.get(Q9377SDK.getInstance()));
		assertTrue(YSDKApi.getHandledIntents().contains(a.getIntent()));
	}

	// login gives code 4 and username/timestamp/token of the server's user; offline gives 0 and no request
	@Test public void login() {
		String user = signIn();
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		assertEquals("yyb_" + ret.open_id, user);
		assertEquals("onResult 4", got.get(0));
		String m = got.get(1);
		// Each lookahead requires one field, each ending at a comma or brace: the username, a
		// 32-hex token and a 10-digit timestamp. The tail [^,]*,[^,]*,[^,]* allows exactly two
		// commas, which means exactly three fields.
		assertTrue(m, m.matches("onLoginResult \\{(?=.*\\busername=" + user + "[,}])(?=.*\\btoken=[0-9a-f]{32}[,}])"
				+ "(?=.*\\btimestamp=\\d{10}[,}])[^,]*,[^,]*,[^,]*"));
		got.clear();
		// With no active network, the SDK sees the device as offline.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		sdk.getUser().login();
		TestGame.settle();
		assertEquals(List.of("onResult 0"), got);
		// The only /api/switch_login request is the one from signIn, so the offline login sent
		// nothing.
		assertEquals(1, sent("/api/switch_login").size());
	}

	// switchLogin logs out silently and logs in anew; logout reports onLogout
	@Test public void switchAccountAndLogout() {
		String first = signIn();
		got.clear();
		sdk.getUser().switchLogin();
		pickQQ();
		assertEquals(2, got.size());
		assertEquals("onResult 4", got.get(0));
		// The second login must not report the first account's username.
		assertFalse(got.get(1).contains(first));
		got.clear();
		sdk.getUser().logout();
		assertEquals(List.of("onLogout"), got);
		// After logout the saved login record is empty, and getLoginRecord returns 0.
		assertEquals(0, YSDKApi.getLoginRecord(new UserLoginRet()));
	}

	void role(String event, String ctime) {
		// The name contains & and =, which shows the form encoding survives the round trip through
		// sent.
		Map<String, String> d = new HashMap<>(Map.of("eventName", event, "roleId", "r7", "roleName", "Hero & Co=1",
				"roleLevel", "12", "serverId", "s3", "serverName", "S3"));
		// exitGame is sent with no roleCTime at all.
		if (ctime != null) d.put("roleCTime", ctime);
		sdk.getUser().submitExtraData(new MLUserExtraData(d));
	}

	// the four role events reach /api/role (enterGame twice) with role_id/role_level/zone_id and the name as given; bad ones send nothing
	@Test public void roleData() {
		// The millisecond time 1700000000123 is expected on the server as seconds, 1700000000.
		for (String e : new String[] {"createRole", "enterGame", "upgrade"}) role(e, "1700000000123");
		role("exitGame", null);
		role("upgrade", "abc");
		role("levelUp", "1");
		// Expected count: createRole 1, enterGame 2, upgrade 1 and exitGame 1 make 5. The upgrade
		// with "abc" and the unknown levelUp add none. settle then makes sure no late sixth
		// request arrives.
		TestGame.await(() -> sent("/api/role").size() >= 5);
		TestGame.settle();
		List<Map<String, String>> r = sent("/api/role");
		assertEquals(5, r.size());
		for (Map<String, String> m : r) {
			assertEquals(List.of("r7", "12", "s3", "Hero & Co=1"), List.of(m.get("role_id"), m.get("role_level"), m.get("zone_id"), m.get("role_name")));
		}
		// The four events given a time send it in seconds, and exitGame, given none, sends "0".
		assertEquals(4, r.stream().filter(m -> m.get("role_ctime").equals("1700000000")).count());
		assertEquals(1, r.stream().filter(m -> m.get("role_ctime").equals("0")).count());
	}

	// pay orders price/100 with the game's ratio and order id: paid gives 10, unpaid 11 without a pay check
	@Test public void pay() {
		String user = signIn();
		YSDKApi.setPaysForTest(true);
		sdk.getPay().pay(pay(600));
		awaitGot("onResult 10");
		Map<String, String> o = sent("/api/order").get(0);
		// Checks amount 600 / 100 = 6, ratio 7, the game's order id as extra_info, and the
		// signed-in username.
		assertEquals(List.of("6", "7", "cp1", user), List.of(o.get("amount"), o.get("ratio"), o.get("extra_info"), o.get("username")));
		assertEquals(1, sent("/api/pay_check").size());
		YSDKApi.setPaysForTest(false);
		sdk.getPay().pay(pay(600));
		awaitGot("onResult 11");
		TestGame.settle();
		assertEquals(2, sent("/api/order").size());
		// The unpaid pay still creates a second order but no second pay check.
		assertEquals(1, sent("/api/pay_check").size());
	}

	// pay ext pays with the /api/ml_order id; a refused order reports 11 and orders nothing from the channel
	@Test public void payExt() {
		signIn();
		YSDKApi.setPaysForTest(true);
		MLPayParams p = pay(600);
		sdk.getPay().toChannelPayExt(a, p, Map.of("ext", "x"));
		awaitGot("onResult 10");
		Map<String, String> m = sent("/api/ml_order").get(0);
		// /api/ml_order gets the raw price 600 together with the ext map and ratio.
		assertEquals(List.of("600", "x", "7"), List.of(m.get("price"), m.get("ext"), m.get("ratio")));
		// The order id in p is replaced by the id from /api/ml_order, and that id is then used as
		// extra_info.
		assertNotEquals("cp1", p.getOrderID());
		assertEquals(p.getOrderID(), sent("/api/order").get(0).get("extra_info"));
		// A price of 0 with a null ext is refused, and no new /api/order follows.
		sdk.getPay().toChannelPayExt(a, pay(0), null);
		awaitGot("onResult 11");
		TestGame.settle();
		assertEquals(1, sent("/api/order").size());
	}

	// exit opens the fallback dialog; its positive button just closes it
	@Test public void exit() {
		sdk.getUser().exit();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出确认", shadowOf(d).getTitle().toString());
		assertEquals("好吧", d.getButton(BUTTON_POSITIVE).getText().toString());
		assertEquals("一会再玩", d.getButton(BUTTON_NEUTRAL).getText().toString());
		// The positive button "好吧" only closes the dialog, so the activity keeps running.
		d.getButton(BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(d.isShowing());
		assertFalse(a.isFinishing());
	}

	// the game's lifecycle reaches YSDK, GDT and the permission rules of the master SDK
	@Test public void lifecycle() {
		Intent i = new Intent("x");
		sdk.onNewIntent(i);
		List<Intent> h = YSDKApi.getHandledIntents();
		// The last intent handed to YSDKApi is the very object passed to onNewIntent.
		assertSame(i, h.get(h.size() - 1));
		List<String> g = GDTAction.getLoggedActions();
		int n = g.size();
		sdk.onResume();
		// onResume logs exactly one action, START_APP.
		assertEquals(List.of("START_APP"), g.subList(n, g.size()));
		sdk.onPause();
		sdk.onActivityResult(5, -1, null);
		List<String> log = ShadowLog.getLogsForTag("YSDKApi").stream().map(l -> l.msg).toList();
		assertTrue(log.toString(), log.containsAll(List.of("onResume", "onPause", "onActivityResult 5 -1")));
		// The grant result 0 is PERMISSION_GRANTED. After this result the SDK asks again with
		// request code 1, and that request includes WRITE_EXTERNAL_STORAGE.
		sdk.onRequestPermissionsResult(0, new String[] {READ_PHONE_STATE}, new int[] {0});
		ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		assertEquals(1, r.requestCode);
		assertTrue(Arrays.asList(r.requestedPermissions).contains(WRITE_EXTERNAL_STORAGE));
	}

	// Q9377User supports its five methods only; Q9377Pay supports all
	@Test public void supportedMethods() {
		for (String m : new String[] {"login", "switchLogin", "submitExtraData", "exit", "logout"}) {
			assertTrue(m, sdk.getUser().isSupportMethod(m));
		}
		assertFalse(sdk.getUser().isSupportMethod("pay"));
		// Method names are matched case-sensitively, so "Login" is not supported.
		assertFalse(sdk.getUser().isSupportMethod("Login"));
		assertTrue(sdk.getPay().isSupportMethod("anything"));
	}

	void click(Activity r, String b) {
		r.findViewById(id(b)).performClick();
	}

	void submit(RealNameActivity r, String card, String toast) {
		((TextView) r.findViewById(id("edt_IDcard"))).setText(card);
		click(r, "btn_sure");
		// Waits for the given toast because the answer may arrive after the click.
		TestGame.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	// real-name screen: empty fields toast, a refused ID keeps it open, a valid one closes it; cancel closes
	@Test public void realName() {
		RealNameActivity c = Robolectric.buildActivity(RealNameActivity.class).setup().get();
		click(c, "ml_btn_cancel");
		assertTrue(c.isFinishing());
		RealNameActivity r = Robolectric.buildActivity(RealNameActivity.class).setup().get();
		click(r, "btn_sure");
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		((TextView) r.findViewById(id("edt_IDname"))).setText("张三");
		click(r, "btn_sure");
		assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
		// A 16-digit number gets the format message, and the screen stays open.
		submit(r, "1101051949123100", "身份证号码格式不正确");
		assertFalse(r.isFinishing());
		submit(r, "11010519491231002X", "实名认证成功");
		assertTrue(r.isFinishing());
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog is closed once the answer comes back.
		assertFalse(loading.isShowing());
		List<Map<String, String>> q = sent("/api/real_name");
		// Both ID submissions reached /api/real_name, and the second one carries the accepted name
		// and number.
		assertEquals(2, q.size());
		assertEquals(List.of("张三", "11010519491231002X"), List.of(q.get(1).get("name"), q.get(1).get("id_card")));
	}

	// the splash fades the image in over 2 s; at the end the placeholder game class is missing, so it stays
	@Test public void splash() {
		SplashActivity s = Robolectric.buildActivity(SplashActivity.class).create().get();
		Animation an = s.findViewById(id("ml_splash_img")).getAnimation();
		assertTrue(an instanceof AlphaAnimation);
		assertEquals(2000, an.getDuration());
		Transformation t = new Transformation();
		while (shadowOf(s).getNextStartedActivity() != null) ;
		// Driving the animation by hand shows alpha going from 0 at time 0 to 1 at 2000 ms.
		an.setStartTime(0);
		an.getTransformation(0, t);
		assertEquals(0f, t.getAlpha(), 0);
		an.getTransformation(2000, t);
		assertEquals(1f, t.getAlpha(), 0);
		assertTrue(an.hasEnded());
		assertNull(shadowOf(s).getNextStartedActivity());
		assertFalse(s.isFinishing());

		// This subclass has no ml_splash_img, so the first child of ml_splash_layout must receive
		// the alpha animation instead.
		NoImageSplash n = Robolectric.buildActivity(NoImageSplash.class).create().get();
		ViewGroup shown = n.findViewById(id("ml_splash_layout"));
		assertTrue(shown.getChildAt(0).getAnimation() instanceof AlphaAnimation);
	}

	/** A game's splash layout without ml_splash_img: the fallback animates the layout's first child. */
	public static class NoImageSplash extends SplashActivity {
		@Override public <T extends View> T findViewById(int id) {
			// Hides only ml_splash_img and leaves every other id lookup unchanged.
			return id == getResources().getIdentifier("ml_splash_img", "id", getPackageName()) ? null : super.findViewById(id);
		}
	}
}
