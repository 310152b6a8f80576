/*
 * Connects a WebView page to native handlers. The constructor turns on JavaScript and exposes this
 * object to the page as AndroidBridge. injectJavascript installs a page-side object whose
 * callHandler turns each call into JSON and posts it to postMessage. postMessage parses the call,
 * finds the handler that register stored under that name, and runs it on the UI thread. The
 * handler gets a callback that evaluates _handleResponse with the call's id, so the page function
 * stored under that id runs once and is removed. The injected script also wraps console.log, so
 * each line reaches console and then the pipe given to setConsolePipe.
 */
package com.evvevio.jsbridge

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Joins the page and the app. The page calls
 * `window.WebViewJavascriptBridge.callHandler(name, data, callback)`; the handler registered
 * under that name runs on the UI thread, and its [JSCallback] answers the page's callback.
 * The page's console.log lines go to the [ConsolePipe].
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class WebViewJavascriptBridge(private val activity: Activity, private val webView: WebView) {

    /**
     * Keyed by handler name; registering the same name again replaces the earlier handler. Written
     * by register and read by postMessage.
     */
    private val handlers = HashMap<String, JSHandler>()
    private var consolePipe: ConsolePipe? = null
    private val gson = Gson()

    init {
        webView.settings.javaScriptEnabled = true
        // The page can reach only the @JavascriptInterface methods, postMessage and console, under
        // window.AndroidBridge; the injected script calls them by that name.
        webView.addJavascriptInterface(this, INTERFACE_NAME)
    }

    fun register(name: String, handler: JSHandler) {
        handlers[name] = handler
    }

    fun setConsolePipe(pipe: ConsolePipe) {
        consolePipe = pipe
    }

    /** Gives the page the bridge; call it each time a page starts. */
    fun injectJavascript() {
        webView.evaluateJavascript(BRIDGE_SCRIPT, null)
    }

    /** A call from the page: {"handlerName", "callbackId", "data"}. Numbers come as Double. */
    @JavascriptInterface
    fun postMessage(message: String) {
        // Parsing into a generic map makes Gson turn every JSON number into Double, so a page that
        // sends {count: 3} gives the handler 3.0.
        val call: Map<String, Any?> = gson.fromJson(message, object : TypeToken<Map<String, Any?>>() {}.type)
        val name = call["handlerName"]?.toString()
        // A missing callbackId becomes "". The page's callbacks table never holds that key,
        // because its ids start with cb_, so any reply to such a call is ignored.
        val callbackId = call["callbackId"]?.toString() ?: ""
        @Suppress("UNCHECKED_CAST")
        val data = (call["data"] as? Map<String, Any>)?.let { HashMap(it) }
        val handler = handlers[name]
        if (handler == null) {
            Log.e(TAG, "no handler for $name")
            return
        }
        // Each call gets its own callback bound to its id. The page deletes the id on the first
        // answer, so a second call of this callback evaluates a script that does nothing.
        val callback = object : JSCallback {
            override fun call(data: HashMap<String, Any>) {
                // Both values go through gson.toJson, so quotes and backslashes in the id or the
                // data still form valid JavaScript literals.
                val script = "window.WebViewJavascriptBridge._handleResponse(${gson.toJson(callbackId)}, ${gson.toJson(data)});"
                // evaluateJavascript must run on the WebView's thread, and a handler may answer
                // from any thread, so the script is posted to the UI thread.
                activity.runOnUiThread { webView.evaluateJavascript(script, null) }
            }
        }
        // JavaScript interface calls arrive on a background thread, not the UI thread; the handler
        // is posted to the UI thread so it can touch views.
        activity.runOnUiThread { handler.handler(data, callback) }
    }

    /** A console.log line of the page. */
    @JavascriptInterface
    fun console(line: String) {
        // Lines that arrive before setConsolePipe has been called are dropped.
        consolePipe?.post(line)
    }

    companion object {
        private const val TAG = "WebViewJavascriptBridge"
        const val INTERFACE_NAME = "AndroidBridge"

        /**
         * The guard on window.WebViewJavascriptBridge makes a second injection into the same page
         * do nothing, so console.log is never wrapped twice.
         */
        private val BRIDGE_SCRIPT = """
            (function () {
              if (window.WebViewJavascriptBridge) return;
              var callbacks = {}, nextId = 1;
              window.WebViewJavascriptBridge = {
                callHandler: function (name, data, callback) {
                  var id = 'cb_' + (nextId++);
                  if (callback) callbacks[id] = callback;
                  $INTERFACE_NAME.postMessage(JSON.stringify({handlerName: name, callbackId: id, data: data}));
                },
                _handleResponse: function (id, data) {
                  var callback = callbacks[id];
                  delete callbacks[id];
                  if (callback) callback(data);
                }
              };
              var log = console.log;
              console.log = function () {
                $INTERFACE_NAME.console(Array.prototype.slice.call(arguments).join(' '));
                log.apply(console, arguments);
              };
            })();
        """.trimIndent()
    }
}
