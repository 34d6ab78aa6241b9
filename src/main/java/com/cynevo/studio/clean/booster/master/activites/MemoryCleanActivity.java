/*
 * Scans running processes through a bound background service, lists the non-system ones with their
 * memory use, and kills the ones the user checks. onCreate binds the service. When the connection
 * arrives, this activity registers as scan listener and starts a scan. The three ScanListener
 * callbacks show a progress overlay and then refill listAppProcess, the list given to the adapter.
 * totalMemory sums the listed processes and drives the animated counter. cleanSelected reduces it,
 * and once nothing is left it opens the follow-up hub screen. coreService stays null until binding
 * completes.
 */
package com.cynevo.studio.clean.booster.master.activites;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.premnirmal.textcounter.CounterView;
import com.scrolleffect.library.view.listener.ScrollingDownListener;
import com.scrolleffect.library.view.type.Anchor;
import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.adapter.CleanMemoryAdapter;
import com.cynevo.studio.clean.booster.master.util.SizeUtils;
import com.cynevo.studio.clean.booster.master.util.ToastUtils;
import com.cynevo.studio.clean.booster.master.model.bean.AppProcessInfo;
import com.cynevo.studio.clean.booster.master.model.bean.StorageSize;
import com.cynevo.studio.clean.booster.master.service.CoreService;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleanActivity extends AppCompatActivity implements View.OnClickListener,
        CoreService.ScanListener {
    private LinearLayout backButton;
    private View headerView;
    private ListView listView;
    private LinearLayout contentLayout;
    private LinearLayout progressBar;
    private TextView progressText;

    private CleanMemoryAdapter cleanMemoryAdapter;
    /**
     * Sum of memory over the listed processes: recomputed on each scan and reduced by
     * cleanSelected.
     */
    private long totalMemory;
    /**
     * Created once and only cleared and refilled in place, never reassigned, because the adapter
     * is constructed with this list object.
     */
    private List<AppProcessInfo> listAppProcess = new ArrayList<AppProcessInfo>();
    TextView suffixText;

    CounterView counterView;


    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.btnBack);
        headerView = findViewById(R.id.memory_clean_header);
        listView = (ListView) findViewById(R.id.memory_clean_listview);
        contentLayout = (LinearLayout) findViewById(R.id.lnMemoryClean);
        counterView = findViewById(R.id.memory_clean_textCounter);
        suffixText = findViewById(R.id.sufix);
        progressBar = (LinearLayout) findViewById(R.id.progressBar);
        progressText = (TextView) findViewById(R.id.progressBarText);

        // Tapping the bottom bar kills the checked processes. The bar starts hidden and is shown
        // only when a scan lists at least one process.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanSelected();
            }
        });
        contentLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Converts the total into a display value plus unit suffix. The counter restarts from 0 on
     * every call, so each update replays the count up to the new value.
     */
    private void updateMemoryCounter() {
        StorageSize size = SizeUtils.toStorageSize(totalMemory);
        counterView.setStartValue(0);
        counterView.setEndValue(size.value);
        suffixText.setText(size.suffix);
        counterView.start();
    }

    @Override
    public void onScanStart(Context context) {
        progressText.setText(R.string.progress_message);
        setProgressVisible(true);
    }

    @Override
    public void onScanProgress(Context context, int progress, int max) {
        progressText.setText(getString(R.string.scanning_m_of_n, progress, max));
    }

    /**
     * Rebuilds the list from scratch. System processes are skipped and not counted: with A
     * (system, memory 50) and B (memory 30), only B is listed and totalMemory becomes 30. The
     * header and bottom bar are shown only if something was listed.
     */
    @Override
    public void onScanFinished(Context context, List<AppProcessInfo> processes) {
        listAppProcess.clear();
        totalMemory = 0;

        for (AppProcessInfo process : processes) {
            if (process.isSystem) continue;
            listAppProcess.add(process);
            totalMemory += process.memory;
        }



        cleanMemoryAdapter.notifyDataSetChanged();
        setProgressVisible(false);
        updateMemoryCounter();
        if (listAppProcess.size() > 0) {
            headerView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    public void cleanSelected() {
        long freedMemory = 0;
        // Example with [A checked, B, C checked]: i=0 removes A and drops back to -1, the next
        // pass keeps B at 0, and i=1 removes C.
        for (int i = 0; i < listAppProcess.size(); i++) {
            if (listAppProcess.get(i).checked) {
                freedMemory += listAppProcess.get(i).memory;
                coreService.killBackgroundProcess(listAppProcess.get(i).processName);
                listAppProcess.remove(listAppProcess.get(i));
                cleanMemoryAdapter.notifyDataSetChanged();
                // the next entry has moved into this index
                i--;
            }
        }
        // If memory is left, the counter replays with the reduced total and a toast reports the
        // freed amount. Example: total 120, freed 120 gives 0, so SDActivity opens instead; this
        // activity is not finished.
        totalMemory -= freedMemory;
        if (totalMemory > 0) {
            updateMemoryCounter();
            ToastUtils.showToast(MemoryCleanActivity.this, getString(R.string.tap_btn_agn) + " " + getString(R.string.txt_ram) + SizeUtils.formatSize(freedMemory));
        } else {
            startActivity(new Intent(this, SDActivity.class));

        }


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Gets the service through its local binder, registers for scan callbacks and starts the scan
     * at once. On disconnect it removes the listener and clears the reference.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            coreService = ((CoreService.LocalBinder) service).getService();
            coreService.setScanListener(MemoryCleanActivity.this);
            coreService.scanRunningProcesses();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            coreService.setScanListener(null);
            coreService = null;
        }
    };

    private CoreService coreService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_clean);
        initViews();

        // BIND_AUTO_CREATE starts the service if needed. The connection callback arrives on the
        // main thread after onCreate returns, so the adapter and views below are ready before any
        // scan callback.
        bindService(new Intent(this, CoreService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        cleanMemoryAdapter = new CleanMemoryAdapter(this, listAppProcess);


        listView.setAdapter(cleanMemoryAdapter);

        int padBottom = getResources().getDimensionPixelSize(R.dimen.pad_60dp);
        ScrollingDownListener.Builder builder = new ScrollingDownListener.Builder(Anchor.FOOTER);
        builder.setFooter(contentLayout).setMinFooterTranslation(padBottom);
        final ScrollingDownListener scrollingDownMangaer = builder.build();

        listView.setOnScrollListener(scrollingDownMangaer);


        // Auto start is off, so the counter runs only when updateMemoryCounter calls start. It
        // steps by 5 per tick at an interval of 50.
        counterView.setAutoFormat(false);
        counterView.setFormatter(new com.github.premnirmal.textcounter.formatters.DecimalFormatter());
        counterView.setAutoStart(false);
        counterView.setIncrement(5f);
        counterView.setTimeInterval(50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate.
        unbindService(serviceConnection);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button closes the screen, like the custom back button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
