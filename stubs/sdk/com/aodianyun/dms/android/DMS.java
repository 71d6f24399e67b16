/*
 * Keeps one static MqttAsyncClient, so connect, subscribe and unsubscribe must follow init. Each
 * call to init detaches the previous client's callback and closes that client on a background
 * thread. It then creates a client with a random 16-character id and in-memory persistence.
 * Subscriptions use QoS 1. Action results and connection callbacks are reposted to the main looper
 * of the context given to init. Each incoming payload is rewrapped so that toString gives its
 * UTF-8 text. Exceptions from the app's messageArrived are logged, not rethrown.
 */
package com.aodianyun.dms.android;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Replacement for Aodian's DMS (a hosted MQTT message service): one MQTT connection through the
 * Paho client to the broker named by the system property {@code dms.broker}
 * (default tcp://localhost:1883). Every callback reaches the app on the main thread.
 */
public class DMS {
    private static final String TAG = "DMS";
    private static MqttAsyncClient client;
    private static Handler main;

    /** Sets up a fresh connection for the screen; a connection left by an earlier screen is closed. */
    public static void init(Context context, String pubKey, String subKey, final MqttCallback callback) {
        main = new Handler(context.getMainLooper());
        final MqttAsyncClient old = client;
        if (old != null) {
            old.setCallback(null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (old.isConnected()) old.disconnectForcibly(0, 1000);
                        old.close();
                    } catch (MqttException e) {
                        Log.w(TAG, "closing the old connection: " + e);
                    }
                }
            }).start();
        }
        try {
            client = new MqttAsyncClient(System.getProperty("dms.broker", "tcp://localhost:1883"),
                    "dms-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16), new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(final Throwable cause) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.connectionLost(cause);
                    }
                });
            }

            @Override
            public void messageArrived(final String topic, MqttMessage message) {
                final MqttMessage text = new Utf8Message(message.getPayload());
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.messageArrived(topic, text);
                        } catch (Exception e) {
                            Log.e(TAG, "messageArrived failed", e);
                        }
                    }
                });
            }

            @Override
            public void deliveryComplete(final IMqttDeliveryToken token) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.deliveryComplete(token);
                    }
                });
            }
        });
    }

    public static void connect(IMqttActionListener listener) throws MqttException {
        client.connect(null, onMain(listener));
    }

    public static void subscribe(String topic, IMqttActionListener listener) throws MqttException {
        client.subscribe(topic, 1, null, onMain(listener));
    }

    public static void unsubscribe(String topic, IMqttActionListener listener) throws MqttException {
        client.unsubscribe(topic, null, onMain(listener));
    }

    private static void onMain(Runnable r) {
        main.post(r);
    }

    private static IMqttActionListener onMain(final IMqttActionListener listener) {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(final IMqttToken token) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(token);
                    }
                });
            }

            @Override
            public void onFailure(final IMqttToken token, final Throwable exception) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(token, exception);
                    }
                });
            }
        };
    }

    /** The screens read a message's text with toString(); the broker carries UTF-8 JSON. */
    private static class Utf8Message extends MqttMessage {
        Utf8Message(byte[] payload) {
            super(payload);
        }

        @Override
        public String toString() {
            return new String(getPayload(), StandardCharsets.UTF_8);
        }
    }
}
