/*
 * Lets the user edit alarm settings (vibration, sound, tone type and 12/24-hour time display), all
 * stored in one private SharedPreferences file. getSetting opens the preferences, reads each value
 * with a default, and sets the switches and the two TitledPickers to match. After that, every
 * change is written back at once: the vibration and sound buttons toggle a cached flag, and
 * titlePicked receives picker choices through the delegate callback. Cancel and back both close
 * the screen with the same exit animation.
 */
package windy.plan.schedule.myday;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import windy.plan.schedule.myday.Util.Util;
import windy.plan.schedule.myday.View.TitledPicker;

/**
 * Registers itself as the delegate of both pickers, so titlePicked receives the choices from
 * either one and must tell them apart by reference.
 */
public class Setting extends AppCompatActivity implements TitledPicker.TitledPickerDelegate {
    Button cancelButton,addButton,vibButton,soundButton,privacyButton;
    TextView addTitle;
    LinearLayout soundTypeContainer,showTimeContainer;
    TitledPicker soundTypePicker,showTimePicker;
    Switch vibSwitch,soundSwitch;
    AdView adView;
    /**
     * Null until getSetting runs; the click handlers and titlePicked all write through it, so none
     * of them may run earlier.
     */
    private SharedPreferences pre;
    private boolean isVib,isSound;
    private String soundType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar.
        if(Util.API(Build.VERSION_CODES.LOLLIPOP))
            getWindow().setStatusBarColor(0xFF27255B);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        addTitle = (TextView) findViewById(R.id.add_title);
        addButton = (Button) findViewById(R.id.addButton);
        soundTypeContainer = (LinearLayout) findViewById(R.id.sound_type_container);
        showTimeContainer = (LinearLayout) findViewById(R.id.show_time_container);
        vibSwitch = (Switch) findViewById(R.id.vib_switch);
        vibButton = (Button) findViewById(R.id.vib_button);
        soundSwitch = (Switch) findViewById(R.id.sound_switch);
        soundButton = (Button) findViewById(R.id.sound_button);
        privacyButton = (Button) findViewById(R.id.privacy_button);
        // The array order fixes the picker positions: 0 message tone, 1 alarm tone, 2 ring tone.
        // getSetting and titlePicked map these positions to the stored codes "M", "A" and "R".
        String[] soundArray = {getResources().getString(R.string.mess_tone),getResources().getString(R.string.alarm_tone),getResources().getString(R.string.ring_tone)};
        // Position 0 is 12-hour AM/PM and position 1 is 24-hour, stored as "0" and "1".
        String[] showTimeArray = {getResources().getString(R.string.hampm),getResources().getString(R.string.h24)};
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        soundTypePicker = new TitledPicker(this,soundArray, getResources().getString(R.string.tone_type));
        soundTypePicker.delegate = this;
        soundTypeContainer.addView(soundTypePicker);
        showTimePicker = new TitledPicker(this,showTimeArray,getResources().getString(R.string.show_time));
        showTimePicker.delegate = this;
        showTimeContainer.addView(showTimePicker);
        // Must follow the creation of the switches and pickers, because it sets their state, and
        // it also assigns pre, which the listeners below rely on.
        getSetting();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Setting.this.finish();
                // Called after finish so the closing activity plays activity_close while the one
                // underneath shows no enter animation.
                Setting.this.overridePendingTransition(R.anim.none,R.anim.activity_close);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        vibButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the cached flag, mirrors it on the switch, and commits synchronously, so
                // the stored value matches the screen before the handler returns.
                isVib = !isVib;
                vibSwitch.setChecked(isVib);
                SharedPreferences.Editor editor = pre.edit();
                editor.putBoolean("vibration", isVib);
                editor.commit();
            }
        });
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle-and-commit pattern as the vibration button, under the "sound" key.
                isSound = !isSound;
                soundSwitch.setChecked(isSound);
                SharedPreferences.Editor editor = pre.edit();
                editor.putBoolean("sound", isSound);
                editor.commit();
            }
        });
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses an implicit VIEW intent, so whichever app handles the URI, usually a
                // browser, shows the policy page.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://policy.example/mydaypolicy"));
                startActivity(i);
            }
        });

    }
    private void getSetting(){
        pre = getApplicationContext().getSharedPreferences(Util.PREFER, MODE_PRIVATE);
        // Defaults when a key is absent: vibration on, sound on, tone "M", time format "0"
        // (12-hour).
        isVib = pre.getBoolean("vibration", true);
        isSound = pre.getBoolean("sound", true);
        soundType = pre.getString("sound_type", "M");
        String showTime = pre.getString("show_time", "0");
        vibSwitch.setChecked(isVib);
        soundSwitch.setChecked(isSound);
        // "M" selects position 0 and "A" position 1. Any other stored value, including "R" or an
        // unexpected string, falls through to position 2.
        if(soundType.equals("M"))
            soundTypePicker.setSelected(0);
        else if(soundType.equals("A"))
            soundTypePicker.setSelected(1);
        else
            soundTypePicker.setSelected(2);
        // Only "0" selects the 12-hour entry; any other stored string selects 24-hour.
        if(showTime.equalsIgnoreCase("0"))
            showTimePicker.setSelected(0);
        else
            showTimePicker.setSelected(1);
    }
    @Override
    public void titlePicked(TitledPicker picker, int selectedPos) {
        // One editor serves both branches, and each branch commits its own single key.
        SharedPreferences.Editor editor = pre.edit();
       // Any picker other than soundTypePicker is treated as the show-time picker.
       if(picker == soundTypePicker) {


           // Positions 0 and 1 map to "M" and "A"; every other position maps to "R", which
           // getSetting reads back as position 2.
           if(selectedPos ==0)
               soundType = "M";
           else if(selectedPos==1)
               soundType = "A";
           else
               soundType = "R";
           editor.putString("sound_type", soundType);
           editor.commit();
       }
       else {


           // Position 0 stores "0"; every other position stores "1", which getSetting reads back
           // as the 24-hour entry.
           if(selectedPos ==0)
                editor.putString("show_time", "0");
            else
               editor.putString("show_time", "1");
           editor.commit();
        }
    }
    @Override
    public void onBackPressed() {
        // Matches the cancel button, so leaving by either route plays the same close animation.
        this.finish();
        this.overridePendingTransition(R.anim.none,R.anim.activity_close);
    }
}
