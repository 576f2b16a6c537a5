/*
 * Reads a group name and a program flag from the page's JSON config and the tab name from the
 * arguments, then hands all three to a DoubleLineProgramView when data loads.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.view.View;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.view.DoubleLineProgramView;

import org.json.JSONException;
import org.json.JSONObject;

import app.view.FragmentFactory;

/**
 * Live page (page type 2): the channels of the domain group named by the page config
 * {"group", "program"}, in a two-row grid; a tap opens the channel by LiveConfig.launchDomain.
 */
public class LiveFragment extends BaseFragment {
    public String group;
    public boolean program;
    public String tabName;
    public DoubleLineProgramView programs;

    public static LiveFragment newInstance(Bundle bundle) {
        LiveFragment fragment = new LiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_live;
    }

    @Override
    public void initParams(Bundle bundle) {
        // tabName is read before the config check, so it is kept even when no config is present.
        tabName = bundle.getString(FragmentFactory.keyTabName);
        String config = bundle.getString(FragmentFactory.keyConfig);
        if (config == null) return;
        try {
            JSONObject json = new JSONObject(config);
            group = json.optString("group", null);
            // optInt returns 0 for a missing or non-numeric key, so only a value of 1 turns
            // program on; 2 or "yes" leave it false.
            program = json.optInt("program") == 1;
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void initView(View view) {
        programs = view.findViewById(R.id.live_programs);
    }

    @Override
    public void loadData() {
        // With no config, bad JSON or no group key, group stays null and the view is never given
        // data.
        if (group != null) {
            programs.setData(group, program, tabName);
        }
    }
}
