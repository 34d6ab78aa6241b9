package com.cynevo.studio.clean.booster.master.activites.task_manager;

import android.app.ActivityManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.util.AppInfoLoader;
import com.cynevo.studio.clean.booster.master.util.KillHistoryStore;
import com.cynevo.studio.clean.booster.master.util.ObjectPools;
import com.cynevo.studio.clean.booster.master.util.TaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the running apps with a check box each and kills the ticked ones. The apps killed last
 * time are kept in the kill history and come up ticked.
 */

public class TaskManagerMainActivty extends AppCompatActivity
{
    //View Objects
    LinearLayout taskList;
    Button killButton;

    TaskManager taskManager;
    KillHistoryStore historyStore = new KillHistoryStore();
    /**
     * Rows taken off the list on a reload are kept here and reused by the next one.
     */
    ObjectPools.SimplePool<View> rowPool = new ObjectPools.SimplePool<>(32);

    /**
     * Rebuilds one row per running app; each row's tag is its package name.
     */
    public void showRunningApps()
    {
        for (int i = 0; i < taskList.getChildCount(); i++)
        {
            rowPool.release(taskList.getChildAt(i));
        }
        taskList.removeAllViews();

        List<String> history = historyStore.loadHistory(this);
        for (Map<String, Object> app : taskManager.getRunningApps(this))
        {
            View row = rowPool.acquire();
            if (row == null)
            {
                row = getLayoutInflater().inflate(R.layout.task_manager_item, taskList, false);
            }
            String pkgName = (String) app.get("pkgName");
            row.setTag(pkgName);
            ((TextView) row.findViewById(R.id.task_name)).setText((String) app.get("appName"));
            Object icon = app.get("appIcon");
            ImageView iconView = (ImageView) row.findViewById(R.id.task_icon);
            // The icon is a Drawable, or the resource id of the fallback icon
            if (icon instanceof Drawable)
            {
                iconView.setImageDrawable((Drawable) icon);
            }
            else
            {
                iconView.setImageResource((Integer) icon);
            }
            ((CheckBox) row.findViewById(R.id.task_check)).setChecked(history.contains(pkgName));
            taskList.addView(row);
        }
    }

    /**
     * Kills the ticked apps, saves them as the kill history and reloads the list.
     */
    public void killCheckedApps()
    {
        List<String> killed = new ArrayList<>();
        for (int i = 0; i < taskList.getChildCount(); i++)
        {
            View row = taskList.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.task_check)).isChecked())
            {
                taskManager.killProcess((String) row.getTag());
                killed.add((String) row.getTag());
            }
        }
        historyStore.saveHistory(this, killed);
        Toast.makeText(this, getString(R.string.tm_apps_killed, killed.size()), Toast.LENGTH_SHORT).show();
        showRunningApps();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_manager_main);
        taskList = (LinearLayout) findViewById(R.id.task_list);
        killButton = (Button) findViewById(R.id.btn_kill_tasks);
        taskManager = new TaskManager((ActivityManager) getSystemService(ACTIVITY_SERVICE), new AppInfoLoader(getPackageManager()));
        killButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                killCheckedApps();
            }
        });
        showRunningApps();
    }
}
