/*
 * Lists the installed apps that lack the system flag, sorted by label. For each app the user can
 * copy its APK to storage, launch it, or share the copy through a chooser. onCreate shows an
 * instructions dialog unless a saved preference says to skip it, requests write access to external
 * storage, and builds the app list alongside a list of unchecked states, handing both to
 * AppShareAdapter. Row clicks arrive with a position that encodes both the row and the action.
 * Long clicks reveal the checkboxes and mark the pressed row.
 */
package com.cynevo.studio.clean.booster.master.activites.apps_share;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.adapter.AppShareAdapter;
import com.cynevo.studio.clean.booster.master.model.APackageDetail;
import com.cynevo.studio.clean.booster.master.util.PermissionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppShareMain extends AppCompatActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {


    /**
     * Static so the anonymous comparator in sortByLabel can read it; it holds the manager set by
     * the most recent onCreate.
     */
    static PackageManager packageManager;
    public static List<PackageInfo> allPackages;
    /**
     * Incremented once per listed app in onCreate and never reset in this class, so, being static,
     * it keeps adding up across activity instances.
     */
    public static int userAppCount;
    List<PackageInfo> userPackages;
    /**
     * Same length as userPackages and all false at the start, so sorting userPackages alone keeps
     * the two lists aligned.
     */
    List<Boolean> checkedStates;
    List<PackageInfo> installedPackages;
    TextView backText;
    ImageView backImage;
    AppShareAdapter adapter;
    ListView listView;
    public CheckBox skipCheckBox;
    private String[] storagePermissions={Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private View mainLayout;
    private void sortByLabel(List<PackageInfo> packageInfos){
        //Sort the list alphabetically by application label
        if(packageInfos.size()>0){
            // Orders apps by label with String.compareTo, which is case-sensitive: "Zoom" sorts
            // before "alarm" because uppercase letters come first. Labels are looked up again on
            // every comparison, and an empty list is left untouched.
            Collections.sort(packageInfos, new Comparator() {

                @Override
                public int compare(Object object1, Object object2) {
                    return compareByLabel((PackageInfo) object1, (PackageInfo) object2);
                }
                public int compareByLabel(PackageInfo packageInfo1, PackageInfo packageInfo2) {
                    return packageManager.getApplicationLabel(packageInfo1.applicationInfo).toString().compareTo(packageManager.getApplicationLabel(packageInfo2.applicationInfo).toString());
                }
            });
        }
    }

    private boolean isSystemApp(PackageInfo pInfo) {
        int mask=ApplicationInfo.FLAG_SYSTEM;
        // True when the FLAG_SYSTEM bit is set in the app's flags.
        if((pInfo.applicationInfo.flags & mask) !=0){
            return true;
        }
        return false;
    }

    /**
     * The dialog is always built, but it is shown only when the stored skipMessage is not
     * "checked". On first run the default "NOT checked" lets it show.
     */
    private void showInstructionsDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_app_share, null);
        // Kept in a field because the button listeners read it when a button is pressed.
        skipCheckBox=(CheckBox)dialogView.findViewById(R.id.skip_aavc);
        dialog.setView(dialogView);
        dialog.setTitle(getString(R.string.instructions));
        // Both buttons save the checkbox state the same way, so either one records whether to skip
        // the dialog next time. commit writes the value synchronously.
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                String checkBoxResult = "NOT checked";

                if (skipCheckBox.isChecked())
                    checkBoxResult = "checked";

                SharedPreferences settings = getSharedPreferences("MyPrefsFile43", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("skipMessage", checkBoxResult);
                editor.commit();
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                String checkBoxResult = "NOT checked";

                if (skipCheckBox.isChecked())
                    checkBoxResult = "checked";

                SharedPreferences settings = getSharedPreferences("MyPrefsFile43", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("skipMessage", checkBoxResult);
                editor.commit();
            }
        });

        // Reading from SharedPreferences
        SharedPreferences settings = getSharedPreferences("MyPrefsFile43", MODE_PRIVATE);
        String value = settings.getString("skipMessage", "NOT checked");
        if (value.equals("checked"))
            return;

        dialog.show();
    }

    /**
     * Returns the folder the APK was written to: the backup folder, or the cache directory when
     * external storage is not mounted; null when the copy fails.
     */
    String backupDir= Environment.getExternalStorageDirectory().toString()+"/CleanMasterBackup";
    public String extractApk(PackageInfo packageInfo){
        // publicSourceDir is the installed APK path, which is copied byte for byte.
        File sourceFile = new File(packageInfo.applicationInfo.publicSourceDir);
        String file_name = packageInfo.packageName.toString();
        Log.d("file_name--",""+file_name);
        try {
            File destDir;
            // Uses external storage when it is mounted, otherwise the app's private cache
            // directory.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                destDir= new File(Environment.getExternalStorageDirectory().toString()+"/CleanMasterBackup");
            }
            else{
                destDir = getCacheDir();
            }
            if(!destDir.exists())
                destDir.mkdirs();
            // The copy is named after the package, for example com.example.app.apk. Callers
            // rebuild this same path from the folder that is returned.
            File destFile = new File(destDir.getPath()+"/"+file_name + ".apk");
            // An existing copy is kept when it is whole and not older than the installed APK; an
            // updated app or a broken copy is copied again.
            if(destFile.exists() && destFile.length() == sourceFile.length()
                    && destFile.lastModified() >= sourceFile.lastModified())
                return destDir.getPath();

            destFile.createNewFile();
            InputStream in = new FileInputStream(sourceFile);
            OutputStream out = new FileOutputStream(destFile);
            try {
                // Copies in 1024-byte chunks until read returns -1 at end of file. The finally
                // block closes both streams even when a write fails.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0){
                    out.write(buf, 0, len);

                }
            } finally {
                in.close();
                out.close();
            }
            System.out.println("File Copied");
            // Returns the folder, not the file path.
            return destDir.getPath();
        }
        catch(FileNotFoundException ex){
            System.out.println(ex.getMessage() + " in the specified directory.");

        }
        catch(IOException e){
            System.out.println(e.getMessage());
        }

        // null means the copy failed.
        return null;
    }
    /**
     * INVISIBLE keeps each checkbox's layout space, so rows do not shift. A null argument throws
     * when it is unboxed.
     */
    public void setCheckboxesVisible(Boolean show) {

        List<CheckBox> checkBoxes = adapter.getCheckBoxes();

        if (show) {
            for (CheckBox c : checkBoxes) {
                c.setVisibility(View.VISIBLE);
            }
        } else {
            for (CheckBox c : checkBoxes) {
                c.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Counts the true values read by position with valueAt from the adapter's shared
     * selectedItems, for each index up to the number of listed apps.
     */
    public int countSelected() {
        int counter = 0;
        for (int i = 0; i < userPackages.size(); i++) {
            if (AppShareAdapter.selectedItems.valueAt(i))
                counter++;
        }
        return counter;
    }
    ActionMode actionMode;
    /**
     * While this is true, onItemClick ignores every click.
     */
    boolean selectionMode=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_share_main);

        mainLayout= findViewById(R.id.main_layout_appshare);
        backText = (TextView) findViewById(R.id.txtBack);
        backImage = (ImageView) findViewById(R.id.imgBack);
        showInstructionsDialog();
        PermissionHelper.checkAndRequest(AppShareMain.this,storagePermissions,2);
        checkedStates = new ArrayList<>();
        packageManager = getPackageManager();
        // GET_PERMISSIONS makes each PackageInfo carry the permissions the app requests.
        installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);

        userPackages= new ArrayList<>();

        // Keeps only apps without the system flag, pairing each with an unchecked state.
        for (PackageInfo pi : installedPackages) {

            boolean systemApp = isSystemApp(pi);

            String[] requestedPermissions = pi.requestedPermissions;
            if (!systemApp) {
                try {
                    userPackages.add(pi);
                    checkedStates.add(false);
                    userAppCount++;
                } catch (Exception e) {
                }
            }
        }
        // packageManager is assigned above, and it must be set before this sort because the
        // comparator reads it.
        sortByLabel(userPackages);

        adapter = new AppShareAdapter(this, userPackages, packageManager, checkedStates);
        // A blank footer with an 80-pixel minimum height is added before setAdapter, which older
        // platform levels require. It gives the list one more position than userPackages has.
        View view =new View(this);
        view.setMinimumHeight(80);
        listView = (ListView) findViewById(R.id.listView);
        listView.addFooterView(view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        if (selectionMode)
            return;
        switch (view.getId()){

            case R.id.select:
                if (actionMode != null)
                    actionMode.setSubtitle(countSelected() + " item selected");
                break;

            case R.id.overflow_in_li:
                // The position packs row and action as row * 100 + action. For example, 302 means
                // action 2 (launch) for userPackages index 3, and 1500 means action 0 (extract)
                // for index 15.
                int action=i%100;
                if(action==0){
                    int index=(i+0)/100;
                    String dir = extractApk(userPackages.get(index));
                    Toast.makeText(getBaseContext(), dir != null ? "Apk extracted in location "+dir : "Apk could not be extracted",
                            Toast.LENGTH_SHORT).show();
                    break;

                }
                if (action==2){
                    //launch option
                    try {

                        int index=(i-2)/100;
                        // A package with no launcher entry gives null, which is turned into
                        // NameNotFoundException so that it reaches the same toast.
                        Intent intent = packageManager.getLaunchIntentForPackage(userPackages.get(index).packageName);
                        if (intent == null) {
                            throw new PackageManager.NameNotFoundException();
                        }
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(intent);

                    } catch (PackageManager.NameNotFoundException e) {
                        Toast.makeText(getBaseContext(),"Its a secured app couldnot be opened", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;

                }
                if(action==3){
                    int index=(i-3)/100;
                    try{
                        PackageInfo pkgInfo = userPackages.get(index);
                        String sourceDir = pkgInfo.applicationInfo.publicSourceDir;
                        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // This placeholder type is replaced below by whatever MimeTypeMap gives
                        // for the "apk" extension; a null lookup clears the type.
                        shareIntent.setType("application");

                        // map file path to mime type
                        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                        String mimeType = mimeTypeMap.getMimeTypeFromExtension(mimeTypeMap.getFileExtensionFromUrl(sourceDir));
                        shareIntent.setType(mimeType);
                        // The share path is built from the folder the APK was copied to; a failed
                        // copy leaves nothing to share, which the catch below reports.
                        String dir = extractApk(pkgInfo);
                        if (dir == null) {
                            throw new FileNotFoundException();
                        }
                        String apkPath = dir+"/"+pkgInfo.packageName.toString()+".apk";
                        Bundle params = new Bundle();
                        params.putString("1",apkPath);
                        File f = new File(apkPath);
                        // Made readable by every app so the receiving app can open the file Uri
                        // built from it.
                        f.setReadable(true, false);

                        shareIntent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(f));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, pkgInfo.packageName.toString());
                        // Below Jelly Bean the chooser is not started, and the share ends without
                        // any message.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            startActivity(Intent.createChooser(shareIntent, "Share using"));
                        }
                    }
                    catch(Exception e){
                        // Any failure, including a failed copy, ends here with one generic
                        // message.
                        Toast.makeText(getBaseContext(), "Apk could not be shared", Toast.LENGTH_SHORT).show();
                    }

                    break;

                }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        Toast.makeText(getApplicationContext(), "long click called", Toast.LENGTH_LONG).show();
        // Stores the adapter's package detail in the selectedDetail field.
        selectedDetail = (APackageDetail) adapter.getPackageDetail();
        List<PackageInfo> packagist = selectedDetail.packagelist;
        int position = packagist.indexOf(listView.getItemAtPosition(i));


        // Reveals every row checkbox, checks the pressed position, then redraws the rows.
        setCheckboxesVisible(true);
        adapter.setItemChecked(i, true);
        adapter.notifyDataSetChanged();
        // Returning true consumes the long press so no ordinary click follows; returning false
        // lets the event continue.
        if (actionMode == null)
            return true;

        else {
            return false;
        }
    }

    APackageDetail selectedDetail;
}
