/*
 * Callbacks for a received message token, a retry and a close.
 */
package ru.garvefen.mobilebanksdk.modulity.push;

public interface PushListener {
	void onMessage(String token);
	void onRetry();
    void onClose();
}
