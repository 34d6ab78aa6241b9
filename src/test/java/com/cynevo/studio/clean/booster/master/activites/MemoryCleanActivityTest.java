/*
 * Drives the memory clean screen from the smart step screen on a fake device, where the
 * ProcessMemory shadow sets each process's size, and checks the total, the listed rows and what
 * each clean kills. CoreService is bound by hand before the screen opens, and the main looper is
 * advanced by hand between steps. The list must be laid out before its rows can be read. Both
 * cleans run in order on the same activity, so the second one works on the list the first one
 * left.
 */
package com.cynevo.studio.clean.booster.master.activites;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.idleUntil;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.layout;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.smart_step.SmartActivity;
import com.cynevo.studio.clean.booster.master.service.CoreService;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryCleanActivityTest.ProcessMemory.class)
public class MemoryCleanActivityTest {

    /** The device reports each process's PSS: pid n uses n MiB. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        /**
         * Builds one MemoryInfo per pid in the same order, so entry i belongs to pids[i]; an empty
         * pid array gives an empty result.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // PSS fields are in KiB, so pid times 1024 is pid MiB: pid 96 reports 98304 KiB,
                // which the screen shows as 96 MB.
                infos[i].otherPss = pids[i] * 1024;
            }
            return infos;
        }
    }

    /**
     * Reads only the rows the ListView has laid out as children, so rows scrolled off screen are
     * not returned.
     */
    private static List<String> listed(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.mem_clean_name));
        }
        return names;
    }

    @Test
    public void listsUserProcessesWithTheirTotalAndKillsTheTickedOnes() throws Exception {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.install("com.example.game", "game", 0);
        TestDevice.install("com.example.chat", "chat", 0);
        TestDevice.install("com.android.phone", "phone", ApplicationInfo.FLAG_SYSTEM);
        // The game and chat processes make up the 96 + 32 = 128 MB asserted below. The phone
        // process is system-flagged and the last one is this app's own, and neither is counted or
        // listed. Chat runs as a ":remote" process but is killed by its package name.
        ActivityManager am = TestDevice.runProcesses(TestDevice.process("com.example.game", 96),
                TestDevice.process("com.example.chat:remote", 32), TestDevice.process("com.android.phone", 50),
                TestDevice.process(app.getPackageName(), 20));
        // The system binds the declared service
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        // Maps the service's component to this instance's binder, so the screen's bindService gets
        // a binder to work with.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                service.onBind(new Intent(app, CoreService.class)));

        SmartActivity smart = Robolectric.buildActivity(SmartActivity.class).setup().get();
        MemoryCleanActivity activity = open(MemoryCleanActivity.class, tap(smart.findViewById(R.id.btnStep2)));
        View cleanButton = activity.findViewById(R.id.lnMemoryClean);
        // The clean button shows only after the scan; the extra 3 s runs the delayed posts that
        // set the counter before it is read.
        idleUntil(() -> cleanButton.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView counter = (TextView) activity.findViewById(R.id.memory_clean_textCounter);
        TextView unit = (TextView) activity.findViewById(R.id.sufix);
        assertEquals("128 MB", counter.getText() + " " + unit.getText());
        ListView list = (ListView) activity.findViewById(R.id.memory_clean_listview);
        // A ListView has no child rows until a layout pass has run.
        layout(list);
        assertEquals(Arrays.asList("game", "chat"), listed(list));

        // Untick chat, clean: the game goes, 32 MB are left
        list.getChildAt(1).findViewById(R.id.choice_radio).performClick();
        cleanButton.performClick();
        // Robolectric records the last package passed to killBackgroundProcesses; the 96 MB in the
        // toast is the game's size.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals("Tap the button again to free more. RAM:96.0 MB", ShadowToast.getTextOfLatestToast());
        // After the first clean the screen stays and starts nothing; the counter and list refresh
        // once 3 s have passed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("32 MB", counter.getText() + " " + unit.getText());
        layout(list);
        assertEquals(Arrays.asList("chat"), listed(list));

        // Chat's radio is clicked again and the list cleaned, which kills chat. This clean moves
        // on to SDActivity, where the first one started nothing.
        list.getChildAt(0).findViewById(R.id.choice_radio).performClick();
        cleanButton.performClick();
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
        assertEquals(SDActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
