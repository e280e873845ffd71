package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.view.CalbefenActivity;

import com.appsflyer.AppsFlyerLib;
import com.calvivia.calbefen.ehh.GodSlayerADInterface;
import com.calvivia.calbefen.ehh.GodSlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: GodSlayerNativeActivity launched under Robolectric as Android launches it, with the
 * platform server stand-in running, and Unity's part played from the file that -Dcalls names,
 * one call a line: a DoCommand name with its parameters (loginGame, selectServer 3,
 * pay "60 gems" ext-1) or a getter (GetSDK, GetVerCode, GetResourceVer, GetResNotice). The user's
 * part: type &lt;field hint&gt; &lt;text&gt;, tap &lt;button text&gt;; the SDK plug-in's part:
 * call &lt;method&gt; &lt;args&gt; on the top activity. After each line the main looper and the
 * background calls finish; activities that the app starts are launched, their results handed back,
 * and the services started and stopped. Every activity, service, dialog and toast is printed, as
 * the Unity stand-in prints every UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	private static class Shown {
		final ActivityController<? extends Activity> controller;
		final Activity caller;
		final int requestCode;
		boolean paused;

		Shown(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	private final List<Shown> stack = new ArrayList<Shown>();
	public final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<ComponentName, ServiceController<? extends Service>>();
	/** every activity intent that the app started, launched or not */
	public final List<Intent> started = new ArrayList<Intent>();
	private final Set<Thread> baseline = new HashSet<Thread>();
	private int dialogs, toasts;
	public GodSlayerNativeActivity game;

	@Test
	public void start() throws Exception {
		launch();
		String calls = System.getProperty("calls", "");
		for (String line : calls.isEmpty() ? new ArrayList<String>() : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				System.out.println("> " + line);
				try {
					run(line);
				} catch (Exception e) {
					System.out.println("error: " + e);
				}
			}
		}
	}

	/**
	 * Starts the app as a new process on a device with its SD card in: its statics start over, the
	 * server keeps its accounts.
	 */
	public GodSlayerNativeActivity launch() throws Exception {
		PlatformServer.get();
		// Unlike a real process start, only the statics reset here start over. Any other static
		// field in the app keeps its value from earlier launches in the same JVM.
		GodSlayerADInterface.s_sdkInit = false;
		ReflectionHelpers.setStaticField(CalbefenActivity.class, "isFirstRun", true);
		ClientUtil.setTicket("");
		ClientUtil.getConfigMap().clear();
		UnityPlayer.messages.clear();
		AppsFlyerLib.events.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		baseline.addAll(Thread.getAllStackTraces().keySet());
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app(), GodSlayerNativeActivity.class);
		show(Robolectric.buildActivity(GodSlayerNativeActivity.class, intent), null, -1);
		game = (GodSlayerNativeActivity) top();
		settle();
		return game;
	}

	/** Plays one line; a getter's value is printed and returned. */
	public String run(String line) throws Exception {
		List<String> words = new ArrayList<String>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find()) {
			words.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		String name = words.remove(0);
		String result = null;
		if (name.equals("type")) {
			((TextView) find(words.remove(0), true)).setText(String.join(" ", words));
		} else if (name.equals("tap")) {
			find(String.join(" ", words), false).performClick();
		} else if (name.equals("call")) {
			call(top(), words.remove(0), words.toArray());
		} else if (name.startsWith("Get")) {
			result = String.valueOf(GodSlayerNativeActivity.class.getMethod(name).invoke(game));
			System.out.println(name + ": " + result);
		} else {
			game.DoCommand(name, words.toArray());
		}
		settle();
		return result;
	}

	public Activity top() {
		return stack.get(stack.size() - 1).controller.get();
	}

	/** Runs the main looper until it, the app's background threads and the activities rest. */
	public void settle() throws Exception {
		// Unlike a device, the main looper runs only here. Settling ends after four quiet rounds
		// of 20 ms or after 1000 rounds, whichever comes first.
		for (int i = 0, quiet = 0; i < 1000 && quiet < 4; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = advance() || busy() ? 0 : quiet + 1;
			Thread.sleep(20);
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void call(Object target, String method, Object[] args) throws Exception {
		for (Method candidate : target.getClass().getMethods()) {
			if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
				candidate.invoke(target, args);
				return;
			}
		}
		throw new NoSuchMethodException(method);
	}

	/** @return whether a thread that the app started works: not a pool's worker waiting for a task */
	private boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey().isAlive() && !thread.getKey().isDaemon() && !baseline.contains(thread.getKey())
					&& !Arrays.toString(thread.getValue()).contains("ThreadPoolExecutor.getTask")) {
				return true;
			}
		}
		return false;
	}

	private void show(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
		if (!stack.isEmpty() && !stack.get(stack.size() - 1).paused) {
			stack.get(stack.size() - 1).paused = true;
			stack.get(stack.size() - 1).controller.pause();
		}
		System.out.println("activity: " + controller.get().getClass().getName());
		stack.add(new Shown(controller, caller, requestCode));
		controller.setup();
	}

	@SuppressWarnings("unchecked")
	private boolean advance() throws Exception {
		boolean moved = false;
		ShadowApplication application = shadowOf(app());
		for (Intent intent; (intent = application.getNextStartedService()) != null; moved = true) {
			ComponentName name = intent.getComponent();
			if (!services.containsKey(name)) {
				System.out.println("service: " + name.getClassName());
				services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name.getClassName()), intent).create());
			}
			// The flags are always 0 and the startId always 1, whereas Android gives each
			// onStartCommand to a running service a new, increasing startId.
			services.get(name).startCommand(0, 1);
		}
		for (Intent intent; (intent = application.getNextStoppedService()) != null; moved = true) {
			ServiceController<? extends Service> service = services.remove(intent.getComponent());
			if (service != null) {
				System.out.println("service stopped: " + intent.getComponent().getClassName());
				service.destroy();
			}
		}
		List<IntentForResult> starts = new ArrayList<IntentForResult>();
		for (IntentForResult s; (s = shadowOf(game).getNextStartedActivityForResult()) != null;) {
			starts.add(0, s);
		}
		for (IntentForResult s : starts) {
			moved = true;
			started.add(s.intent);
			ComponentName name = s.intent.getComponent();
			// An intent without a component is only recorded and printed. Android would resolve
			// such an implicit intent to a matching activity.
			if (name == null) {
				System.out.println("activity: " + s.intent);
			} else {
				show(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name.getClassName()), s.intent), top(), s.requestCode);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Shown shown = stack.get(i);
			Activity activity = shown.controller.get();
			if (activity.isFinishing()) {
				moved = true;
				stack.remove(i);
				if (!shown.paused) {
					shown.controller.pause();
				}
				shown.controller.stop().destroy();
				int resultCode = shadowOf(activity).getResultCode();
				System.out.println("finished: " + activity.getClass().getName() + ", result " + resultCode);
				if (shown.requestCode >= 0) {
					shadowOf(shown.caller).callOnActivityResult(shown.requestCode, resultCode, shadowOf(activity).getResultIntent());
				}
			}
		}
		if (!stack.isEmpty() && stack.get(stack.size() - 1).paused && !top().isFinishing()) {
			stack.get(stack.size() - 1).paused = false;
			stack.get(stack.size() - 1).controller.resume();
		}
		List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
		for (; dialogs < shownDialogs.size(); dialogs++, moved = true) {
			System.out.println("dialog: " + texts(shownDialogs.get(dialogs).getWindow().getDecorView()));
		}
		List<Toast> shownToasts = application.getShownToasts();
		for (; toasts < shownToasts.size(); toasts++, moved = true) {
			System.out.println("toast: " + ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(shownToasts.get(toasts)), "text"));
		}
		return moved;
	}

	private View find(String text, boolean hint) {
		List<View> roots = new ArrayList<View>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				roots.add(0, dialog.getWindow().getDecorView());
			}
		}
		roots.add(top().getWindow().getDecorView());
		for (View root : roots) {
			View view = find(root, text, hint);
			if (view != null) {
				return view;
			}
		}
		throw new IllegalArgumentException("nothing shows " + text);
	}

	private static View find(View view, String text, boolean hint) {
		if (view instanceof TextView) {
			CharSequence shown = hint ? ((TextView) view).getHint() : ((TextView) view).getText();
			if (shown != null && text.equals(shown.toString())) {
				return view;
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text, hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** @return the texts that the view shows, joined by " | " */
	public static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = texts(((ViewGroup) view).getChildAt(i));
				if (!text.isEmpty()) {
					texts.append(texts.length() > 0 ? " | " : "").append(text);
				}
			}
		}
		return texts.toString();
	}
}
