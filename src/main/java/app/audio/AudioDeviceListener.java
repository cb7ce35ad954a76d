/*
 * Keeps an HdmiAudioMonitor current as audio devices come and go: every addition or removal
 * triggers its refresh.
 */
package app.audio;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import app.platform.DeviceUtils;

public final class AudioDeviceListener extends AudioDeviceCallback {

    public final HdmiAudioMonitor owner;

    public AudioDeviceListener(HdmiAudioMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        owner.refresh();
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        // The remembered device is cleared first, so refresh never runs with a removed device
        // still set.
        if (DeviceUtils.contains(removedDevices, (AudioDeviceInfo) owner.device)) {
            owner.device = null;
        }
        owner.refresh();
    }
}
