/*
 * Lets the user pick which server the app uses: the production preset, the demo preset, or a
 * custom address typed into the IP, port and project fields. onCreate fills the fields from the
 * "env", "ip", "port" and "project" entries of the shared preferences file. The radio group
 * listener then changes envStr, locks or unlocks the fields and loads the matching preset. Saving
 * writes those four values, finishes every activity in DuanAppLib.dacList and ends the process.
 * jumpPrd, jumpDemo and jumpDev each enable one of three splash activity components and disable
 * the other two.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import cn.alrarel.baselibjy.activity.BaseActivity;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;

public class BaseUrlSetActivity extends BaseActivity {
    private RadioGroup baseUrlRg;
    private EditText edtIp;
    private EditText edtPort;
    private EditText edtProject;
    private RadioButton prdRb;
    private RadioButton demoRb;
    private RadioButton cstmRb;
    private ComponentName componentNamePrd;//正式环境
    private ComponentName componentNameDev;//开发环境
    private ComponentName componentNameDemo;//演示环境
    private PackageManager mPackageManager;
    /**
     * Holds the choice that baseUrlSave stores; it stays in step with the checked radio button.
     */
    private String envStr = "prd";

    /**
     * Presets copied into the fields when a radio button is chosen; the prd values are also the
     * defaults when nothing is stored yet.
     */
    public static String prdIp = "https://portal.example";
    public static String prdPort = "";
    public static String prdProject = "EduInterface";

    public static String demoIp = "http://showcase.example";
    public static String demoPort = "8882";
    public static String demoProject = "EduInterface";

    public static String devIp = "http://192.168.7.87";
    public static String devPort = "8080";
    public static String devProject = "EduInterface";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_activity_base_url_set);
        // Adding this screen lets baseUrlSave finish it together with every other registered
        // activity.
        DuanAppLib.dacList.add(this);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseUrlSave();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        baseUrlRg = (RadioGroup) findViewById(R.id.baseUrlRg);
        edtIp = (EditText) findViewById(R.id.edtIp);
        edtPort = (EditText) findViewById(R.id.edtPort);
        edtProject = (EditText) findViewById(R.id.edtProject);
        prdRb = (RadioButton) findViewById(R.id.prdRb);
        demoRb = (RadioButton) findViewById(R.id.demoRb);
        cstmRb = (RadioButton) findViewById(R.id.cstmRb);

        SharedPreferences sp = getSharedPreferences(DuanAppLib.pkNameStr, Context.MODE_PRIVATE);
        // Any stored value other than "prd" or "demo" goes to the custom branch below.
        String env = sp.getString("env", envStr);
        String ip = sp.getString("ip", prdIp);
        String port = sp.getString("port", prdPort);
        String project = sp.getString("project", prdProject);

        edtIp.setText(ip);
        edtPort.setText(port);
        edtProject.setText(project);

        // The button is checked before the listener is attached, so the stored values shown above
        // are not replaced by the presets.
        if (env.equals("prd")) {
            envStr = "prd";
            edtIp.setEnabled(false);
            edtPort.setEnabled(false);
            edtProject.setEnabled(false);
            prdRb.setChecked(true);
        } else if (env.equals("demo")) {
            envStr = "demo";
            edtIp.setEnabled(false);
            edtPort.setEnabled(false);
            edtProject.setEnabled(false);
            demoRb.setChecked(true);
        } else {
            // Only the custom option leaves the fields editable.
            envStr = "dev";
            edtIp.setEnabled(true);
            edtPort.setEnabled(true);
            edtProject.setEnabled(true);
            cstmRb.setChecked(true);
        }

        baseUrlRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every switch replaces whatever was typed with the preset, so custom input is
                // lost when another option is chosen.
                if (checkedId == R.id.prdRb) {
                    envStr = "prd";
                    edtIp.setEnabled(false);
                    edtPort.setEnabled(false);
                    edtProject.setEnabled(false);
                    edtIp.setText(prdIp);
                    edtPort.setText(prdPort);
                    edtProject.setText(prdProject);
                } else if (checkedId == R.id.demoRb) {
                    envStr = "demo";
                    edtIp.setEnabled(false);
                    edtPort.setEnabled(false);
                    edtProject.setEnabled(false);
                    edtIp.setText(demoIp);
                    edtPort.setText(demoPort);
                    edtProject.setText(demoProject);
                } else {
                    envStr = "dev";
                    edtIp.setEnabled(true);
                    edtPort.setEnabled(true);
                    edtProject.setEnabled(true);
                    edtIp.setText(devIp);
                    edtPort.setText(devPort);
                    edtProject.setText(devProject);
                }
            }
        });

        mPackageManager = getPackageManager();
        // Component names are built from this app's package and the given class names; the jump
        // methods switch which of these three entries is enabled.
        componentNamePrd = new ComponentName(getBaseContext(),
                "com.alrarel.edu.people.activity.SplashActivity");
        componentNameDemo = new ComponentName(getBaseContext(),
                "com.alrarel.edu.people.activity.SplashDemoActivity");
        componentNameDev = new ComponentName(getBaseContext(),
                "com.alrarel.edu.people.activity.SplashDevActivity");
    }

    public void jumpPrd() {
        // After each jump method exactly one of the three components is enabled.
        enableComponent(componentNamePrd);
        disableComponent(componentNameDemo);
        disableComponent(componentNameDev);
    }

    public void jumpDemo() {
        enableComponent(componentNameDemo);
        disableComponent(componentNamePrd);
        disableComponent(componentNameDev);
    }

    public void jumpDev() {
        enableComponent(componentNameDev);
        disableComponent(componentNamePrd);
        disableComponent(componentNameDemo);
    }

    private void baseUrlSave() {
        SharedPreferences.Editor editor = getSharedPreferences(DuanAppLib.pkNameStr, Context.MODE_PRIVATE).edit();
        // Saves the typed text as it stands, even when empty; nothing is checked before the
        // commit.
        editor.putString("env", envStr);
        editor.putString("ip", edtIp.getText().toString());
        editor.putString("port", edtPort.getText().toString());
        editor.putString("project", edtProject.getText().toString());
        editor.commit();

        // Finishes every registered activity before the process ends.
        for (FragmentActivity da : DuanAppLib.dacList) {
            da.finish();
        }

        getApplication().onTerminate();

        // Ends the process right after the commit above has written the settings.
        System.exit(0);
    }

    private void enableComponent(ComponentName componentName) {
        // DONT_KILL_APP keeps the running app alive when the component's state changes.
        mPackageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }


    private void disableComponent(ComponentName componentName) {
        mPackageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
