/*
 * Collects stream settings from the user and passes them, with the launch arguments this screen
 * was started with, to PlayLauncher. action() packs those arguments into intent extras, and
 * onCreate reads them back and wires the views. The encode radio buttons and the resolution
 * spinner write encodeType and resolution through listeners as the user picks. The start button
 * runs startPlay, which parses the three numeric fields and launches only when all of them parse
 * and an AppInfo was passed in.
 */
package com.sdk.lib.play.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.sdk.lib.play.PlayLauncher;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.PlayConfigInfo;

/**
 * PlayConfigActivity
 * App Play的配置页面
 *
 */

public class PlayConfigActivity extends Activity implements View.OnClickListener {

    /**
     * Filled from the intent in readIntentExtras; pkgName, contentId, clientUid, playType and
     * fromSource are forwarded unchanged to PlayLauncher.launch by startPlay.
     */
    private String pkgName, contentId, clientUid;
    private int playType, fromSource, screenType;
    private long startTime;
    private AppInfo appInfo;
    private EditText bitrateEdit, fpsEdit, idrEdit;
    /**
     * Written only by the listeners below: encodeType is 1 or 2 from the radio buttons, and
     * resolution is the spinner position plus one. Both stay 0 until a listener fires.
     */
    private int resolution, encodeType;

    /**
     * Starts this screen from any Context; FLAG_ACTIVITY_NEW_TASK is needed when that Context is
     * not an Activity. The extra keys here must match the ones read in readIntentExtras, and
     * appInfo travels as a Serializable extra.
     */
    public static void action(Context context, String cuid, String id, String pkgName, AppInfo appInfo, int from, int playType) {
        Intent intent = new Intent(context, PlayConfigActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("pkg", pkgName);
        intent.putExtra("id", id);
        intent.putExtra("cuid", cuid);
        intent.putExtra("type", playType);
        intent.putExtra("from", from);
        intent.putExtra("info", appInfo);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fpsdk_play_config);

        readIntentExtras();

        initViews();
    }

    /**
     * A missing or empty "pkg" becomes the empty string, so pkgName is never null, while the other
     * strings may stay null. action() does not put "time" or "screen", so a launch through it
     * reads their defaults of 0.
     */
    private void readIntentExtras() {
        pkgName = getIntent().getStringExtra("pkg");
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = "";
        }

        contentId = getIntent().getStringExtra("id");
        clientUid = getIntent().getStringExtra("cuid");
        playType = getIntent().getIntExtra("type", 0);
        fromSource = getIntent().getIntExtra("from", 0);
        startTime = getIntent().getLongExtra("time", 0) * 1000;
        appInfo = (AppInfo) getIntent().getSerializableExtra("info");
        screenType = getIntent().getIntExtra("screen",0);
    }

    private void initViews() {
        RadioButton softEncode = (RadioButton) findViewById(R.id.encode_x264);
        RadioButton hardwareEncode = (RadioButton) findViewById(R.id.encode_vpu);
        softEncode.setOnCheckedChangeListener(encodeCheckListener);
        hardwareEncode.setOnCheckedChangeListener(encodeCheckListener);
        // Checking the hardware button fires encodeCheckListener, which was attached just above,
        // so encodeType is 2 before the user touches anything.
        hardwareEncode.setChecked(true);

        Spinner spinner = (Spinner) findViewById(R.id.resolution_spinner);
        // The order of this array fixes the resolution code: position 0 ("720 x 1280") gives
        // resolution 1, and position 3 ("288 x 512") gives 4.
        String[] strings = {"720 x 1280", "576 x 1024", "432 x 768", "288 x 512"};
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, strings);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(resolutionSelectListener);
        spinner.setSelection(0);

        bitrateEdit = (EditText) findViewById(R.id.bitrate_et);
        fpsEdit = (EditText) findViewById(R.id.fps_et);
        idrEdit = (EditText) findViewById(R.id.idr_et);

        findViewById(R.id.start_play_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_play_btn) {
            startPlay();
        }
    }

    /**
     * A blank field stays at -1 and is passed on as -1. Text that Integer.parseInt rejects, such
     * as "30fps", aborts the whole launch. Example: bitrate empty, fps "30" and IDR "60" give
     * bitrate -1, maxFps 30 and gop 60.
     */
    private void startPlay() {
        int bitrate = -1, maxFps = -1, gop = -1;
        try {
            if (bitrateEdit.getText() != null && !TextUtils.isEmpty(bitrateEdit.getText().toString())) {
                bitrate = Integer.parseInt(bitrateEdit.getText().toString());
            }

            if (fpsEdit.getText() != null && !TextUtils.isEmpty(fpsEdit.getText().toString())) {
                maxFps = Integer.parseInt(fpsEdit.getText().toString());
            }

            if (idrEdit.getText() != null && !TextUtils.isEmpty(idrEdit.getText().toString())) {
                gop = Integer.parseInt(idrEdit.getText().toString());
            }
        } catch (NumberFormatException e) {
            // Input that is not a valid int is rejected and nothing is launched.
            return;
        }

        PlayConfigInfo playConfigInfo;

        // Without an AppInfo extra the button does nothing; when one is present, audio is always
        // switched on.
        if (appInfo != null) {
            playConfigInfo = new PlayConfigInfo();
            playConfigInfo.setAudio(true);
            playConfigInfo.setMaxFps(maxFps);
            playConfigInfo.setBitrate(bitrate);
            playConfigInfo.setResolution(resolution);
            playConfigInfo.setEncodeType(encodeType);
            playConfigInfo.setGop(gop);
            PlayLauncher.get().launch(this, clientUid, contentId, pkgName, appInfo, fromSource, playType, playConfigInfo);
        }
    }

    private CompoundButton.OnCheckedChangeListener encodeCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Only the callback for a button becoming checked updates encodeType, and the
            // unchecking callback is ignored, so the button checked last decides the value.
            if (b) {
                if (compoundButton.getId() == R.id.encode_x264) {
                    encodeType = 1;
                } else if (compoundButton.getId() == R.id.encode_vpu) {
                    encodeType = 2;
                }
            }
        }
    };

    private AdapterView.OnItemSelectedListener resolutionSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Stored as position plus one, so a resolution of 0 means the spinner has not reported
            // a selection yet.
            resolution = i + 1;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
}
