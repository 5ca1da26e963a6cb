/*
 * Turns exceptions from network and server calls into user-facing text: showNetworkError shows it
 * as a toast and getNetworkErrorMessage returns it as a string. Both log the exception first, then
 * test its type from specific to general. The timeout, socket and unknown-host exceptions are all
 * IOException subclasses, so they must be tested before the generic I/O branch. Server messages
 * are checked for an HTML page or a 302 marker, and debug builds show unknown exceptions raw.
 */
package com.quararex.cloudary.util;

import android.content.Context;
import android.widget.Toast;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import unnamed.ServerException;

public final class ErrorToastUtil {

    /**
     * Read once from AppConfig.DEBUG when the class loads; it switches DNS errors and unrecognised
     * exceptions to detailed text.
     */
    private static final boolean DEBUG_MODE = AppConfig.DEBUG;

    public static void showNetworkError(Context context, Exception e) {
        Logger.getInstance().debugException("NotificationsUtil", e);
        if (e instanceof SocketTimeoutException) {
            Toast.makeText(context,
                    context.getString(R.string.network_is_not_stable_retry_later),
                    Toast.LENGTH_SHORT).show();
        } else if (e instanceof SocketException) {
            Toast.makeText(context,
                    context.getString(R.string.network_connection_error),
                    Toast.LENGTH_SHORT).show();
        } else if (e instanceof UnknownHostException) {
            // Debug builds show the DNS-specific text for longer; release builds ask the user to
            // check network settings instead.
            if (DEBUG_MODE) {
                Toast.makeText(context,
                        context.getString(R.string.network_dns_resolve_error),
                        Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(
                        context,
                        context.getString(
                                R.string.network_connection_error_please_check_settings),
                        Toast.LENGTH_SHORT).show();

            }
        } else if (e instanceof IOException) {
            Toast.makeText(context,
                    context.getString(R.string.network_connection_error),
                    Toast.LENGTH_SHORT).show();
        } else if (e instanceof JSONException) {
            Toast.makeText(context,
                    context.getString(R.string.server_error_please_retry_later),
                    Toast.LENGTH_SHORT).show();
        } else if (e instanceof ServerException) {
            String msg;
            // A ServerException without a message gets the invalid-request text. For a message
            // like "302 <!DOCTYPE html>", the DOCTYPE check first picks the server-error text and
            // the later 302 check overwrites it with the check-settings text.
            if (((ServerException) e).getMessage() == null) {
                msg = context.getString(R.string.invalid_request);
            } else {
                msg = ((ServerException) e).getMessage().toString();
                if (msg.indexOf("DOCTYPE") != -1) {
                    msg = context.getString(R.string.server_error_please_retry_later);
                }
                if (msg.indexOf("302") != -1) {
                    msg = context.getString(R.string.network_connection_error_please_check_settings);
                }
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else if (DEBUG_MODE) {
            // A null exception fails every instanceof test and lands here; debug builds say so
            // explicitly.
            if (e == null) {
                Toast.makeText(context, "null response with no error",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else if (!DensityUtil.isNetworkConnected()) {
            Toast.makeText(context,
                    context.getString(R.string.network_connection_error_please_check_settings),
                    Toast.LENGTH_SHORT).show();
        }

    }

    public static String getNetworkErrorMessage(Context context, Exception e) {
        String message;
        Logger.getInstance().debugException("NotificationsUtil", e);
        if (e instanceof SocketTimeoutException) {
            message = context.getString(R.string.network_is_not_stable_retry_later);
        } else if (e instanceof UnknownHostException) {
            if (DEBUG_MODE) {
                message = context.getString(R.string.network_dns_resolve_error);
            } else {
                message = context.getString(R.string.network_connection_error_please_check_settings);
            }
        } else if (e instanceof SocketException) {
            message = context.getString(R.string.network_connection_error);
        } else if (e instanceof IOException) {
            message = context.getString(R.string.network_connection_error);
        } else if (e instanceof JSONException) {
            message = context.getString(R.string.server_error_please_retry_later);
        } else if (e instanceof ServerException) {
            if (((ServerException) e).getMessage() == null) {
                message = context.getString(R.string.invalid_request);
            } else {
                message = ((ServerException) e).getMessage().toString();
                if (message.indexOf("DOCTYPE") != -1) {
                    message = context.getString(R.string.server_error_please_retry_later);
                }
                if (message.indexOf("302") != -1) {
                    message = context.getString(R.string.network_connection_error_please_check_settings);
                }
            }
        } else if (DEBUG_MODE) {
            if (e == null) {
                message = "null response with no error";
            } else {
                message = e.toString();
            }
        } else {
            message = context.getString(R.string.network_connection_error);
        }
        return message;
    }
}
