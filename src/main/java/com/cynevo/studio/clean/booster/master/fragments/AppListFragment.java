/*
 * Shows installed apps of one kind, user or system, chosen by the "position" argument.
 * onCreateView filters the installed applications by their system flag and hands the result to an
 * inline ArrayAdapter. The adapter reuses or inflates a row and fills it with the app's label and
 * icon.
 */
package com.cynevo.studio.clean.booster.master.fragments;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of ApMActivity: the user (installed) apps at position 0, the system apps at position 1,
 * each shown with its label and icon.
 */
public class AppListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentRootView = inflater.inflate(R.layout.fragment_app_list, container, false);
        final PackageManager pm = getActivity().getPackageManager();
        // The fragment needs an arguments Bundle; a missing "position" key reads as 0 and so shows
        // the user apps, as does any value other than 1.
        boolean systemApps = getArguments().getInt("position") == 1;
        List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Compares the app's system flag with the wanted kind, so an app with FLAG_SYSTEM
            // appears only in the system list and every other app only in the user list.
            if (((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) == systemApps) {
                apps.add(info);
            }
        }
        ListView listView = (ListView) fragmentRootView.findViewById(R.id.app_list);
        listView.setAdapter(new ArrayAdapter<ApplicationInfo>(getActivity(), R.layout.app_list_item, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when ListView offers one; the label and icon are still
                // loaded again from the PackageManager on every bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.app_list_item, parent, false);
                }
                ApplicationInfo info = getItem(position);
                ((TextView) convertView.findViewById(R.id.app_list_label)).setText(info.loadLabel(pm));
                ((ImageView) convertView.findViewById(R.id.app_list_icon)).setImageDrawable(info.loadIcon(pm));
                return convertView;
            }
        });
        return fragmentRootView;
    }
}
