/*
 * Settings screen for the server host, protocol revision, simulator mode and root-check switch.
 * onCreate reads the current values from EnvironmentConfig and CapabilitiesCache into the inputs.
 * Save writes them back into CapabilitiesCache, resets EnvironmentConfig and restarts through
 * LocaleHelper. A host of "fake" stands for simulator mode; in that case the host field shows the
 * cached real host and is locked.
 */
package ru.garvefen.mobilebank.android.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.net.MalformedURLException;
import java.net.URL;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.display.LocaleHelper;
import ru.garvefen.mobilebanksdk.ui.views.CustomSwitch;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class AppSettingsActivity extends AppCompatActivity {
    private EditText hostInput;
    private EditText protocolRevisionInput;
    private Button hostSelectionButton;
    private CustomSwitch simulatorSwitch;
    private CustomSwitch rootCheckSwitch;
    private Button saveButton;
    private CustomTextView versionText;
    private Button inputTestButton;

    private String host = "";
    private String protocolRevision = "";

    /**
     * Set from the "fake" host check on start and replaced by the switch state when saving.
     */
    private boolean simulatorMode;

    /**
     * Because back is swallowed, Save is the only way off this screen.
     */
    @Override
    public void onBackPressed() {
        //no back
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_app_settings);
        // Must run after setContentView and before any listener is attached, because every view
        // field is null until it runs.
        bindViews();

        host = EnvironmentConfig.getHost();
        simulatorMode = "fake".equals(host);

        hostSelectionButton.setOnClickListener(this::onHostSelectionClick);

        // In simulator mode the field shows the cached host rather than "fake". Turning the switch
        // off later therefore leaves a real host ready to save.
        hostInput.setText(simulatorMode ? CapabilitiesCache.getHost() : host);
        hostInput.setEnabled(!simulatorMode);
        simulatorSwitch.setCheckedProgrammatically(simulatorMode);
        rootCheckSwitch.setCheckedProgrammatically(CapabilitiesCache.isRootCheckOn());
        protocolRevisionInput.setText(CapabilitiesCache.getProtocolRevision());
        // The listener is attached only after the initial checked state is set, so that setup does
        // not run onSimulatorChanged.
        simulatorSwitch.setOnCheckedChangeListener(this::onSimulatorChanged);
        saveButton.setOnClickListener(this::onSaveClick);
        inputTestButton.setOnClickListener(this::onInputTestClick);

        versionText.setText(String.format("%s (%d)", "1.20.0", 220809));
    }

    private void onHostSelectionClick(View v) {
        showHostDialog();
    }

    private void onSimulatorChanged(CompoundButton buttonView, boolean isChecked) {
        hostInput.setEnabled(!isChecked);
    }

    private void onSaveClick(View button) {
        // Settings are stored before the restart, so the restarted app reads the new values.
        saveSettings();
        restartApp();
    }

    private void onInputTestClick(View button) {
        InputsTestActivity.start(this);
    }

    private void bindViews() {
        hostInput = (EditText) findViewById(R.id.host);
        hostSelectionButton = (Button) findViewById(R.id.button_host_selection);
        simulatorSwitch = (CustomSwitch) findViewById(R.id.simulator_mode);
        rootCheckSwitch = (CustomSwitch) findViewById(R.id.root_check);
        saveButton = (Button) findViewById(R.id.save_button);
        versionText = (CustomTextView) findViewById(R.id.text_version);
        protocolRevisionInput = (EditText) findViewById(R.id.protocol_revision);
        inputTestButton = (Button) findViewById(R.id.button_input_test);
    }

    public static String normalizeUrl(String host) {
        String result = "";
        try {
            if (!host.startsWith("http") && !host.startsWith("https")) {
                host = "https://" + host;
            }
            URL url = new URL(host);
            String port = (url.getPort() != -1) ? ":" + url.getPort() : "";
            result = url.getHost() + port + url.getPath();
        } catch (MalformedURLException e) {
        }
        return result;
    }

    private void showHostDialog() {
        final CharSequence[] items = getHostList();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Picking an entry only copies it into the host field; nothing is stored until Save.
        builder.setItems(items, (DialogInterface dialog, int which) -> onHostSelected(items, dialog, which));
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    private void onHostSelected(CharSequence[] items, DialogInterface dialog, int which) {
        // which is the index of the tapped entry in items.
        hostInput.setText(items[which]);
    }

    private void saveSettings() {
        protocolRevision = protocolRevisionInput.getText().toString();
        // An entry that fails to parse is stored as an empty host.
        host = normalizeUrl(hostInput.getText().toString());
        simulatorMode = simulatorSwitch.isChecked();

        CapabilitiesCache.setRootCheckOn(rootCheckSwitch.isChecked());
        // The simulator flag is stored apart from the host, and the host is saved even when
        // simulator mode is on.
        CapabilitiesCache.setSimulatorMode(simulatorMode);
        CapabilitiesCache.setHost(host);
        CapabilitiesCache.setProtocolRevision(protocolRevision);
        // Runs after all cache writes.
        EnvironmentConfig.reset();
    }

    private CharSequence[] getHostList() {
        return new CharSequence[]{"build-server.example:11004/mobilebank/service",
                "build-server.example:12004/mobilebank/service",
                "build-server.example:13004/mobilebank/service",
                "build-server.example:15004/mobilebank/service",
                "build-server.example:10002/mobilebank/service",
                "build-server.example:11002/mobilebank/service",
                "build-server.example:12002/mobilebank/service",
                "build-server.example:13002/mobilebank/service",
                "10.7.5.6:7002/mobilebank/service",
                "10.7.15.90:7002/mobilebank/service",
                "10.7.4.20:7002/mobilebank/service",
                "10.7.33.74:7002/mobilebank/service",
                "10.7.15.150:7002/mobilebank/service",
                "10.7.4.84:7002/mobilebank/service",
                "10.7.6.58:7002/mobilebank/service",
                "test-one.example:6061/mobilebank/service",
                "test-two.example:6061/mobilebank/service"};
    }

    private void restartApp() {
        LocaleHelper.restart();
        finish();
    }
}
