// Example host: does Unity's part and no more. It launches SWKJXuanDongActivity under Robolectric as
// the player's main activity, points the game-server setting at the sign-server stand-in, and makes
// each call of a calls file on the activity by name, as Unity's AndroidJavaObject.Call does.
// Run: mvn -q test -Dtest=UnityHost -Dcalls=example/calls.txt
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.briberix.sdkwrapper.SWKJXuanDongActivity;
import com.briberix.unityplugins.SWKJActivity;
import com.sun.net.httpserver.HttpServer;

import gameserver.SignServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	@Test
	public void Run() throws Exception {
		// Port 0 lets the system pick a free port. The price list holds one product: id "1" prices
		// at "6", so a pay for product 1 gets a sign reply, and any other id gets an error reply.
		HttpServer server = SignServer.start(0, Map.of("1", new String[] { "6", "60元宝" }));
		// Built from the port the system actually assigned, read back from the server, because
		// port 0 was only a request for any free one.
		System.setProperty("swkj.gameserver", "http://127.0.0.1:" + server.getAddress().getPort());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() takes the activity through create, start, resume and visible, so every call
		// below meets a fully started activity.
		SWKJXuanDongActivity player = Robolectric.buildActivity(SWKJXuanDongActivity.class, launch).setup().get();
		// getDeclaredField only finds a non-public field on the class that declares it, which is
		// SWKJActivity rather than the subclass. Its value is non-null while a sign request is
		// pending.
		Field pending = SWKJActivity.class.getDeclaredField("m_SignHttpReq");
		pending.setAccessible(true);
		// These hold how far each kind of output has already been printed, so each call prints
		// only what it caused itself.
		int sent = 0, toasts = 0;
		AlertDialog dialog = null;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
			if (line.isBlank() || line.startsWith("#")) continue;
			// The limit of 2 keeps the argument text whole. "UpdateSDKCharInfo Level 6 x" gives
			// the name "UpdateSDKCharInfo" and the rest "Level 6 x".
			String[] words = line.trim().split("\\s+", 2);
			Method method = null;
			// Calls match by name alone, so with overloads the last one found wins. An unknown
			// name leaves method null, which stops the run at the next line.
			for (Method m : SWKJXuanDongActivity.class.getMethods()) {
				if (m.getName().equals(words[0])) method = m;
			}
			Class<?>[] types = method.getParameterTypes();
			// The text is split into exactly as many pieces as there are parameters, so the last
			// piece keeps its spaces. A one-parameter method gets JSON with spaces intact, while
			// "Level 6 x" for three parameters gives "Level", "6", "x".
			String[] texts = types.length == 0 ? new String[0] : words[1].split("\\s+", types.length);
			Object[] args = new Object[types.length];
			for (int i = 0; i < args.length; i++) {
				// int parameters are parsed. Every other parameter type is given the raw string.
				args[i] = types[i] == int.class ? Integer.valueOf(texts[i]) : texts[i];
			}
			System.out.println("> " + line);
			Object ret = method.invoke(player, args);
			// The loop idles at least once even when no request started, so posted toasts and
			// dialogs appear. It then repeats every 20 ms until the request thread's reply has
			// been handled, with no time limit.
			do {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			} while (pending.get(player) != null);
			List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("UnitySendMessage");
			for (; sent < unity.size(); sent++) {
				System.out.println("  Unity <- " + unity.get(sent).msg);
			}
			// Only the count is compared, so if one call shows two toasts, only the later text is
			// printed.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
			// Compared by identity, so only a dialog newer than the last printed one is shown.
			if (ShadowAlertDialog.getLatestAlertDialog() != dialog) {
				dialog = ShadowAlertDialog.getLatestAlertDialog();
				System.out.println("  dialog: " + shadowOf(dialog).getMessage());
			}
			// Byte-array results, such as from LoadAB, are printed as trimmed UTF-8 text.
			if (method.getReturnType() == byte[].class) {
				System.out.println("  return: " + (ret == null ? "null" : new String((byte[]) ret, StandardCharsets.UTF_8).trim()));
			}
		}
		server.stop(0);
	}
}
